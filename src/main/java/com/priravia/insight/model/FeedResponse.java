/*
 * Gson target for a feed reply: a success code, a message and the Feed under contents.
 */
package com.priravia.insight.model;

import com.priravia.insight.model.feed.Feed;

public class FeedResponse {
    public int success;
    public String message;
    public Feed contents;

    public String toString() {
        return "Success = " + success + ", Message = " + message;
    }
}
