/*
 * Stand-in for Firebase's FirebaseInstanceId (firebase-iid), which is not served for the support
 * library. It does Firebase's part on this machine: it makes an instance-id token on the app's first
 * start, keeps it in the app's preferences, and starts the service that the manifest registers for
 * com.google.firebase.INSTANCE_ID_EVENT whenever the token is new. No Firebase server is reached.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    public static final String INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";
    private static final String PREFERENCES = "FirebaseInstanceIdStandIn";
    private static final String TOKEN = "token";

    private static FirebaseInstanceId instance;
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        instance = new FirebaseInstanceId(context);
        if (instance.getToken() == null) {
            instance.refresh();
        }
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Firebase is not initialized in this process");
        }
        return instance;
    }

    public String getToken() {
        return preferences().getString(TOKEN, null);
    }

    /** Revokes the token; a new one is made and announced to the app, as Firebase does. */
    public void deleteInstanceId() throws IOException {
        preferences().edit().remove(TOKEN).commit();
        refresh();
    }

    private void refresh() {
        preferences().edit().putString(TOKEN, UUID.randomUUID().toString()).commit();
        context.startService(new Intent(INSTANCE_ID_EVENT).setPackage(context.getPackageName()));
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
