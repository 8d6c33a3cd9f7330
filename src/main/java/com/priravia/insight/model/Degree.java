package com.priravia.insight.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model to hold a degree. Serializable because lists of degrees travel in Intent extras; selected
 * marks a choice in the degrees dialog.
 */
public class Degree implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("degree_name")
    private String degreeName;
    private boolean selected;

    public Degree(int id, String degreeName, boolean selected) {
        this.id = id;
        this.degreeName = degreeName;
        this.selected = selected;
    }

    public static Degree createFromData(int id, String degreeName) {
        return new Degree(id, degreeName, false);
    }

    public int getId() {
        return id;
    }

    public String getDegree_name() {
        return degreeName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
