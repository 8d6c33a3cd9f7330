/*
 * One stored rating: the score, and the question id it belongs to, read from the JSON key
 * rating_question_id.
 */
package com.priravia.insight.model.rating;

import com.google.gson.annotations.SerializedName;

public class Answer {
    private int rating;
    @SerializedName("rating_question_id")
    private int questionId;

    public int getRating() {
        return rating;
    }

    public int getQuestionId() {
        return questionId;
    }

}
