/*
 * Gson target that maps the JSON "contents" array onto a list of News articles, exposed through
 * getFeeds.
 */
package com.priravia.insight.model.news;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsData {

    @SerializedName( "contents" )
    private List<News> feeds;

    public List<News> getFeeds () {
        return feeds;
    }

}
