/*
 * Downloads the app's reference data in one response, writes it into the local SQLite database
 * through DatabaseHelper, and serves each list back from there. update sends the version stored
 * under the DATA name and rewrites every table only when the server answers with a different
 * version; the listener then learns whether anything changed. Each read method opens its own
 * helper and database, reads one list and closes the database before returning, so no connection
 * is held between calls. updateReviews writes rating totals for a single facility back into the
 * stored rows.
 */
package com.priravia.insight.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.priravia.insight.activity.FacilityDetailsActivity;
import com.priravia.insight.db.Consts;
import com.priravia.insight.db.DatabaseHelper;
import com.priravia.insight.db.DatabaseOpenHelper;
import com.priravia.insight.model.CounsellorOrTherapist;
import com.priravia.insight.model.CountryCode;
import com.priravia.insight.model.Currency;
import com.priravia.insight.model.Data;
import com.priravia.insight.model.Degree;
import com.priravia.insight.model.Facility;
import com.priravia.insight.model.FacilityType;
import com.priravia.insight.model.Fees;
import com.priravia.insight.model.Keyword;
import com.priravia.insight.model.Specialty;
import com.priravia.insight.model.Venue;
import com.priravia.insight.model.meetings.MeetingAA;
import com.priravia.insight.model.meetings.MeetingNA;
import com.priravia.insight.model.rating.Question;
import com.priravia.insight.model.vacancies.Job;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StaticDataManager {
    private static final String Tag = "StaticDataManager";
    /**
     * Lazily created singleton with no state of its own; all data lives in the database.
     */
    private static StaticDataManager instance;

    public interface OnUpdatingFinished {
        /**
         * isUpdated is true only when new data was written; it is false both when the versions
         * matched and when the request failed.
         */
        void onFinished(StaticDataManager staticDataManager, Context context, boolean isUpdated);
    }

    public static StaticDataManager getInstance() {
        if (instance == null) {
            instance = new StaticDataManager();
        }
        return instance;
    }

    private StaticDataManager() {
        init();
    }

    private void init() {
    }

    public void update(final Context context, final OnUpdatingFinished finishedListener) {
        // Read on the calling thread before the request is queued, and captured for the comparison
        // in the callback.
        final float version = getCurrentVersion(context);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<Data> call = apiService.getData(version);
        call.enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                Data data = response.body();
                // A null body, as from an error status, is passed to onFailure, so the user still
                // sees a toast and the listener still receives false.
                if (data == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // Exact float comparison: a local 3.0 against a server 3.0 writes nothing, while
                // any other server value, higher or lower, causes a full rewrite.
                boolean isUpdated = version != data.getVersion();
                if (isUpdated) {
                    Log.d(Tag, "Get new data");
                    DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // Called directly with both versions 0, ahead of every save, so the helper's
                    // upgrade routine runs on each data refresh and not only on a schema change.
                    dbHelper.onUpgrade(db, 0, 0);

                    DatabaseHelper.saveSpecialties(db, data.getSpecialties());
                    DatabaseHelper.saveFacilityTypes(db, data.getFacilityTypes());
                    DatabaseHelper.saveFacilities(db, data.getFacilities());
                    DatabaseHelper.saveFacilitiesAlt(db, data.getFacilitiesAlt());
                    DatabaseHelper.saveFacilitiesBehave(db, data.getFacilitiesBehave());
                    DatabaseHelper.saveKeywords(db, data.getKeywords());
                    DatabaseHelper.saveRatingQuestion(db, data.getQuestions());
                    DatabaseHelper.saveJobs(db, data.getJobs());
                    // The same meetings list is passed to both the AA and the NA save.
                    DatabaseHelper.saveMeetingsAA(db, data.getMeetings());
                    DatabaseHelper.saveMeetingsNA(db, data.getMeetings());
                    DatabaseHelper.saveFees(db, data.getFees());
                    DatabaseHelper.saveDegrees(db, data.getDegrees());
                    // The group number stored with each list is the groupType that
                    // getCounsOrTherapists must be given to read it back: 0 for getCounsellors, 1
                    // for getAltTherapists, 2 for getBehaveTherapists.
                    DatabaseHelper.saveCounsOrTherapists(db, data.getCounsellors(), 0);
                    DatabaseHelper.saveCounsOrTherapists(db, data.getAltTherapists(), 1);
                    DatabaseHelper.saveCounsOrTherapists(db, data.getBehaveTherapists(), 2);
                    DatabaseHelper.saveVenues(db, data.getVenues());
                    DatabaseHelper.saveCurrencies(db, data.getCurrencies());
                    DatabaseHelper.saveCountryCodes(db, data.getCountryCodes());

                    // Recorded after every save, so if a save throws, the old version stays and
                    // the next update compares unequal and writes everything again.
                    DatabaseHelper.setTableVersion(db, "DATA", data.getVersion());

                    db.close();
                }

                if (finishedListener != null) {
                    // The listener receives the context given to update; the manager stores none.
                    finishedListener.onFinished(instance, context, isUpdated);
                }
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                Toast.makeText(context, "Unable to fetch json: " + t.getMessage(), Toast.LENGTH_LONG).show();
                // Logged under an empty tag rather than Tag.
                Log.e("", "onFailure: " + t.getMessage());
                if (finishedListener != null) {
                    finishedListener.onFinished(instance, context, false);
                }
            }
        });
    }

    /**
     * Each reader from here on repeats one pattern: new helper, readable database, one
     * DatabaseHelper query, close, return. They run on the calling thread, and each list is built
     * before the database is closed.
     */
    public List<Specialty> getSpecialties(Context context) {
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Specialty> specialties = DatabaseHelper.getSpecialties(db);
        db.close();
        return specialties;
    }

    public List<FacilityType> getFaciityTypes(Context context) {
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<FacilityType> facilityTypes = DatabaseHelper.getFacilityTypes(db);
        db.close();
        return facilityTypes;
    }

    public List<Facility> getFacilities(Context context) {
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Facility> facilities = DatabaseHelper.getFacilities(db);
        db.close();
        return facilities;
    }

    public List<Facility> getFacilitiesAlt(Context context) {
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Facility> facilityAlt = DatabaseHelper.getFacilitiesAlt(db);
        db.close();
        return facilityAlt;
    }

    public List<Facility> getFacilitiesBehave(Context context) {
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Facility> facilitiesBehave = DatabaseHelper.getFacilitiesBehave(db);
        db.close();
        return facilitiesBehave;
    }

    public List<Keyword> getKeywords(Context context) {
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Keyword> keywords = DatabaseHelper.getKeywords(db);
        db.close();
        return keywords;
    }

    public List<Question> getRatingQuestions(Context context) {
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Question> questions = DatabaseHelper.getRatingQuestion(db);
        db.close();
        return questions;
    }

    public List<Job> getJobs(Context context) {
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Job> jobs = DatabaseHelper.getJobs(db);
        db.close();
        return jobs;
    }

    public List<MeetingAA> getMeetingsAA(Context context) {
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<MeetingAA> meetings = DatabaseHelper.getMeetingsAA(db);
        db.close();
        return meetings;
    }

    public List<MeetingNA> getMeetingsNA(Context context) {
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<MeetingNA> meetings = DatabaseHelper.getMeetingsNA(db);
        db.close();
        return meetings;
    }

    /**
     * Reads the version recorded under DATA by the last completed update; update compares this
     * value with the server's.
     */
    private float getCurrentVersion(Context context) {
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        float version = DatabaseHelper.getTableVersion(db, "DATA");
        db.close();
        return version;
    }

    public List<Fees> getFees(Context context) {
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Fees> fees = DatabaseHelper.getFees(db);
        db.close();
        return fees;
    }

    public List<Degree> getDegrees(Context context) {
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Degree> degrees = DatabaseHelper.getDegrees(db);
        db.close();
        return degrees;
    }

    /**
     * groupType picks one of the three lists saved in update, 0, 1 or 2, and must match the number
     * used there.
     */
    public List<CounsellorOrTherapist> getCounsOrTherapists(Context context, int groupType) {
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<CounsellorOrTherapist> counsellorsOrTherapists = DatabaseHelper.getCounsOrTherapists(db, groupType);
        db.close();
        return counsellorsOrTherapists;
    }

    public List<Venue> getVenues(Context context) {
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Venue> venues = DatabaseHelper.getVenues(db);
        db.close();
        return venues;
    }

    public List<Currency> getCurrencies(Context context) {
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Currency> currencies = DatabaseHelper.getCurrencies(db);
        db.close();
        return currencies;
    }

    public List<CountryCode> getCountryCodes(Context context) {
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<CountryCode> countryCodes = DatabaseHelper.getCountryCodes(db);
        db.close();
        return countryCodes;
    }

    /**
     * Writes rating totals to FACILITIES when source, the list the facility was opened from, is
     * EXTRA_SOURCE_MENTAL, otherwise to FACILITIES_ALT. Returns the number of rows changed, which
     * is 0 when no facility has this id.
     */
    public int updateReviews(Context context, int id, int totalRatings, String reviews, float avgRating, int source) {
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only these three columns change; the facility's other columns keep their stored values.
        ContentValues values = new ContentValues();
        values.put(Consts.FACILITY_TOTAL_REVIEWS, totalRatings);
        values.put(Consts.FACILITY_RATING, avgRating);
        values.put(Consts.REVIEWS, reviews);
        int changed;
        if (source == FacilityDetailsActivity.EXTRA_SOURCE_MENTAL) {
            // The int id goes straight into the where clause, so no selection arguments are
            // passed.
            changed = db.update("FACILITIES", values, Consts.FACILITIES_ID + "=" + id, null);
        } else {
            changed = db.update("FACILITIES_ALT", values, Consts.FACILITIES_ID + "=" + id, null);
        }
        db.close();
        return changed;
    }
}
