/*
 * Wraps the job list that Gson reads from the JSON "contents" key.
 */
package com.priravia.insight.model.vacancies;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JobsData {
    @SerializedName("contents")
    private List<Job> jobs;

    public List<Job> getJobs() {
        return jobs;
    }
}
