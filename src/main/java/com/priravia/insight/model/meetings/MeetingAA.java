/*
 * Holds one meeting's id, day, time, format, location, audience and smoking value, all as given.
 * Instances are filled either by Gson field binding or by createFromData, which copies its seven
 * arguments into the fields without any checks.
 */
package com.priravia.insight.model.meetings;

public class MeetingAA {
    private int id;
    private String day;
    private String time;
    private String format;
    private String location;
    private String audience;
    private String smoking;

    /**
     * Exposes the id field under a different accessor name.
     */
    public int getMeetingId() {
        return id;
    }

    public String getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }

    public String getFormat() {
        return format;
    }

    public String getLocation() {
        return location;
    }

    public String getAudience() {
        return audience;
    }

    public String getSmoking() {
        return smoking;
    }

    /**
     * Matches "Yes" exactly, so "yes" or "Y" give false. The smoking field must be non-null here,
     * because equals is called on it.
     */
    public boolean isSmoking() {
        return this.smoking.equals("Yes");
    }

    public static MeetingAA createFromData(int id, String day, String time, String format, String location, String audience, String smoking) {
        MeetingAA item = new MeetingAA();
        item.id = id;
        item.day = day;
        item.time = time;
        item.format = format;
        item.location = location;
        item.audience = audience;
        item.smoking = smoking;
        return item;
    }

}
