/*
 * Keeps the intake survey questions in the local SQLite database in step with the server, using a
 * version stored under QUESTIONS. update sends that version, and when the server answers with a
 * different one it saves the questions and stamps both the QUESTIONS and ANSWERS versions with it.
 * getQuestions reads the saved list back.
 */
package com.priravia.insight.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.priravia.insight.db.DatabaseHelper;
import com.priravia.insight.db.DatabaseOpenHelper;
import com.priravia.insight.model.survey.IntakeResponse;
import com.priravia.insight.model.survey.Question;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SurveyManager {
    private static final String Tag = "SurveyManager";
    private static SurveyManager instance;

    public static SurveyManager getInstance() {
        if (instance == null) {
            instance = new SurveyManager();
        }
        return instance;
    }

    private SurveyManager() {
        init();
    }

    private void init() {
    }

    /**
     * Fire-and-forget: no listener is taken, so callers cannot tell when or whether new questions
     * were saved. A failure only shows a toast.
     */
    public void update(final Context context) {
        final float version = getCurrentVersion(context);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<IntakeResponse> call = apiService.getSurveyData(version);
        call.enqueue(new Callback<IntakeResponse>() {
            @Override
            public void onResponse(Call<IntakeResponse> call, Response<IntakeResponse> response) {
                IntakeResponse data = response.body();
                // A null body, as from an error status, goes to onFailure and only produces a
                // toast.
                if (data == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // Exact float comparison; any different server version, even a lower one,
                // overwrites the saved questions.
                if (data.getVersion() != version) {
                    Log.d(Tag, "Get new survey data");

                    DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();

                    DatabaseHelper.saveQuestions(db, data.getQuestions());
                    DatabaseHelper.setTableVersion(db, "QUESTIONS", data.getVersion());
                    // ANSWERS gets the same version as QUESTIONS, though getCurrentVersion reads
                    // back only the QUESTIONS version.
                    DatabaseHelper.setTableVersion(db, "ANSWERS", data.getVersion());

                    db.close();

                    Log.d(Tag, "Saved new survey data");
                }
            }

            @Override
            public void onFailure(Call<IntakeResponse> call, Throwable t) {
                Toast.makeText(context, "Unable to fetch json: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    public List<Question> getQuestions(Context context) {
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Question> questions = DatabaseHelper.getQuestions(db);
        db.close();
        return questions;
    }

    /**
     * Read before the request is queued; the result is both sent to the server and used for the
     * comparison in the callback.
     */
    private float getCurrentVersion(Context context) {
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        float version = DatabaseHelper.getTableVersion(db, "QUESTIONS");
        db.close();
        return version;
    }
}
