/*
 * Event record that Gson fills from JSON. Most fields keep the JSON key as their name, and three
 * fields carry @SerializedName and @Expose. If Gson is built with
 * excludeFieldsWithoutExposeAnnotation, only venueId, venue and image would be read. Without that
 * option, every field is read. Getters expose the data. isItWebView combines format id and
 * description to pick how the event is shown. Recurrence and early-bird values also have setters.
 */
package com.priravia.insight.model.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Event {
    private int id;
    @Expose
    @SerializedName("venue_id")
    private int venueId;
    @Expose
    @SerializedName("venue")
    private String venue;
    /**
     * Declared as Object, so Gson keeps whatever JSON type arrives: a string, a number or a nested
     * map.
     */
    @Expose
    @SerializedName("image")
    private Object image;
    private String title;
    private String description;
    private String start_date;
    private String end_date;
    /**
     * Price and the early-bird amount are floats, and each reads 0 when its key is absent.
     */
    private float price;
    private String currency;
    private int event_format_id;
    private int facility_id;
    private String facility_name;
    private String facility_email;
    private String facility_phone;

    /**
     * Recurrence and the early-bird flag are ints rather than booleans, so callers compare them
     * against numbers.
     */
    private int is_recurring;
    private String frequency;
    private int early_bird;
    private String early_bird_deadline;
    private float early_bird_amount;
    public int getVenueId() {
        return venueId;
    }

    public void setVenueId(int venueId) {
        this.venueId = venueId;
    }

    public Object getImage() {
        return image;
    }

    public void setImage(Object image) {
        this.image = image;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the String field typed as Object, so callers must cast it to use it as text.
     */
    public Object getVenue() { return venue; }
    public void setVenue(String venue) { this.venue = venue; }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStartDate() {
        return start_date;
    }

    public String getEndDate() {
        return end_date;
    }

    public float getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public int getFacilityId() {
        return facility_id;
    }

    public String getFacility() {
        return facility_name;
    }

    public String getFacilityPhone() {
        return facility_phone;
    }

    public String getFacilityEmail() {
        return facility_email;
    }

    public int getEventFormatId() {
        return event_format_id;
    }

    /**
     * For example, format 2 with description "Talk" returns true; format 2 with "" or null returns
     * false, as does any other format.
     */
    public boolean isItWebView() {
        // Format 2 with a non-empty description is shown in a web view
        if (description != null && !description.isEmpty() && event_format_id == 2) {
            return true;
        }

        return false;
    }

    public int getIsRecurring() {
        return is_recurring;
    }

    public void setIsRecurring(int is_recurring) {
        this.is_recurring = is_recurring;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public int getEarlyBird() {
        return early_bird;
    }

    public void setEarlyBird(int early_bird) {
        this.early_bird = early_bird;
    }

    public float getEarlyBirdAmount() {
        return early_bird_amount;
    }

    public void setEarlyBirdAmount(float early_bird_amount) {
        this.early_bird_amount = early_bird_amount;
    }

    public String getEarlyBirdDeadline() {
        return early_bird_deadline;
    }

    public void setEarlyBirdDeadline(String early_bird_deadline) {
        this.early_bird_deadline = early_bird_deadline;
    }
}
