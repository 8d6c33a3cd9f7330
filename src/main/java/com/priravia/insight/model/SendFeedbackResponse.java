package com.priravia.insight.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response to a review or an event change. success is 1 when the server accepted it.
 */
public class SendFeedbackResponse {
    @SerializedName("success")
    public int success;
    @SerializedName("message")
    public String message;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
