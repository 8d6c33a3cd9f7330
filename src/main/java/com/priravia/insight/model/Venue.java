/*
 * Holds a venue's id and name, filled by Gson from the keys "id" and "name" or built in code by
 * createFromData.
 */
package com.priravia.insight.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model to hold an event venue (id and name).
 */
public class Venue {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static Venue createFromData(int id, String name) {
        Venue venue = new Venue();
        venue.id = id;
        venue.name = name;
        return venue;
    }
}
