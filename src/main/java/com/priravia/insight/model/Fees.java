/*
 * Gson model of one fee group; the public constructor and createFromData build the same object
 * from an id and its text.
 */
package com.priravia.insight.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model to hold a fee group (id and text).
 */
public class Fees {
    @SerializedName("id")
    private int id;
    @SerializedName("fees")
    private String fees;

    public Fees(int id, String fees) {
        this.id = id;
        this.fees = fees;
    }

    public static Fees createFromData(int id, String fees) {
        return new Fees(id, fees);
    }

    public int getId() {
        return id;
    }

    public String getFees() {
        return fees;
    }
}
