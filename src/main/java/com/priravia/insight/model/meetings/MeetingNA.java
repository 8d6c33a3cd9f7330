/*
 * Holds one meeting's day, group, time, topic, capacity, language and free-text notes as strings
 * next to an int id. Instances are filled either by Gson or by createFromData.
 */
package com.priravia.insight.model.meetings;

public class MeetingNA {
    private int id;
    private String day;
    private String group;
    private String time;
    private String topic;
    /**
     * Capacity is stored as text, so any caller that needs a number must parse it.
     */
    private String capacity;
    private String language;
    private String misc;
    private String comments;

    public int getMeetingId() {
        return id;
    }

    public String getDay() {
        return day;
    }

    public String getGroup() {
        return group;
    }

    public String getTime() {
        return time;
    }

    public String getTopic() {
        return topic;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getLanguage() {
        return language;
    }

    public String getMisc() { return misc; }

    public String getComments() {
        return comments;
    }

    /**
     * Copies all nine arguments into a fresh instance in parameter order, with nothing validated
     * or trimmed, so nulls and empty strings pass through as given. The arguments run id, day,
     * group, time and so on, so swapping two adjacent strings at a call site compiles silently.
     */
    public static MeetingNA createFromData(int id, String day, String group, String time, String topic, String capacity, String language, String misc, String comments) {
        MeetingNA item = new MeetingNA();
        item.id = id;
        item.day = day;
        item.group = group;
        item.time = time;
        item.topic = topic;
        item.capacity = capacity;
        item.language = language;
        item.misc = misc;
        item.comments = comments;
        return item;
    }

}
