/*
 * Settings screen for the user profile: nickname, areas of interest, profile picture and password
 * change. onCreate loads the preference XML, attaches click listeners, hides the complete-register
 * entry and calls loadUserDetails. That method fills the keyword choices from static data, enables
 * the entries and, when ProfileManager.update calls back, puts the server nickname and chosen
 * keyword ids into the widgets. Choosing a picture checks the storage permission, opens the
 * UploadsUtil chooser and passes the returned bytes to sendToServer, which posts them as a
 * multipart form and stores the returned image URL. canShowDialog records whether the user has
 * clicked the nickname or areas entry.
 */
package com.priravia.insight.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.priravia.insight.R;
import com.priravia.insight.dialog.ChangePasswordDialog;
import com.priravia.insight.helper.UploadsUtil;
import com.priravia.insight.helper.UploadsUtil.GetImageDataListener;
import com.priravia.insight.manager.AuthManager;
import com.priravia.insight.manager.ProfileManager;
import com.priravia.insight.manager.StaticDataManager;
import com.priravia.insight.model.Keyword;
import com.priravia.insight.model.UploadPhotoResponse;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsActivityFragment extends PreferenceFragment {
    private static final String TAG = "SettingsActivity";
    /**
     * Request code for the storage permission request. ActivityCompat delivers the answer to the
     * host activity's onRequestPermissionsResult, not to this fragment.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 1002;

    /**
     * Created once in onCreate. sendToServer shows it, and every outcome of the upload dismisses
     * it.
     */
    private ProgressDialog progressDialog;

    private final OnPreferenceClickListener chooseImageListener = new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // If the permission is missing, this click only asks for it and no chooser opens yet.
            // Returning true marks the click as handled either way.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                showImageChooser();
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
            }
            return true;
        }
    };

    private final OnPreferenceClickListener preferenceFacilitiesListener = new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            Intent intent = new Intent(getActivity(), UserFacilitiesActivity.class);
            startActivity(intent);
            return true;
        }
    };

    private final OnPreferenceClickListener changePasswordListener = new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Precondition: the host activity must be an AppCompatActivity, because the cast needs
            // its support fragment manager.
            new ChangePasswordDialog().show(((AppCompatActivity)getActivity()).getSupportFragmentManager(),
                    "change_dialog");
            return true;
        }
    };

    private final OnPreferenceClickListener completeRegisterListener = new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            AuthManager.getInstance().completeRegister(getActivity());
            return true;
        }
    };

    /**
     * Links the chooser to the upload: the picked image bytes go straight to sendToServer.
     */
    private final GetImageDataListener getImageListener = new GetImageDataListener() {
        @Override
        public void onGetImageDataFinished(byte[] imageData) {
            sendToServer(imageData);
        }
    };

    private Preference completeRegisterPreference;
    /**
     * False until the user clicks the nickname or areas entry. Nothing here sets it back to false.
     */
    private boolean canShowDialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Uploading image...");

        Preference preference = findPreference(getString(R.string.pref_areas_of_interests_key));
        preference.setEnabled(false);
        // allowDialogListener is declared at the bottom of the class, but all field initializers
        // run during construction, so it is set before onCreate.
        preference.setOnPreferenceClickListener(allowDialogListener);

        Preference textPreference = findPreference(getString(R.string.pref_user_name_key));
        textPreference.setEnabled(false);
        textPreference.setOnPreferenceClickListener(allowDialogListener);

        Preference chooseImagePreference = findPreference(getString(R.string.pref_choose_image_key));
        chooseImagePreference.setEnabled(false);
        chooseImagePreference.setOnPreferenceClickListener(chooseImageListener);

        completeRegisterPreference = findPreference(getString(R.string.pref_list_complete_register_key));
        // The entry is taken off the screen, but its reference is kept in
        // completeRegisterPreference.
        getPreferenceScreen().removePreference(completeRegisterPreference);
        Preference changePasswordPreference = findPreference(getString(R.string.pref_list_change_password_key));
        changePasswordPreference.setOnPreferenceClickListener(changePasswordListener);
        // Shows the nickname already held by ProfileManager right away. The update callback calls
        // this again once the server values arrive.
        setNickname();

        loadUserDetails();
    }


    private void loadUserDetails() {
        populateAreasPreferences();

        // These entries are enabled again only after populateAreasPreferences has set the keyword
        // choices.
        findPreference(getString(R.string.pref_areas_of_interests_key)).setEnabled(true);
        findPreference(getString(R.string.pref_user_name_key)).setEnabled(true);
        findPreference(getString(R.string.pref_choose_image_key)).setEnabled(true);

        // Sets the server nickname and keyword ids on the widgets, which show them and store them
        // in the default preferences under their own keys.
        ProfileManager.getInstance(getActivity()).update(new ProfileManager.OnUpdatingFinished() {
            @Override
            public void onFinished(ProfileManager profileManager, boolean updated) {
                ((EditTextPreference) findPreference(getString(R.string.pref_user_name_key)))
                        .setText(profileManager.getNickname());

                final Set<String> set = new HashSet<>();
                String keywords = profileManager.getKeywords();
                // Keywords come as a comma-separated id string. For example, "3,7" becomes the set
                // {"3","7"} and a repeated id collapses to one entry. A null or empty string gives
                // an empty set, which clears every selection. The ids match the entry values built
                // in populateAreasPreferences.
                if(keywords != null && !keywords.isEmpty()){
                    final String[] ids = profileManager.getKeywords().split(",");
                    for(int i = 0; i < ids.length; i++) {
                        set.add(ids[i]);
                    }
                }

                ((MultiSelectListPreference) findPreference(getString(R.string.pref_areas_of_interests_key)))
                        .setValues(set);
                // Refreshes the title so it shows the nickname just set.
                setNickname();
            }
        }, false);
    }

    private void populateAreasPreferences() {
        final MultiSelectListPreference areasPreference =
                (MultiSelectListPreference) findPreference(getString(R.string.pref_areas_of_interests_key));
        // The fragment stops here if the XML has no areas entry.
        if (areasPreference == null) {
            return;
        }
        List<Keyword> keywords = StaticDataManager.getInstance().getKeywords(getActivity());
        // sort keywords
        Collections.sort(keywords, new Comparator<Keyword>() {
            @Override
            public int compare(Keyword first, Keyword second) {
                return first.getKeyword().compareToIgnoreCase(second.getKeyword());
            }
        });

        // Parallel arrays: index i holds a keyword's label and its id as a string. A selection is
        // therefore stored as ids, not as labels.
        CharSequence keywStrings[] = new CharSequence[keywords.size()];
        CharSequence keywIds[] = new CharSequence[keywords.size()];
        for (int i = 0; i < keywords.size(); i++) {
            keywStrings[i] = keywords.get(i).getKeyword();
            keywIds[i] = Integer.toString(keywords.get(i).getId());
        }
        areasPreference.setEntries(keywStrings);
        areasPreference.setEntryValues(keywIds);
    }

    private void setNickname() {
        Preference textPreference = findPreference(getString(R.string.pref_user_name_key));
        // Without a nickname, the entry keeps whatever title it already has.
        if(ProfileManager.getInstance(getActivity()).hasNickname()) {
            textPreference.setTitle(ProfileManager.getInstance(getActivity()).getNickname());
        }
    }

    public void showImageChooser() {
        // The picked image comes back through getImageListener.
        UploadsUtil.showImageChooser(getActivity(), getImageListener);
    }

    public void updateAppear() {
        // Only the nickname title is refreshed here.
        setNickname();
    }

    public boolean canShowDialog() {
        return canShowDialog;
    }

    /**
     * The progress dialog shows first. The response callback, the failure callback and the catch
     * block each dismiss it, so it never stays open.
     */
    private void sendToServer(byte[] imageData) {
        progressDialog.show();
        try {
            RequestBody fileReqBody = RequestBody.create(MediaType.parse("image/*"), imageData);

            final String userId = ProfileManager.getInstance(getActivity()).getId();
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("id", userId)
                    .addFormDataPart("picture", "image.jpg", fileReqBody)
                    .build();

            final ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);

            Call<UploadPhotoResponse> call = apiService.updatePhoto(requestBody);

            call.enqueue(new Callback<UploadPhotoResponse>(){
                @Override
                public void onResponse(Call<UploadPhotoResponse> call, Response<UploadPhotoResponse> response) {
                    progressDialog.dismiss();

                    final UploadPhotoResponse body = response.body();
                    // A null body (a non-2xx reply) is routed to onFailure, which dismisses the
                    // dialog a second time and shows a toast such as "HTTP 500".
                    if (body == null) {
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    Log.d(TAG, "apiService.updatePhoto onResponse: " + body.toString());
                    // The returned image URL is saved in the profile, and the server's message is
                    // shown in a dialog.
                    ProfileManager.getInstance(getActivity()).setImagePhoto(body.imageUrl);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog);
                    builder.setTitle("Uploading image");
                    builder.setMessage(body.message);

                    builder.setPositiveButton("Ok", null);
                    builder.show();
                }

                @Override
                public void onFailure(Call<UploadPhotoResponse> call, Throwable t) {
                    progressDialog.dismiss();

                    Log.e(TAG, "apiService.updatePhoto onFailure", t);
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception ex) {
            // Any exception thrown while building or enqueuing the request is reported with a
            // toast and does not crash the screen.
            ex.printStackTrace();
            progressDialog.dismiss();
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Attached to the nickname and areas entries. It only raises the canShowDialog flag and
     * reports the click as handled.
     */
    private final OnPreferenceClickListener allowDialogListener = new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            canShowDialog = true;
            return true;
        }
    };
}
