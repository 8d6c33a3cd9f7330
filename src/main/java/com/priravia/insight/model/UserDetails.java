/*
 * Profile record that Gson fills from JSON keys in snake_case through @SerializedName. Most values
 * arrive as plain strings, and specialties and facilities hold comma-separated numeric ids. The
 * two static helpers turn such strings into integer lists. createUserDetails builds an instance in
 * code by setting most fields directly.
 */
package com.priravia.insight.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Model to hold UserDetails
 */
public class UserDetails {
    @SerializedName("id")
    public String id;
    @SerializedName("type_id")
    public int typeId;
    @SerializedName("first_name")
    public String firstName;
    @SerializedName("last_name")
    public String lastName;
    @SerializedName("email")
    public String email;
    @SerializedName("phone")
    public String phone;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("districts")
    public String districts;
    @SerializedName("address")
    public String address;
    @SerializedName("description")
    public String description;
    @SerializedName("hours")
    public String hours;
    @SerializedName("fees")
    public String fees;
    @SerializedName("title")
    public String title;
    @SerializedName("degrees")
    public String degrees;
    @SerializedName("age_group")
    public String ageGroup;
    @SerializedName("gender")
    public String gender;
    @SerializedName("keywords")
    public String keywords;
    @SerializedName("profile_pic")
    public String profilePic;
    /**
     * Stored as the raw comma-separated text; getSpecialtiesArray turns it into ids.
     */
    @SerializedName("specialties")
    public String specialties;
    @SerializedName("facilities")
    public String facilities;
    @SerializedName("nickname")
    public String nickname;
    /**
     * Bound to client_only_authorized; a missing key leaves it false.
     */
    @SerializedName("client_only_authorized")
    public boolean authorized;

    /**
     * Splits on commas and parses each piece with Integer.parseInt. Null or empty input gives an
     * empty list. For example "3,7" gives [3, 7]. "3,7," also gives [3, 7], because split drops
     * trailing empty pieces. ",3" or "3, 7" throws NumberFormatException, since "" and " 7" do not
     * parse.
     */
    public static ArrayList<Integer> getFacilitiesArray(String commaSeperatedList) {
        ArrayList<Integer> results = new ArrayList<>();
        if (commaSeperatedList == null || commaSeperatedList.isEmpty()) {
            return results;
        }
        String[] facilities = commaSeperatedList.split(",");
        for (int i = 0; i < facilities.length; i++) {
            results.add(Integer.parseInt(facilities[i]));
        }
        return results;
    }

    /**
     * Same parsing as getFacilitiesArray: "5,12" gives [5, 12], null or "" gives an empty list,
     * and a piece with spaces or no digits throws NumberFormatException.
     */
    public static ArrayList<Integer> getSpecialtiesArray(String commaSeperatedList) {
        ArrayList<Integer> results = new ArrayList<>();
        if (commaSeperatedList == null || commaSeperatedList.isEmpty()) {
            return results;
        }
        String[] specialties = commaSeperatedList.split(",");
        for (int i = 0; i < specialties.length; i++) {
            results.add(Integer.parseInt(specialties[i]));
        }
        return results;

    }

    /**
     * Fields not taken as parameters, namely gender, ageGroup, keywords, facilities and nickname,
     * stay null, and authorized stays false.
     */
    public static UserDetails createUserDetails(String id, int typeId, String firstName, String lastName,
                                                String email, String phone, String mobile, String districts,
                                                String address, String description,
                                                String hours, String fees, String title, String degrees, String profilePic, String specialties) {
        UserDetails userDetails = new UserDetails();
        userDetails.id = id;
        userDetails.typeId = typeId;
        userDetails.firstName = firstName;
        userDetails.lastName = lastName;
        userDetails.email = email;
        userDetails.phone = phone;
        userDetails.mobile = mobile;
        userDetails.districts = districts;
        userDetails.address = address;
        userDetails.description = description;
        userDetails.hours = hours;
        userDetails.fees = fees;
        userDetails.title = title;
        userDetails.degrees = degrees;
        userDetails.profilePic = profilePic;
        userDetails.specialties = specialties;
        return userDetails;
    }
}
