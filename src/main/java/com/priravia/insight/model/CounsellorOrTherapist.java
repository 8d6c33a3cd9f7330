/*
 * Gson model of one practitioner, built on Facility so it can be listed and sorted by name
 * together with facilities. Gson fills its own fields and the inherited ones from the same JSON
 * object. createFromData builds one by hand, writing Facility's package-visible fields directly
 * and setting individual to 1, so isIndividual is true. Facility fields that this factory does not
 * take, such as address1, logo or lat, keep their defaults.
 */
package com.priravia.insight.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model to hold a counsellor or therapist. It shares id, name, title, email, hours, fees, rating,
 * total_reviews and specialties with Facility; createFromData marks it individual. degrees is a
 * comma-separated id string, avatar a path relative to the uploads folder.
 */
public class CounsellorOrTherapist extends Facility {
    @SerializedName("type_id")
    private int typeId;
    @SerializedName("degrees")
    private String degrees;
    @SerializedName("description")
    private String description;
    @SerializedName("address")
    private String address;
    @SerializedName("phone")
    private String phone;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("gender")
    private String gender;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("city_name")
    private String cityName;

    /**
     * The parameter order differs from Facility.createFromData, and many String parameters sit
     * next to each other, so callers must follow this list exactly: two swapped arguments would
     * still compile.
     */
    public static CounsellorOrTherapist createFromData(int id, int typeId, String name, String title, String degrees,
                                                       String description, String address, String phone, String mobile,
                                                       String hours, String fees, String email, String nickname,
                                                       String gender, String avatar, float rating, int totalReviews,
                                                       String specialties, String cityName) {
        CounsellorOrTherapist c = new CounsellorOrTherapist();
        c.id = id;
        c.typeId = typeId;
        c.name = name;
        c.title = title;
        c.degrees = degrees;
        c.description = description;
        c.address = address;
        c.phone = phone;
        c.mobile = mobile;
        c.hours = hours;
        c.fees = fees;
        c.email = email;
        c.nickname = nickname;
        c.gender = gender;
        c.avatar = avatar;
        c.rating = rating;
        c.totalReviews = totalReviews;
        c.specialties = specialties;
        c.cityName = cityName;
        // Marks the record as a practitioner. Instances built by Gson take individual only from
        // the JSON.
        c.individual = 1;
        return c;
    }

    public int getType_id() {
        return typeId;
    }

    public String getDegrees() {
        return degrees;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * A counsellor has a single phone, so its first phone is that one.
     */
    @Override
    public String getPhone1() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns the city's name text from city_name; the numeric city id inherited from Facility is
     * not set by createFromData and stays 0.
     */
    public String getCity_name() {
        return cityName;
    }
}
