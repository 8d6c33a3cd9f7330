/*
 * Models one job vacancy: title, description, image, required date, facility contact details and a
 * list of qualifications. Only getters are public, so values come either from createFromData or
 * from JSON whose keys match the snake_case field names, as in the Gson mapping done by JobsData.
 */
package com.priravia.insight.model.vacancies;

import java.util.List;

public class Job {
    private int job_id;

    private String job_title;
    private String description;
    private String image;
    private String required_date;

    private String facility_name;
    private String facility_phone;
    private String facility_email;

    private List<Qualifications> qualifications;

    public int getId() {
        return job_id;
    }

    public String getFacilityName() {
        return facility_name;
    }

    public String getFacilityPhone() {
        return facility_phone;
    }

    public String getFacilityEmail() {
        return facility_email;
    }

    public String getTitle() {
        return job_title;
    }

    public String getText() {
        return description;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the stored list itself, which is null when none was supplied.
     */
    public List<Qualifications> getQualifications() {
        return qualifications;
    }

    public String getRequired_date() {
        return required_date;
    }

    /**
     * Sets every field from the arguments; phone and email come after qualifications in the
     * parameter order, unlike the field order, so check positions when calling.
     */
    public static Job createFromData(
            int id,
            String title,
            String description,
            String img,
            String required_date,
            String facility_name,
            List<Qualifications> qualifications,
            String phone,
            String email
    ) {
        Job job = new Job();
        job.job_id = id;
        job.job_title = title;
        job.description = description;
        job.image = img;
        job.required_date = required_date;
        job.facility_name = facility_name;
        job.qualifications = qualifications;
        job.facility_phone = phone;
        job.facility_email = email;

        return job;
    }
}
