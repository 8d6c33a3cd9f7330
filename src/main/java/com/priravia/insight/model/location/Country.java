/*
 * Holds a country's id, code and name, read by Gson from the matching JSON keys or set in code by
 * createFromData.
 */
package com.priravia.insight.model.location;

import com.google.gson.annotations.SerializedName;

/**
 * Model to hold a country.
 */
public class Country {
    @SerializedName("id")
    private int id;
    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Both code and name are Strings, so passing them in the wrong order compiles but swaps them.
     */
    public static Country createFromData(int id, String code, String name) {
        Country country = new Country();
        country.id = id;
        country.code = code;
        country.name = name;
        return country;
    }
}
