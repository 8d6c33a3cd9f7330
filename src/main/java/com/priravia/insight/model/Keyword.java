/*
 * Gson model of a keyword; createFromData fills the same id and keyword fields by hand for records
 * built without JSON.
 */
package com.priravia.insight.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model to hold a keyword (id and text).
 */
public class Keyword {
    @SerializedName("id")
    private int id;
    @SerializedName("keyword")
    private String keyword;

    public int getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }

    public static Keyword createFromData(int id, String keyword) {
        Keyword k = new Keyword();
        k.id = id;
        k.keyword = keyword;
        return k;
    }
}
