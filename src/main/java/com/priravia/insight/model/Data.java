/*
 * Top-level payload that Gson fills from a single JSON object holding the app's reference lists:
 * specialties, facility types, venues, currencies, country codes, facilities, practitioners,
 * keywords, degrees, rating questions, vacancies, meetings and fees. Each field is bound to its
 * JSON key through @SerializedName, so a field's Java name can differ from the key, as with
 * questions and jobs. There are only getters, so the object is read-only once parsed. Any key
 * missing from the JSON leaves its field null (or 0 for version), so callers must check lists
 * before iterating.
 */
package com.priravia.insight.model;

import com.google.gson.annotations.SerializedName;
import com.priravia.insight.model.meetings.MeetingsData;
import com.priravia.insight.model.rating.Question;
import com.priravia.insight.model.vacancies.Job;

import java.util.List;

public class Data {
    @SerializedName("specialties")
    private List<Specialty> specialties;

    @SerializedName("facility_types")
    private List<FacilityType> facilityTypes;

    @SerializedName("venues")
    private List<Venue> venues;

    @SerializedName("currencies")
    private List<Currency> currencies;

    @SerializedName("country_codes")
    private List<CountryCode> countryCodes;

    /**
     * Facilities come in three parallel lists, each read from its own JSON key and typed the same,
     * so which list is used depends only on the key it came from.
     */
    @SerializedName("facilities")
    private List<Facility> facilities;
    @SerializedName("facilitiesAlt")
    private List<Facility> facilitiesAlt;
    @SerializedName("facilitiesBehave")
    private List<Facility> facilitiesBehave;

    /**
     * The three practitioner lists share one element type and are told apart only by their JSON
     * key.
     */
    @SerializedName("counsellors")
    private List<CounsellorOrTherapist> counsellors;
    @SerializedName("altTherapists")
    private List<CounsellorOrTherapist> altTherapists;
    @SerializedName("behaveTherapists")
    private List<CounsellorOrTherapist> behaveTherapists;
    @SerializedName("keywords")
    private List<Keyword> keywords;
    @SerializedName("degrees")
    private List<Degree> degrees;

    @SerializedName("rating_questions")
    private List<Question> questions;
    @SerializedName("vacancies")
    private List<Job> jobs;
    /**
     * Unlike the other entries, meetings is a single nested object rather than a list.
     */
    @SerializedName("meetings")
    private MeetingsData meetings;
    /**
     * Read as a float, so a JSON number such as 1.5 keeps its fraction; it stays 0 when the key is
     * absent.
     */
    @SerializedName("version")
    private float version;

    @SerializedName("fees")
    private List<Fees> fees;

    public List<Specialty> getSpecialties() {
        return specialties;
    }

    public List<FacilityType> getFacilityTypes() {
        return facilityTypes;
    }

    public List<Facility> getFacilities() {
        return facilities;
    }

    public List<Facility> getFacilitiesAlt() {
        return facilitiesAlt;
    }

    public List<Facility> getFacilitiesBehave() {
        return facilitiesBehave;
    }

    public List<CounsellorOrTherapist> getCounsellors() {
        return counsellors;
    }

    public List<CounsellorOrTherapist> getAltTherapists() {
        return altTherapists;
    }

    public List<CounsellorOrTherapist> getBehaveTherapists() {
        return behaveTherapists;
    }

    public List<Keyword> getKeywords() {
        return keywords;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public List<Job> getJobs() {
        return jobs;
    }
    public MeetingsData getMeetings() {
        return meetings;
    }

    public float getVersion() {
        return version;
    }

    public List<Fees> getFees() {
        return fees;
    }

    public List<Degree> getDegrees() {
        return degrees;
    }

    public List<Venue> getVenues() {
        return venues;
    }

    public List<Currency> getCurrencies() {
        return currencies;
    }

    public List<CountryCode> getCountryCodes() {
        return countryCodes;
    }
}
