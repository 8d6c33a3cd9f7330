/*
 * Startup entry with no layout of its own. It turns on crash reporting, loads the auth and profile
 * state, and starts a static-data refresh whose callback then refreshes locations and surveys.
 * Guests are sent to login and everyone else to HomeActivity. The splash finishes in both cases.
 */
package com.priravia.insight.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.priravia.insight.manager.AuthManager;
import com.priravia.insight.manager.LocationsManager;
import com.priravia.insight.manager.ProfileManager;
import com.priravia.insight.manager.StaticDataManager;
import com.priravia.insight.manager.StaticDataManager.OnUpdatingFinished;
import com.priravia.insight.manager.SurveyManager;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        // Load user auth
        AuthManager.getInstance().init(this);

        ProfileManager.getInstance(this);
        // Load static data
        StaticDataManager.getInstance().update(this, dataUpdatingFinished);

        if(ProfileManager.getInstance(this).isGuest()){
            // The same runnable is passed for both callbacks. The splash finishes right away, so
            // these callbacks run after it has already finished.
            AuthManager.getInstance().requestLogin(this, loginCallback, loginCallback);
            finish();
        } else {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    private final OnUpdatingFinished dataUpdatingFinished = new OnUpdatingFinished() {
        @Override
        public void onFinished(StaticDataManager manager, Context context, boolean isUpdated) {
            // The context given by the callback is used, and isUpdated is not checked.
            LocationsManager.getInstance().update(context, null);
            // Update surveys count, only now: storing the static data drops the survey tables.
            SurveyManager.getInstance().update(context);
        }
    };

    private final Runnable loginCallback = new Runnable() {
        @Override
        public void run() {
            // Starts HomeActivity by default. A subclass can override getLoginBackActivity to
            // change the target.
            Intent intent = new Intent(SplashActivity.this, getLoginBackActivity());
            setIntentFlags(intent);
            startActivity(intent);
        }
    };

    protected void setIntentFlags(final Intent intent) {
        // FLAG_ACTIVITY_CLEAR_TASK works only together with NEW_TASK. The target becomes the root
        // of a fresh task, so Back cannot return to the screens that were under it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    protected Class<? extends Activity> getLoginBackActivity() {
        return HomeActivity.class;
    }
}
