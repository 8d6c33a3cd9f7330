/*
 * Keeps one in-memory profile of the app user, stores it as Gson JSON in a private
 * SharedPreferences file, and refreshes it from the server profile endpoint. On creation the
 * stored authorized profile is preferred, then the stored guest profile, then an empty one. The
 * server refresh and logout both go through updateCurrent, which copies fields into the single
 * currentUser object and saves it. Every setter also writes the whole profile back at once, under
 * the key picked by the current authorized flag. The static specialty map sits apart from the
 * profile and is never written to preferences.
 */
package com.priravia.insight.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.priravia.insight.helper.InsightFirebaseInstanceIDService;
import com.priravia.insight.model.UserDetails;
import com.priravia.insight.model.UserDetailsResponse;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileManager {
    private static final String Tag = "ProfileManager";

    /**
     * One preferences file holds two JSON entries, a guest one and an authorized one; each save
     * writes only the one picked by isGuest.
     */
    private static final String PREFERENCES = "ProfileManagerPreferences";
    private static final String GUEST_USER = "guest_json";
    private static final String AUTHORIZED_USER = "authorized_json";

    /**
     * Shared singleton; each getInstance call swaps in the Context it is given, so later callbacks
     * and preference writes use the Context passed most recently.
     */
    private static ProfileManager instance;
    /**
     * Static and held only in memory, so logout does not clear it and nothing here saves it.
     */
    private static SparseArray<String> specialties;

    private Context context;
    /**
     * Final and changed in place: updateCurrent copies fields into it instead of replacing it. A
     * field added to UserDetails survives a refresh or a restart only if updateCurrent copies it.
     */
    private final UserDetails currentUser = new UserDetails();

    public interface OnUpdatingFinished {
        void onFinished(ProfileManager profileManager, boolean isSuccess);
    }

    public static ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager(context);
        }
        instance.context = context;
        return instance;
    }

    private ProfileManager(Context context) {
        init(context);
    }

    /**
     * The save inside updateCurrent writes the loaded profile back, so a profile read from the
     * authorized key whose authorized flag is false is rewritten under the guest key.
     */
    private void init(Context context) {
        this.context = context;

        UserDetails user = getUserFromPreferences(AUTHORIZED_USER, context);
        if (user == null) {
            user = getUserFromPreferences(GUEST_USER, context);
        }
        if (user == null) {
            user = new UserDetails();
        }
        updateCurrent(user);
    }

    public void update(final OnUpdatingFinished finishedListener, final boolean isOnRegistration) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<UserDetailsResponse> call = apiService.getProfile("get", currentUser.id);
        call.enqueue(new Callback<UserDetailsResponse>() {
            @Override
            public void onResponse(Call<UserDetailsResponse> call, Response<UserDetailsResponse> response) {
                UserDetailsResponse respData = response.body();
                // A missing body, as on an error status, is handled as a failure: a 500 reply
                // shows "HTTP 500" in the toast and the listener gets false.
                if (respData == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                if (respData.isSuccessfull()) {
                    Log.d(Tag, "Get new data");
                    // The server's authorized value is overwritten: the profile stays authorized
                    // if it already was, and becomes authorized during registration. Since
                    // saveCurrentUser picks its key from this flag, this also decides which key
                    // the refreshed profile is stored under.
                    respData.details.authorized = isOnRegistration || currentUser.authorized;
                    updateCurrent(respData.details);
                }

                if (finishedListener != null) {
                    // Reached for both results of isSuccessfull; on false the stored profile is
                    // left as it was.
                    finishedListener.onFinished(instance, respData.isSuccessfull());
                }
            }

            @Override
            public void onFailure(Call<UserDetailsResponse> call, Throwable t) {
                // Uses the context field as it is when the callback runs, which may differ from
                // the one in use when the request started.
                Toast.makeText(context, "Unable to fetch json: " + t.getMessage(), Toast.LENGTH_LONG).show();
                if (finishedListener != null) {
                    finishedListener.onFinished(instance, false);
                }
            }
        });
    }

    /**
     * Gson turns null into the JSON text null, which getUserFromPreferences reads back as null, so
     * both stored profiles count as absent afterwards.
     */
    public void logoutFromAuthorized() {
        saveUserToPreferences(AUTHORIZED_USER, null, context);
        saveUserToPreferences(GUEST_USER, null, context);
        getInstance(context).updateCurrent(new UserDetails());

        // deleteInstanceId blocks on network work, so it runs on its own thread; an IOException is
        // only printed and does not undo the local logout.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Resets Instance ID and revokes all tokens.
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                    InsightFirebaseInstanceIDService.sendTokenIfNeed(context, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // Runs on the caller's thread without waiting for the thread above. SharedPreferences
        // apply updates the in-memory values at once, so this reload already sees the cleared
        // entries and the blank profile just saved.
        init(context);
    }

    public void updateCurrent(UserDetails details) {
        currentUser.id = details.id;
        currentUser.typeId = details.typeId;
        currentUser.firstName = details.firstName;
        currentUser.lastName = details.lastName;
        currentUser.email = details.email;
        currentUser.nickname = details.nickname;
        currentUser.ageGroup = details.ageGroup;
        currentUser.gender = details.gender;
        currentUser.profilePic = details.profilePic;
        currentUser.keywords = details.keywords;
        currentUser.facilities = details.facilities;
        currentUser.authorized = details.authorized;
        currentUser.specialties = details.specialties;
        currentUser.title = details.title;
        currentUser.degrees = details.degrees;
        currentUser.phone = details.phone;
        currentUser.mobile = details.mobile;
        currentUser.fees = details.fees;
        currentUser.description = details.description;
        currentUser.address = details.address;
        currentUser.districts = details.districts;
        currentUser.hours = details.hours;

        saveCurrentUser();
    }

    private void saveCurrentUser() {
        saveUserToPreferences(isGuest() ? GUEST_USER : AUTHORIZED_USER, currentUser, context);
    }

    /**
     * apply writes to disk in the background; reads in this process see the new value immediately.
     */
    private static void saveUserToPreferences(String tag, UserDetails userDetails, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putString(tag, new Gson().toJson(userDetails));
        e.apply();
    }

    /**
     * Returns null both when the key was never written and when it holds the JSON null written at
     * logout.
     */
    private static UserDetails getUserFromPreferences(String tag, Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String json = pref.getString(tag, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, UserDetails.class);
    }

    public boolean isGuest() {
        return !currentUser.authorized;
    }
    public boolean isPractitioner() {
        return getTypeId() == 2;
    }
    public boolean hasSpecialties() {
        return currentUser.specialties != null && !currentUser.specialties.isEmpty();
    }
    public String getId() {
        return currentUser.id;
    }
    public void setId(String id) {
        currentUser.id = id;
        saveCurrentUser();
    }
    public int getTypeId() {
        return currentUser.typeId;
    }
    public void setTypeId(int typeId) {
        currentUser.typeId = typeId;
        saveCurrentUser();
    }
    public String getFirstName() {
        return currentUser.firstName;
    }
    public void setFirstName(String firstName) {
        currentUser.firstName = firstName;
        saveCurrentUser();
    }
    public String getLastName() {
        return currentUser.lastName;
    }
    public void setLastName(String lastName) {
        currentUser.lastName = lastName;
        saveCurrentUser();
    }
    public String getEmail() {
        return currentUser.email;
    }
    public void setEmail(String email) {
        currentUser.email = email;
        saveCurrentUser();
    }
    public String getGender() {
        return currentUser.gender;
    }
    public void setGender(String gender) {
        currentUser.gender = gender;
        saveCurrentUser();
    }
    public String getAgeGroup() {
        return currentUser.ageGroup;
    }
    public void setAgeGroup(String ageGroup) {
        currentUser.ageGroup = ageGroup;
        saveCurrentUser();
    }
    public String getNickname() {
        return currentUser.nickname;
    }
    public void setNickname(String nickname) {
        currentUser.nickname = nickname;
        saveCurrentUser();
    }
    public boolean hasNickname() {
        // A nickname of only spaces counts as no nickname.
        return currentUser.nickname != null && !currentUser.nickname.trim().isEmpty();
    }
    public String getKeywords() {
        return currentUser.keywords;
    }
    public void setKeywords(String keywords) {
        currentUser.keywords = keywords;
        saveCurrentUser();
    }
    public String getImagePhoto() {
        return currentUser.profilePic;
    }
    public void setImagePhoto(String profilePic) {
        currentUser.profilePic = profilePic;
        saveCurrentUser();
    }
    public String getImagePhotoUrl() {
        // Joins the client's base URL, the uploads/ folder and the stored file name, so a stored
        // name pic.jpg becomes the base URL followed by uploads/pic.jpg.
        return ApiClient.getBaseUrl() + "uploads/" + currentUser.profilePic;
    }

    // facilities
    public String getFacilityIds() {
        return currentUser.facilities;
    }
    public void setFacilityIds(String ids) {
        currentUser.facilities = ids;
        saveCurrentUser();
    }

    // specialties
    public SparseArray<String> getSpecialties() {
        return specialties;
    }
    public void setSpecialties(SparseArray<String> specialties) {
        // Replaces the one shared map for every caller, and unlike the profile setters saves
        // nothing.
        ProfileManager.specialties = specialties;
    }
    public String getSpecialtiesIds() {
        return currentUser.specialties;
    }
    public void setSpecialtiesIds(String specs) {
        // The ID string is part of the stored profile, separate from the static map above.
        currentUser.specialties = specs;
        saveCurrentUser();
    }

    // practitioner details
    public String getDescription() {
        return currentUser.description;
    }
    public String getAddress() {
        return currentUser.address;
    }
    public String getPhone() {
        return currentUser.phone;
    }
    public String getMobile() {
        return currentUser.mobile;
    }
    public String getDistricts() {
        return currentUser.districts;
    }
    public String getHours() {
        return currentUser.hours;
    }
    public String getFees() {
        return currentUser.fees;
    }
    public String getTitle() {
        return currentUser.title;
    }
    public String getDegrees() {
        return currentUser.degrees;
    }

}
