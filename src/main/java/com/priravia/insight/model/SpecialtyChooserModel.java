/*
 * Mutable row model for a specialty picker, pairing a specialty's id and name with a selection
 * flag and an array position. It implements Serializable, and every field is a primitive or a
 * String, so default Java serialization can write and restore the whole object. The constructor
 * sets all four fields; the setters let the selection and other values change afterwards.
 */
package com.priravia.insight.model;

import java.io.Serializable;

public class SpecialtyChooserModel implements Serializable {
    /**
     * Kept separately from specialtyId, so the object's position and the specialty's own id can
     * differ.
     */
    private int arrayId;
    private boolean isSelected; // If the user has selected it
    private String specialtyName; // The specialty name
    private int specialtyId; // The specialty id

    public SpecialtyChooserModel(int arrayId, boolean isSelected, String specialtyName, int specialtyId) {
        this.arrayId = arrayId;
        this.isSelected = isSelected;
        this.specialtyName = specialtyName;
        this.specialtyId = specialtyId;
    }

    public int getArrayId() {
        return arrayId;
    }

    public void setArrayId(int arrayId) {
        this.arrayId = arrayId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Assigns the flag directly, so the same row can be selected and deselected any number of
     * times.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSpecialtyName() {
        return specialtyName;
    }

    public void setSpecialtyName(String specialtyName) {
        this.specialtyName = specialtyName;
    }

    public int getSpecialtyId() {
        return specialtyId;
    }

    public void setSpecialtyId(int specialtyId) {
        this.specialtyId = specialtyId;
    }
}
