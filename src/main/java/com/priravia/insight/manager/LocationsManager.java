/*
 * Keeps a local SQLite copy of countries, states, cities and districts in step with the server and
 * answers queries on it. update sends the stored LOCATIONS version, rewrites all four tables when
 * the server returns a different version, and reports the outcome to an optional listener. Each
 * getter opens its own readable database through DatabaseOpenHelper, calls the matching
 * DatabaseHelper query and closes the database before returning. The cursor factories instead
 * return a cursor that keeps the database open until the cursor itself is closed. The singleton
 * holds no state of its own.
 */
package com.priravia.insight.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.priravia.insight.db.DatabaseHelper;
import com.priravia.insight.db.DatabaseOpenHelper;
import com.priravia.insight.model.location.City;
import com.priravia.insight.model.location.Country;
import com.priravia.insight.model.location.Districts;
import com.priravia.insight.model.location.LocationResponse;
import com.priravia.insight.model.location.State;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationsManager {
    private static LocationsManager instance;
    private static final String Tag = "LocationsManager";

    private LocationsManager() {
        init();
    }

    public static LocationsManager getInstance() {
        if (instance == null)
            instance = new LocationsManager();
        return instance;
    }

    private void init() {
    }

    /**
     * Asynchronous: it returns at once and finishes in a Retrofit callback. Sending the stored
     * version lets the reply show whether anything changed. The listener may be null.
     */
    public void update(final Context context, final OnUpdatingFinished finishedListener) {
        final float version = getCurrentVersion(context);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<LocationResponse> call = apiService.getLocations(version);
        call.enqueue(new Callback<LocationResponse>() {
            @Override
            public void onResponse(Call<LocationResponse> call, Response<LocationResponse> response) {
                LocationResponse result = response.body();
                // A response without a body, such as one with an error status, is handled as a
                // failure; for example, a 500 becomes "HTTP 500". The return stops the listener
                // from being called twice.
                if (result == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }

                // Any difference counts, whether the server version is higher or lower than the
                // stored one.
                boolean isUpdated = version != result.version;
                if (isUpdated) {
                    Log.d(Tag, "Get new data");

                    DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
                    SQLiteDatabase database = helper.getWritableDatabase();
                    DatabaseHelper.saveCountries(database, result.countries);
                    DatabaseHelper.saveStates(database, result.states);
                    DatabaseHelper.saveCities(database, result.cities);
                    DatabaseHelper.saveDistricts(database, result.districts);
                    // The version is written after the four saves, so the stored version changes
                    // only once the data writes have returned.
                    DatabaseHelper.setTableVersion(database, "LOCATIONS", result.version);
                    database.close();
                }

                // The singleton is passed here because inside the anonymous callback, this would
                // refer to the callback.
                if (finishedListener != null)
                    finishedListener.onFinished(instance, isUpdated);
            }

            @Override
            public void onFailure(Call<LocationResponse> call, Throwable t) {
                // Network errors and empty responses show the message in a long toast and then
                // report that nothing was updated.
                Toast.makeText(context,
                        "Location: Unable to fetch json: " + t.getMessage(), Toast.LENGTH_LONG).show();

                if (finishedListener != null)
                    finishedListener.onFinished(instance, false);
            }
        });
    }

    /**
     * Opens a fresh readable database per call and closes it before returning, so no connection is
     * kept between calls; the getters below follow the same pattern.
     */
    public List<Country> getCountries(Context context) {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        List<Country> result = DatabaseHelper.getCountries(database);
        database.close();
        return result;
    }

    public List<State> getStates(Context context) {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        List<State> result = DatabaseHelper.getStates(database);
        database.close();
        return result;
    }

    public List<City> getCities(Context context) {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        List<City> result = DatabaseHelper.getCities(database);
        database.close();
        return result;
    }

    public List<Districts> getDistricts(Context context) {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        List<Districts> result = DatabaseHelper.getDistricts(database);
        database.close();
        return result;
    }

    public List<Districts> getDistrictsByCityId(Context context, int cityId) {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        List<Districts> result = DatabaseHelper.getDistrictsByCityId(database, cityId);
        database.close();
        return result;
    }

    public Districts getDistrictById(Context context, int districtId) {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        Districts result = DatabaseHelper.getDistrict(database, districtId);
        database.close();
        return result;
    }

    public List<Integer> getCitiesIds(Context context, int stateId) {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        List<Integer> result = DatabaseHelper.getCitiesIdsByState(database, stateId);
        database.close();
        return result;
    }

    public String getCityNameById(Context context, int cityId) {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        String result = DatabaseHelper.getCityNameById(database, cityId);
        database.close();
        return result;
    }

    /**
     * The caller owns the returned cursor and must close it, and the database stays open while it
     * is in use; closing the cursor closes the database too. The _id column is included because CursorAdapter requires it.
     */
    public static Cursor createCountriesCursor(Context context) {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor result = database.query(
                "COUNTRIES",
                new String[] { "_id", "SERVER_ID", "NAME" },
                null,
                null,
                null,
                null,
                null);
        return closingDatabase(result, database);
    }

    /**
     * Filters on COUNTRY_ID with the int formatted under Locale.US, so the digits are always
     * ASCII; for example, 12 gives "COUNTRY_ID = 12". Ownership of the returned cursor is the same
     * as for createCountriesCursor.
     */
    public static Cursor createStatesCursor(Context context, int countryServerId) {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor result = database.query(
                "STATES",
                new String[] { "_id", "SERVER_ID", "NAME" },
                String.format(Locale.US , "%s = %d", "COUNTRY_ID", countryServerId),
                null,
                null,
                null,
                null);
        return closingDatabase(result, database);
    }

    /**
     * Works like createStatesCursor but filters cities on STATE_ID.
     */
    public static Cursor createCitiesCursor(Context context, int stateServerId) {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor result = database.query(
                "CITIES",
                new String[] { "_id", "SERVER_ID", "NAME" },
                String.format(Locale.US ,"%s = %d", "STATE_ID", stateServerId),
                null,
                null,
                null,
                null);
        return closingDatabase(result, database);
    }

    /**
     * The wrapper closes the cursor before the database, so the cursor never outlives its
     * connection; every other call passes straight through to the wrapped cursor.
     */
    private static Cursor closingDatabase(Cursor cursor, final SQLiteDatabase database) {
        return new CursorWrapper(cursor) {
            @Override
            public void close() {
                super.close();
                database.close();
            }
        };
    }

    /**
     * Reads the version stored for the LOCATIONS table, which update sends to the server and
     * compares with the reply.
     */
    private float getCurrentVersion(Context context) {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        float result = DatabaseHelper.getTableVersion(database, "LOCATIONS");
        database.close();
        return result;
    }

    /**
     * isUpdated is true only when the server version differed and the tables were rewritten.
     */
    public interface OnUpdatingFinished {
        void onFinished(LocationsManager manager, boolean isUpdated);
    }
}
