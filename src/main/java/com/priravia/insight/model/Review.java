package com.priravia.insight.model;

/**
 * Model to hold one review text and its date (dd/MM/yyyy, or "" when unknown).
 */
public class Review {
    private String text;
    private String date;

    public Review(String text, String date) {
        this.text = text;
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }
}
