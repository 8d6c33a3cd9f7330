/*
 * Photo upload reply; the JSON key profile_pic is mapped onto imageUrl, while success and message
 * use their field names.
 */
package com.priravia.insight.model;

import com.google.gson.annotations.SerializedName;

public class UploadPhotoResponse {
    public int success;
    public String message;
    @SerializedName("profile_pic")
    public String imageUrl;

    public String toString() {
        return "success = " + success + ", Message = " + message + ", imageUrl = " + imageUrl;
    }
}
