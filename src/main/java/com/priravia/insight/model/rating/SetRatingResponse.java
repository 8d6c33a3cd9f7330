/*
 * Holds a numeric success code and a message. toString renders them as "Success = n, Message =
 * text".
 */
package com.priravia.insight.model.rating;

public class SetRatingResponse {

    public int success;
    public String message;

    @Override
    public String toString() {
        return "Success = " + success + ", Message = " + message;
    }
}
