/*
 * Holds a state's id, name and countryId, the id of its country, read by Gson from "country_id" or
 * set in code by createFromData.
 */
package com.priravia.insight.model.location;

import com.google.gson.annotations.SerializedName;

/**
 * Model to hold a state of a country.
 */
public class State {
    @SerializedName("id")
    private int id;
    @SerializedName("country_id")
    private int countryId;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getName() {
        return name;
    }

    /**
     * Takes id, countryId, name in that order; the two ints can be swapped without a compile
     * error.
     */
    public static State createFromData(int id, int countryId, String name) {
        State state = new State();
        state.id = id;
        state.countryId = countryId;
        state.name = name;
        return state;
    }
}
