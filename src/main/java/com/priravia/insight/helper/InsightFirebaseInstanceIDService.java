package com.priravia.insight.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.priravia.insight.manager.ProfileManager;
import com.priravia.insight.model.TokenResponse;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Started by Firebase when the instance-id token is new. Sends the token with the current user id;
 * a guest gets its user id back from the server and keeps it in the profile.
 */
public class InsightFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String Tag = "InsightFirebaseIID";

    private static final String PREFERENCES = "InsightFirebasePreferences";
    private static final String SENT_TOKEN = "sent_token";

    @Override
    public void onTokenRefresh() {
        sendTokenIfNeed(this, 1);
    }

    /**
     * With force 1 the token is sent every time; with 0 only when this token has not been sent yet.
     */
    public static void sendTokenIfNeed(final Context context, int force) {
        final String token = FirebaseInstanceId.getInstance().getToken();
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (token == null || (force == 0 && token.equals(prefs.getString(SENT_TOKEN, null)))) {
            return;
        }

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<TokenResponse> call = apiService.sendToken(token, ProfileManager.getInstance(context).getId());
        call.enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                TokenResponse tokenResponse = response.body();
                Log.d(Tag, String.valueOf(tokenResponse));
                if (tokenResponse != null && tokenResponse.success == 1) {
                    prefs.edit().putString(SENT_TOKEN, token).apply();
                    ProfileManager profileManager = ProfileManager.getInstance(context);
                    if (profileManager.getId() == null && tokenResponse.userID != null) {
                        profileManager.setId(tokenResponse.userID);
                    }
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                Log.d(Tag, "Unable to send token: " + t.getMessage());
            }
        });
    }
}
