/*
 * Plain holder of one day's name and its start and end times. All three are kept as text exactly
 * as given, with no parsing or checks.
 */
package com.priravia.insight.model;

import java.io.Serializable;

/**
 * Model to hold the working hours of one day. Serializable because lists of it travel in Intent
 * extras.
 */
public class DaysAndHoursModel implements Serializable {
    private String dayName;
    private String startTime;
    private String endTime;

    /**
     * The no-argument constructor creates an empty row to be filled through the setters; every
     * field stays null until it is set.
     */
    public DaysAndHoursModel() {
    }

    public DaysAndHoursModel(String dayName, String startTime, String endTime) {
        this.dayName = dayName;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
