/*
 * Gson target holding a numeric success flag, a message and the list of Answer details. toString
 * prints only success and message and leaves out the list.
 */
package com.priravia.insight.model.rating;

import java.util.List;

public class GetRatingResponse {

    public int success;
    public String message;
    public List<Answer> details;

    @Override
    public String toString() {
        return "Success = " + success + ", Message = " + message;
    }
}
