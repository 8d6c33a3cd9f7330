/*
 * Gson target for a news reply: a success code, a message and the News object under contents.
 */
package com.priravia.insight.model;

import com.priravia.insight.model.news.News;

public class NewsResponse {
    public int success;
    public String message;
    public News contents;

    public String toString() {
        return "Success = " + success + ", Message = " + message;
    }
}
