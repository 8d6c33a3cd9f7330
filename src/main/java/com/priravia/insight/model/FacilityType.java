/*
 * Facility category with id, name and logo read from JSON, plus a colour that callers can assign
 * afterwards through setColor.
 */
package com.priravia.insight.model;

public class FacilityType {
    private int id;
    private String name;
    private String logo;

    /**
     * -1 marks that no colour has been assigned yet; it stays -1 unless setColor is called or the
     * JSON carries a color value.
     */
    private int color = -1;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Objects built here have a null logo and keep the -1 colour.
     */
    public static FacilityType createFromData(int id, String name) {
        FacilityType facilityType = new FacilityType();
        facilityType.id = id;
        facilityType.name = name;
        return facilityType;
    }

}
