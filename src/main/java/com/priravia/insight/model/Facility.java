/*
 * Gson model of a listed facility and the base of CounsellorOrTherapist, which writes the
 * package-visible fields directly. Records come either from JSON through Gson or from
 * createFromData by hand. mergeSpecialties joins the specialty id lists of two records, and
 * compareTo orders records by name without regard to case.
 */
package com.priravia.insight.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Model to hold a facility. specialties and district_id arrive as comma-separated id strings,
 * reviews and review_dates as comma-joined strings. Natural order is by name, ignoring case.
 */
public class Facility implements Comparable<Facility> {
    /**
     * id is public, and the fields without private, such as name, email, rating and specialties,
     * are written directly by CounsellorOrTherapist.createFromData.
     */
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    String name;
    @SerializedName("about")
    private String about;
    @SerializedName("address1")
    private String address1;
    @SerializedName("address2")
    private String address2;
    @SerializedName("city_id")
    private int cityId;
    @SerializedName("phone1")
    private String phone1;
    @SerializedName("phone2")
    private String phone2;
    @SerializedName("website")
    private String website;
    @SerializedName("facebook")
    private String facebook;
    @SerializedName("twitter")
    private String twitter;
    @SerializedName("linkedin")
    private String linkedin;
    @SerializedName("instagram")
    private String instagram;
    @SerializedName("email")
    String email;
    @SerializedName("zip")
    private String zip;
    @SerializedName("logo")
    private String logo;
    @SerializedName("image")
    private String image;
    @SerializedName("rating")
    float rating;
    @SerializedName("specialties")
    String specialties;
    /**
     * Any value other than 1, including the default 0 when the JSON omits the field, makes
     * isIndividual false.
     */
    @SerializedName("individual")
    int individual;
    /**
     * lon and lat default to 0.0 when the JSON omits them, the same value as a real coordinate of
     * zero.
     */
    @SerializedName("lon")
    private double lon;
    @SerializedName("lat")
    private double lat;
    @SerializedName("hours")
    String hours;
    @SerializedName("fees")
    String fees;
    @SerializedName("title")
    String title;
    @SerializedName("note")
    private String note;
    @SerializedName("address_title")
    private String addressTitle;
    @SerializedName("total_reviews")
    int totalReviews;
    @SerializedName("district_id")
    private String districtId;
    @SerializedName("reviews")
    private String reviews;
    @SerializedName("review_dates")
    private String reviewDates;

    /**
     * Set on the client when lists are merged, never read from the server.
     */
    private transient boolean altTherapy;
    /**
     * Like altTherapy, this flag is held only in memory, because transient makes Gson skip it when
     * reading or writing.
     */
    private transient boolean mentalHealth;

    /**
     * Sets every serialized field from its argument, in declaration order; the transient flags
     * stay false. With so many neighbouring arguments of the same type, two swapped values would
     * compile without complaint.
     */
    public static Facility createFromData(int id, String name, String about, String address1, String address2,
                                          int cityId, String phone1, String phone2, String website, String facebook,
                                          String twitter, String linkedin, String instagram, String email, String zip,
                                          String logo, String image, float rating, String specialties, int individual,
                                          double lon, double lat, String hours, String fees, String title, String note,
                                          String addressTitle, int totalReviews, String districtId, String reviews,
                                          String reviewDates) {
        Facility f = new Facility();
        f.id = id;
        f.name = name;
        f.about = about;
        f.address1 = address1;
        f.address2 = address2;
        f.cityId = cityId;
        f.phone1 = phone1;
        f.phone2 = phone2;
        f.website = website;
        f.facebook = facebook;
        f.twitter = twitter;
        f.linkedin = linkedin;
        f.instagram = instagram;
        f.email = email;
        f.zip = zip;
        f.logo = logo;
        f.image = image;
        f.rating = rating;
        f.specialties = specialties;
        f.individual = individual;
        f.lon = lon;
        f.lat = lat;
        f.hours = hours;
        f.fees = fees;
        f.title = title;
        f.note = note;
        f.addressTitle = addressTitle;
        f.totalReviews = totalReviews;
        f.districtId = districtId;
        f.reviews = reviews;
        f.reviewDates = reviewDates;
        return f;
    }

    /**
     * The ids of a followed by those of b that a lacks, comma-joined: "1,2" and "2,3" give "1,2,3".
     */
    public static String mergeSpecialties(Facility a, Facility b) {
        // A list rather than a set keeps the order in which ids first appear; contains rejects
        // repeats within one string as well as across both.
        List<String> ids = new ArrayList<>();
        for (String s : new String[] {a.specialties, b.specialties}) {
            // A null or empty string adds nothing; when both are null or empty, the result is the
            // empty string.
            if (s == null || s.isEmpty()) {
                continue;
            }
            for (String id : s.split(",")) {
                // Empty pieces, such as those from a leading comma or ",,", are dropped. Ids are
                // compared as text, so " 2" and "2" count as different ids.
                if (!id.isEmpty() && !ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            // A comma goes only between ids, never at either end.
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    @Override
    public int compareTo(Facility other) {
        // A null name is treated as the empty string, so it sorts ahead of any non-empty name.
        String n1 = name == null ? "" : name;
        String n2 = other.name == null ? "" : other.name;
        // Case-insensitive, so "clinic" and "Clinic" compare as equal and a stable sort keeps them
        // in their input order.
        return n1.compareToIgnoreCase(n2);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAbout() {
        return about;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public int getCity_id() {
        return cityId;
    }

    public String getPhone1() {
        return phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public String getWebsite() {
        return website;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getEmail() {
        return email;
    }

    public String getZip() {
        return zip;
    }

    public String getLogo() {
        return logo;
    }

    public String getImage() {
        return image;
    }

    public float getRating() {
        return rating;
    }

    /**
     * Unlike most fields, rating, specialties, totalReviews and reviews have setters, so they can
     * change after the record is built.
     */
    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getSpecialties() {
        return specialties;
    }

    public void setSpecialties(String specialties) {
        this.specialties = specialties;
    }

    public int getIndividual() {
        return individual;
    }

    /**
     * individual is 1 for a practitioner and 0 for a facility.
     */
    public boolean isIndividual() {
        return individual == 1;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public String getHours() {
        return hours;
    }

    public String getFees() {
        return fees;
    }

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }

    public String getAddreessTitle() {
        return addressTitle;
    }

    public int getTotalReviews() {
        return totalReviews;
    }

    public void setTotalReviews(int totalReviews) {
        this.totalReviews = totalReviews;
    }

    public String getDistrict_id() {
        return districtId;
    }

    public String getReviews() {
        return reviews;
    }

    public void setReviews(String reviews) {
        this.reviews = reviews;
    }

    /**
     * reviewDates has no setter, so replacing reviews through setReviews leaves reviewDates as it
     * was.
     */
    public String getReviewDates() {
        return reviewDates;
    }

    public void setAltTherapy(boolean altTherapy) {
        this.altTherapy = altTherapy;
    }

    public void setMentalHealth(boolean mentalHealth) {
        this.mentalHealth = mentalHealth;
    }
}
