/*
 * Gson-bound location lists for countries, states, districts and cities, plus a version number.
 * Each field is filled from the JSON key of the same name.
 */
package com.priravia.insight.model.location;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationResponse {
    @SerializedName("countries")
    public List<Country> countries;

    @SerializedName("states")
    public List<State> states;

    @SerializedName("districts")
    public List<Districts> districts;

    @SerializedName("cities")
    public List<City> cities;

    /**
     * Held as a float, so both 2 and 2.5 bind from JSON. A missing key leaves it at 0.
     */
    @SerializedName("version")
    public float version;

}
