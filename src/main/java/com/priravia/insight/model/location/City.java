/*
 * Holds a city's id, name and stateId, the id of the state it belongs to, read by Gson from
 * "state_id" or set in code by createFromData.
 */
package com.priravia.insight.model.location;

import com.google.gson.annotations.SerializedName;

/**
 * Model to hold a city of a state.
 */
public class City {
    @SerializedName("id")
    private int id;
    @SerializedName("state_id")
    private int stateId;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public int getStateId() {
        return stateId;
    }

    public String getName() {
        return name;
    }

    /**
     * Argument order is id, stateId, name; swapping the two ints still compiles.
     */
    public static City createFromData(int id, int stateId, String name) {
        City city = new City();
        city.id = id;
        city.stateId = stateId;
        city.name = name;
        return city;
    }
}
