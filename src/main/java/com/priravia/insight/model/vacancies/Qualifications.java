/*
 * Pairs a qualification id with its text; the fields have no setters, so createFromData is the
 * only shown way to set both at once.
 */
package com.priravia.insight.model.vacancies;

public class Qualifications {
    private int qualification_id;

    private String qualification;

    public int getQualificationId() {
        return qualification_id;
    }

    public String getQualification() {
        return qualification;
    }

    public static Qualifications createFromData(int id, String text) {
        Qualifications qualifications = new Qualifications();
        qualifications.qualification_id = id;
        qualifications.qualification = text;
        return qualifications;
    }
}
