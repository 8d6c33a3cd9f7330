/*
 * Holds a specialty's id and name, filled by Gson from JSON or built in code by createFromData.
 */
package com.priravia.insight.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model to hold a specialty (id and name).
 */
public class Specialty {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Writes the private fields directly, since the class has no setters.
     */
    public static Specialty createFromData(int id, String name) {
        Specialty specialty = new Specialty();
        specialty.id = id;
        specialty.name = name;
        return specialty;
    }
}
