/*
 * Gson target for a feed payload that maps the JSON "contents" array onto a list of Feed entries.
 */
package com.priravia.insight.model.feed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedData {

    @SerializedName( "contents" )
    private List<Feed> feeds;

    public List<Feed> getFeeds () {
        return feeds;
    }
}
