/*
 * Holds a district's id, name, coordinates and the id of its city, read by Gson from JSON or set
 * by createFromData; the city id is read back through getCId.
 */
package com.priravia.insight.model.location;

import com.google.gson.annotations.SerializedName;

/**
 * Model to hold a district of a city. latitude and longitude are decimal strings.
 */
public class Districts {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    /**
     * Coordinates stay as the received strings; nothing here parses or range-checks them before
     * callers use them.
     */
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("city_id")
    private int cityId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getCId() {
        return cityId;
    }

    /**
     * Takes id, name, latitude, longitude, cityId; the three Strings in a row can be swapped
     * without a compile error.
     */
    public static Districts createFromData(int id, String name, String latitude, String longitude, int cityId) {
        Districts district = new Districts();
        district.id = id;
        district.name = name;
        district.latitude = latitude;
        district.longitude = longitude;
        district.cityId = cityId;
        return district;
    }
}
