/*
 * Shows and edits the signed-in account's profile in one of two layouts, chosen by the "isUser"
 * flag in the "appShared" preferences. The user form covers name, email, one residence district
 * and a picture; the practitioner form adds title, degrees, description, address, phones,
 * read-only specialty tags, working hours and a fees group. initialize fills the form from
 * ProfileManager and the static lookup lists, then sets a submit handler. That handler validates
 * the fields, wraps each as a text/plain multipart part with a "picture" file part, and sends them
 * through Retrofit; once the returned details are accepted they are stored and HomeActivity opens.
 * Degrees, hours and pictures come back through onActivityResult, while district choices are
 * written through the public static setters, since the district search screen is started without a
 * result.
 */
package com.priravia.insight.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.priravia.insight.R;
import com.priravia.insight.dialog.DaysAndHoursDialog;
import com.priravia.insight.dialog.DegreesArrayDialog;
import com.priravia.insight.fragment.facilities.SearchDistrictDialog;
import com.priravia.insight.helper.UploadsUtil;
import com.priravia.insight.manager.LocationsManager;
import com.priravia.insight.manager.ProfileManager;
import com.priravia.insight.manager.StaticDataManager;
import com.priravia.insight.model.DaysAndHoursModel;
import com.priravia.insight.model.Degree;
import com.priravia.insight.model.Fees;
import com.priravia.insight.model.Specialty;
import com.priravia.insight.model.UserDetailsResponse;
import com.priravia.insight.model.location.Districts;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Form state lives in fields because initialize, the click listeners and onActivityResult all read
 * and write it; the district fields and two TextViews are static so the static setters can reach
 * them without an instance.
 */
public class SettingsActivity extends BaseActivity {

    private static final String TAG = SettingsActivity.class.getSimpleName();

    /**
     * Working days parsed from the stored hours string or returned by DaysAndHoursDialog;
     * setHoursText renders it, and the practitioner submit refuses to send while it is empty.
     */
    private ArrayList<DaysAndHoursModel> daysAndHoursArray;
    /**
     * Degrees marked selected from the stored comma-separated ids, handed to DegreesArrayDialog
     * and replaced wholesale by what that dialog returns.
     */
    private ArrayList<Degree> degreeArrayList;

    /**
     * Shown by the practitioner submit just before its request is queued, and dismissed when the
     * response or failure arrives.
     */
    private ProgressDialog progressDialog;

    /**
     * Its text is sent as the hours field, so the format setHoursText writes is also the format
     * the stored-hours parser in initialize must read back.
     */
    private TextView currentHours;
    /**
     * Static so setAreaOfResidence and setDistrictParams can update them; they point at the views
     * of whichever instance last ran initialize.
     */
    private static TextView degreesTextView, areaOfResidence;

    /**
     * 1 while the image view shows a loaded or picked picture, 0 after the user confirms removal;
     * the user submit attaches the on-screen picture only when this is 1.
     */
    private int imageSource;
    /**
     * Path of the copy written by saveImage after a gallery or camera pick. It stays empty until
     * then, and again after the picture is removed; while it is empty the submit handlers fall
     * back to the image on screen.
     */
    private String imagePath = "";

    /**
     * Request codes for the gallery and camera intents, matched against requestCode in
     * onActivityResult.
     */
    private static final int GALLERY = 30;
    private static final int CAMERA = 40;

    /**
     * Base for profile picture URLs; initialize appends "/" and the stored photo name to it.
     */
    private static final String ROOT_IMAGE_DEV = ApiClient.getBaseUrl() + "uploads/";
    private static final String ROOT_IMAGE_PROD = "http://prod.example/api/uploads";
    /**
     * Request codes for the hours and degrees dialogs and for the runtime permission request made
     * by the image click.
     */
    private static final int HOURS_REQUEST = 50;
    private static final int DEGREES_REQUEST = 60;
    private static final int REQUEST_IMAGE_PERMISSIONS = 101;
    /**
     * Comma-separated district ids sent by the practitioner submit; seeded from the stored profile
     * and rebuilt by setAreaOfResidence. Empty blocks submission.
     */
    private static String selectedDistrictIds = "";
    /**
     * Residence district for the user form; 0 means none chosen and makes the user submit show a
     * toast instead of sending.
     */
    private static int districtId;
    /**
     * Comma-separated degree ids sent by the practitioner submit; seeded from the stored profile
     * and rebuilt by setDegreesText.
     */
    private String selectedDegreeIds = "";
    /**
     * Exists only in the user layout, so it stays null for practitioners; onActivityResult checks
     * for null before showing it.
     */
    private ImageView removeImage;
    /**
     * Its drawing cache is enabled in initialize so the submit handlers can read back the bitmap
     * currently on screen and save it as a file.
     */
    private RoundedImageView usersImage;

    /**
     * Set in getViewId and read by initialize to pick which form to wire up.
     */
    private boolean isUser;


    SharedPreferences sharedPreferences;

    /**
     * Reads the isUser flag before returning the layout; initialize branches on the value stored
     * here, so this has to run first.
     */
    @Override
    protected int getViewId() {

        sharedPreferences = getSharedPreferences("appShared", Context.MODE_PRIVATE);
        isUser = sharedPreferences.getBoolean("isUser", false);

        if (isUser) {
            return R.layout.activity_settings_user;
        } else {
            return R.layout.activity_settings_practitioner;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs once the layout is in place: loads the lookup lists, fills the common fields and the
     * picture, then takes the user or practitioner branch, each filling its own fields and setting
     * its own submit handler.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {

        getWindow().setStatusBarColor(getColor(R.color.wetasphalt));

        RelativeLayout relativeLayout = findViewById(R.id.base_content);
        // Makes the base content container fill its parent so the settings layout takes the whole
        // screen.
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The casts expect the managers to return ArrayList instances; degrees is later used both
        // to build the id-to-name lookup and to mark the stored degrees as selected.
        final ArrayList<Degree> degrees = (ArrayList<Degree>) StaticDataManager.getInstance().getDegrees(SettingsActivity.this);
        final ArrayList<Specialty> specialties = (ArrayList<Specialty>) StaticDataManager.getInstance().getSpecialties(SettingsActivity.this);
        ArrayList<Districts> districts = (ArrayList<Districts>) LocationsManager.getInstance().getDistricts(SettingsActivity.this);

        // Both lists start empty, not null, so setHoursText, the dialog listeners and the hours
        // check in submit can run before any dialog result arrives.
        degreeArrayList = new ArrayList<>();
        daysAndHoursArray = new ArrayList<>();

        // Create progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");


        final TextView usersName = findViewById(R.id.users_name);
        final EditText firstNameEt = findViewById(R.id.first_name_et);
        final EditText lastNameEt = findViewById(R.id.last_name_et);
        final EditText emailAddressEt = findViewById(R.id.email_address_et);
        final EditText countryCodeMobile = findViewById(R.id.country_code_et);
        final EditText mobileNumber = findViewById(R.id.mobile_number_et);
        areaOfResidence = findViewById(R.id.select_district_tv);
        final RelativeLayout submitChanges = findViewById(R.id.submit_changes);
        usersImage = findViewById(R.id.users_image);
        // Needed so getDrawingCache in the submit handlers returns the displayed bitmap instead of
        // null.
        usersImage.setDrawingCacheEnabled(true);
        usersImage.setOnClickListener(onImageListener);

        // Load stored profile
        final ProfileManager profileManager = ProfileManager.getInstance(this);

        String storedFirstName = profileManager.getFirstName();
        String storedLastName = profileManager.getLastName();

        // Set user's name
        usersName.setText(storedFirstName + " " + storedLastName);
        firstNameEt.setText(storedFirstName);
        lastNameEt.setText(storedLastName);
        emailAddressEt.setText(profileManager.getEmail());
        // Glide loads the stored photo as a bitmap into the round image view; if the request
        // fails, for example because no photo is stored, the placeholder drawable is shown
        // instead.
        Glide
                .with(this)
                .load(ROOT_IMAGE_DEV + "/" + profileManager.getImagePhoto())
                .asBitmap()
                .fitCenter()
                .error(R.drawable.users_image_background)
                .into(usersImage);

        // Starts as 1 even when Glide falls back to the placeholder, so an unchanged user form
        // still sends whatever bitmap is on screen.
        imageSource = 1;

        if (isUser) {

            removeImage = findViewById(R.id.remove_image);
            removeImage.setOnClickListener(onRemoveImageListener);

            // With no stored photo the remove button is hidden; a gallery or camera pick shows it
            // again.
            if (profileManager.getImagePhoto().isEmpty()) {
                removeImage.setVisibility(View.GONE);
            }

            // Maps district id to name so the stored comma-separated ids can be turned into
            // display names by getArrayForIds.
            SparseArray<String> districtHash = new SparseArray<>();

            // Load districts hash
            for (Districts district : districts) {
                districtHash.append(district.getId(), district.getName());
            }

            // Get districts
            ArrayList<String> areasOfResidence = getArrayForIds(profileManager.getDistricts(), districtHash);
            // Label kept when the profile has no stored district.
            String areasOfResidenceString = "Select area";

            // Print areas of residence
            if (areasOfResidence.size() > 0) {
                // Only the first name is shown, and districtId is parsed from the whole stored
                // string, so the user form expects a single id here; a comma-separated value would
                // make parseInt throw NumberFormatException.
                areasOfResidenceString = areasOfResidence.get(0);
                districtId = Integer.parseInt(profileManager.getDistricts());
            }

            areaOfResidence.setText(areasOfResidenceString);
            areaOfResidence.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started with startActivity, so nothing returns through onActivityResult; the
                    // extras tell the search screen it serves the user form and the settings
                    // screen.
                    Intent searchDistrict = new Intent(SettingsActivity.this, SearchDistrictDialog.class);

                    Bundle b = new Bundle();
                    b.putBoolean("userType", true);
                    b.putBoolean("isSettings", true);
                    searchDistrict.putExtras(b);

                    startActivity(searchDistrict);
                }
            });

            submitChanges.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order and only the first failing one shows a toast; nothing is
                    // sent until all pass, including a non-zero districtId.
                    if (firstNameEt.getText().toString().isEmpty()) {
                        Toast.makeText(SettingsActivity.this, "First name must not be empty!", Toast.LENGTH_SHORT).show();
                    } else if (lastNameEt.getText().toString().isEmpty()) {
                        Toast.makeText(SettingsActivity.this, "Last name must not be empty!", Toast.LENGTH_SHORT).show();
                    } else if (emailAddressEt.getText().toString().isEmpty()) {
                        Toast.makeText(SettingsActivity.this, "Email must not be empty!", Toast.LENGTH_SHORT).show();
                    } else if (districtId == 0) {
                        Toast.makeText(SettingsActivity.this, "Please select residence district!", Toast.LENGTH_SHORT).show();
                    } else {

                        // Stays null when there is no picture to send, which leaves the picture
                        // part out of the request.
                        File file = null;

                        // Get required data
                        String id = ProfileManager.getInstance(SettingsActivity.this).getId();
                        String first_name = firstNameEt.getText().toString();
                        String last_name = lastNameEt.getText().toString();
                        String email = emailAddressEt.getText().toString();


                        // Convert data to multipart form
                        RequestBody idRequestBody = RequestBody.create(okhttp3.MediaType.parse("text/plain"), id);
                        RequestBody firstNameRequestBody = RequestBody.create(okhttp3.MediaType.parse("text/plain"), first_name);
                        RequestBody lastNameRequestBody = RequestBody.create(okhttp3.MediaType.parse("text/plain"), last_name);
                        // The single district id is sent as text, for example 7 becomes "7".
                        RequestBody districtsRequestBody = RequestBody.create(okhttp3.MediaType.parse("text/plain"), String.valueOf(districtId));
                        RequestBody emailRequestBody = RequestBody.create(okhttp3.MediaType.parse("text/plain"), email);

                        // Use the picked image, or save the currently shown one
                        if (imagePath.equals("")) {
                            if (imageSource == 1) {
                                // Save the image to folder.
                                Bitmap bitmap = usersImage.getDrawingCache();
                                String savedImagePath = saveImage(bitmap);
                                file = new File(savedImagePath);
                            }
                        } else {
                            file = new File(imagePath);
                        }

                        RequestBody requestFile = null;
                        MultipartBody.Part body = null;

                        if (file != null) {
                            requestFile = RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), file);
                            // The file is sent under the form field name "picture" with its own
                            // file name, which saveImage built from a millisecond timestamp.
                            body = MultipartBody.Part.createFormData("picture", file.getName(), requestFile);
                        }

                        // Add retrofit call
                        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                        Call<UserDetailsResponse> call = apiService.updatePatientProfile(
                                idRequestBody,
                                firstNameRequestBody,
                                lastNameRequestBody,
                                emailRequestBody,
                                body,
                                districtsRequestBody
                        );

                        // enqueue runs the request asynchronously; Retrofit on Android delivers
                        // both callbacks on the main thread, so they can touch views and show
                        // dialogs.
                        call.enqueue(new Callback<UserDetailsResponse>() {
                            @Override
                            public void onResponse(Call<UserDetailsResponse> call, final retrofit2.Response<UserDetailsResponse> response) {
                                final UserDetailsResponse responseBody = response.body();
                                // A response without a parsed body, such as an error status, is
                                // sent to onFailure with the HTTP code as its message, so both
                                // kinds of failure end in the same place.
                                if (responseBody == null) {
                                    onFailure(call, new IOException("HTTP " + response.code()));
                                    return;
                                }

                                progressDialog.dismiss();
                                // The server's message is shown first; storing the details and
                                // leaving the screen happen only when the user presses OK.
                                new AlertDialog.Builder(SettingsActivity.this, R.style.CustomAlertDialog)
                                        .setMessage(responseBody.message)
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();
                                                // A refused update (e.g. an email already in use)
                                                // has no details and leaves the form open.
                                                if (!responseBody.isSuccessfull()) {
                                                    return;
                                                }
                                                // The returned details are marked authorized before
                                                // they replace the stored profile, so the signed-in
                                                // state survives the update.
                                                responseBody.details.authorized = true;
                                                profileManager.updateCurrent(responseBody.details);
                                                Intent homeIntent = new Intent(SettingsActivity.this, HomeActivity.class);
                                                startActivity(homeIntent);
                                                // finish removes this screen so Back from
                                                // HomeActivity does not return to the submitted
                                                // form.
                                                finish();
                                            }
                                        }).show();
                            }

                            @Override
                            public void onFailure(Call<UserDetailsResponse> call, Throwable t) {
                                Log.d("ERROR", t.getLocalizedMessage());
                            }
                        });


                    }
                }
            });

        } else {

            // Practitioners cannot edit their email; it is still read and sent with the other
            // fields.
            emailAddressEt.setEnabled(false);

            final EditText descriptionEt = findViewById(R.id.description_et);
            descriptionEt.setText(profileManager.getDescription());

            final EditText addressEt = findViewById(R.id.address_et);
            addressEt.setText(profileManager.getAddress());

            final EditText countryCodePhone = findViewById(R.id.country_code_phone_et);
            // Default country code, replaced below when the stored phone already carries its own
            // "+" code.
            countryCodePhone.setText(getResources().getString(R.string.country_code));

            final EditText phoneNumber = findViewById(R.id.phone_number_et);

            // Shrinking and stretching all columns keeps each specialty tag row within the
            // container's width.
            final TableLayout specialties_tags_container = findViewById(R.id.specialty_tags_container);
            specialties_tags_container.setShrinkAllColumns(true);
            specialties_tags_container.setStretchAllColumns(true);


            final EditText titleEt = findViewById(R.id.title_et);

            degreesTextView = findViewById(R.id.degrees_tv);
            degreesTextView.setOnClickListener(onDegreesListener);

            TextView hoursTextView = findViewById(R.id.configure_hours);
            hoursTextView.setOnClickListener(onHoursListener);

            currentHours = findViewById(R.id.current_hours);

            String[] mobileNumberArr;

            // A stored mobile containing "+" is expected as "code number" separated by one space,
            // e.g. "+20 123" fills "+20" and "123"; without a space, index 1 is out of range.
            // Without "+" the whole value goes into the number field under the default code.
            if (profileManager.getMobile().contains("+")) {
                mobileNumberArr = profileManager.getMobile().split(" ");
                countryCodeMobile.setText(mobileNumberArr[0]);
                mobileNumber.setText(mobileNumberArr[1]);
            } else {
                countryCodeMobile.setText(getResources().getString(R.string.country_code));
                mobileNumber.setText(profileManager.getMobile());
            }


            // Lookup and result list for specialties; both are cleared after use and the lookup is
            // refilled with degrees further down.
            SparseArray<String> specialtyHash = new SparseArray<>();
            List<String> selectedSpecialties = new ArrayList<>();


            // load fees
            final Spinner feesSpinner = findViewById(R.id.fees_brackets);

            final ArrayList<Fees> feesList = (ArrayList<Fees>) StaticDataManager.getInstance().getFees(SettingsActivity.this);
            // A placeholder at index 0 moves every real group up by one, so spinner positions
            // match the values stored and sent; position 0 means nothing chosen and blocks submit.
            feesList.add(0, new Fees(0, "Select group"));

            ArrayList<String> feesArray = new ArrayList<>();

            for (Fees fees : feesList) {
                feesArray.add(fees.getFees());
            }

            // Set adapter
            ArrayAdapter<String> adapter = new ArrayAdapter<>(SettingsActivity.this,
                    R.layout.fee_spinner_item, feesArray);
            feesSpinner.setAdapter(adapter);

            String selectedFees = profileManager.getFees();
            if (selectedFees != null) {
                // The stored fees value is treated as a spinner position, so "2" selects the
                // second real group; it has to be numeric and within the adapter's range.
                feesSpinner.setSelection(Integer.parseInt(selectedFees));
            } else {
                feesSpinner.setSelection(0);
            }


            // Load specialty hash
            for (Specialty specialty : specialties) {
                specialtyHash.append(specialty.getId(), specialty.getName());
            }

            // Get selected specialties
            selectedSpecialties.addAll(getArrayForIds(profileManager.getSpecialtiesIds(), specialtyHash));

            // Each specialty gets its own row holding an inflated tag with its remove icon hidden,
            // so the list is display-only here and no specialty state is kept or sent.
            if (selectedSpecialties.size() > 0) {
                for (String specialty : selectedSpecialties) {

                    TableRow newRow = new TableRow(SettingsActivity.this);
                    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Leaves a small right and bottom gap between tag rows.
                    layoutParams.setMargins(0, 0, 10, 10);

                    RelativeLayout tagLayout = (RelativeLayout) LayoutInflater.from(SettingsActivity.this)
                            .inflate(R.layout.specialty_tag_table_layout, null);
                    TextView specialtyTV = tagLayout.findViewById(R.id.specialty_name);
                    ImageView removeSpecialtyIcon = tagLayout.findViewById(R.id.remove_specialty_icon);
                    removeSpecialtyIcon.setVisibility(View.GONE);
                    specialtyTV.setText(specialty);

                    tagLayout.setTag(specialty);

                    newRow.addView(tagLayout);

                    // Add the tag to the tag container
                    specialties_tags_container.addView(newRow, layoutParams);
                }
            }


            // Parse hours of practitioner, e.g. "Day: HH:MM - HH:MM"
            if (profileManager.getHours() != null) {
                String[] hoursAll = profileManager.getHours().split(",");

                for (int i = 0; i < hoursAll.length; i++) {
                    DaysAndHoursModel daysAndHoursModel = new DaysAndHoursModel();

                    String[] parts = hoursAll[i].split(":");
                    daysAndHoursModel.setDayName(parts[0].trim());
                    String[] times = parts[2].split("-");
                    daysAndHoursModel.setStartTime(parts[1].trim() + ":" + times[0].trim());
                    daysAndHoursModel.setEndTime(times[1].trim() + ":" + parts[3]);

                    daysAndHoursArray.add(daysAndHoursModel);
                }
            }


            // Renders whatever was parsed, or the default hours label when the list is empty.
            setHoursText();

            // Same "code number" split as the mobile; a missing phone leaves the number empty
            // under the default code, and the submit then sends an empty phone.
            if (profileManager.getPhone() != null) {
                if (profileManager.getPhone().contains("+")) {
                    String[] phoneAndCountryCode = profileManager.getPhone().split(" ");
                    countryCodePhone.setText(phoneAndCountryCode[0]);
                    phoneNumber.setText(phoneAndCountryCode[1]);
                } else {
                    countryCodePhone.setText(getResources().getString(R.string.country_code));
                    phoneNumber.setText(profileManager.getPhone());
                }
            } else {
                countryCodePhone.setText(getResources().getString(R.string.country_code));
                phoneNumber.setText("");
            }

            if (profileManager.getTitle() != null) {
                titleEt.setText(profileManager.getTitle());
            } else {
                titleEt.setText("");
            }

            // The specialty lookup is emptied here so the same SparseArray can hold degree names
            // below.
            selectedSpecialties.clear();
            specialtyHash.clear();


            SparseArray<String> districtHash = new SparseArray<>();

            // Load districts hash
            for (Districts district : districts) {
                districtHash.append(district.getId(), district.getName());
            }

            // Get districts
            ArrayList<String> areasOfPractice = getArrayForIds(profileManager.getDistricts(), districtHash);
            String areasOfPracticeString = "";

            // Print areas of practice
            for (int i = 0; i < areasOfPractice.size(); i++) {
                areasOfPracticeString += areasOfPractice.get(i);
                if (i < areasOfPractice.size() - 1) {
                    areasOfPracticeString += "\n";
                }
            }

            // Seeding the ids from the stored profile lets an unchanged form pass the district
            // check without reopening the search screen.
            selectedDistrictIds = profileManager.getDistricts();

            // In the practitioner layout this field lists the areas of practice, not one
            // residence.
            areaOfResidence.setText(areasOfPracticeString);
            areaOfResidence.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent searchDistrict = new Intent(SettingsActivity.this, SearchDistrictDialog.class);

                    Bundle b = new Bundle();
                    // The extras tell the search screen it serves the practitioner form, which
                    // setAreaOfResidence supports with several districts.
                    b.putBoolean("userType", false);
                    b.putBoolean("isSettings", true);
                    searchDistrict.putExtras(b);

                    startActivity(searchDistrict);
                }
            });


            districtHash.clear();


            // Load degrees
            for (Degree degree : degrees) {
                // The reused lookup now maps degree id to degree name.
                specialtyHash.append(degree.getId(), degree.getDegree_name());
            }

            // Get degrees
            String degreesArrayString = profileManager.getDegrees();

            // Check if degrees are null
            if (degreesArrayString != null && !degreesArrayString.equals("0")) {

                // Parse each degree
                for (String degreeId : degreesArrayString.split(",")) {
                    // Fill Degree model with data
                    for (Degree degree : degrees) {
                        if (degree.getId() == Integer.parseInt(degreeId)) {
                            degree.setSelected(true);
                            degreeArrayList.add(degree);
                        }
                    }
                }

                ArrayList<String> degreesArray = getArrayForIds(degreesArrayString, specialtyHash);

                String degreesText = "";

                if (degreesArray.size() == 0) {
                    degreesTextView.setText(getResources().getString(R.string.degrees));
                } else {

                    for (int i = 0; i < degreesArray.size(); i++) {
                        degreesText += degreesArray.get(i);
                        if (i < degreesArray.size() - 1) {
                            degreesText += "\n";
                        }
                    }

                    // Seeds the ids so an unchanged form sends the stored degrees.
                    selectedDegreeIds = degreesArrayString;
                }

                degreesTextView.setText(degreesText);
            } else {
                degreesTextView.setText(getResources().getString(R.string.degrees));
            }

            // Runs the mobile prefix check, then the field checks in order, then builds and sends
            // the full practitioner profile including a picture.
            submitChanges.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String countryCodeInput = countryCodeMobile.getText().toString();
                    // With country code +20 the mobile number must start with 10, 11, 12 or 15;
                    // input shorter than two characters is compared whole, so "1" fails. This
                    // check comes before the other field checks.
                    if (countryCodeInput.contains("+20")) {

                        String mobileInput = mobileNumber.getText().toString();
                        String mobilePrefix = mobileInput.length() >= 2 ? mobileInput.substring(0, 2) : mobileInput;

                        if (!mobilePrefix.equals("10") && !mobilePrefix.equals("11") && !mobilePrefix.equals("12") && !mobilePrefix.equals("15")) {
                            Toast.makeText(SettingsActivity.this, "Please enter a valid Egyptian mobile number!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    if (firstNameEt.getText().toString().isEmpty()) {
                        Toast.makeText(SettingsActivity.this, "First name must not be empty!", Toast.LENGTH_SHORT).show();
                    } else if (lastNameEt.getText().toString().isEmpty()) {
                        Toast.makeText(SettingsActivity.this, "Last name must not be empty!", Toast.LENGTH_SHORT).show();
                    } else if (countryCodeInput.isEmpty()) {
                        Toast.makeText(SettingsActivity.this, "Mobile country code must not be empty!", Toast.LENGTH_SHORT).show();
                    } else if (!countryCodeInput.contains("+")) {
                        Toast.makeText(SettingsActivity.this, "Country code must start with + sign!", Toast.LENGTH_SHORT).show();
                    } else if (selectedDistrictIds.isEmpty()) {
                        Toast.makeText(SettingsActivity.this, "Please select residence districts!", Toast.LENGTH_SHORT).show();
                    } else if (addressEt.getText().toString().isEmpty()) {
                        Toast.makeText(SettingsActivity.this, "Address must not be empty!", Toast.LENGTH_SHORT).show();
                    } else if (daysAndHoursArray.size() == 0) {
                        Toast.makeText(SettingsActivity.this, "Please select working days and hours!", Toast.LENGTH_SHORT).show();
                    } else if (feesSpinner.getSelectedItemPosition() == 0) {
                        Toast.makeText(SettingsActivity.this, "Please select av. fees group!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Show progress dialog
                        progressDialog.show();

                        File file = null;

                        // Get required data
                        String id = ProfileManager.getInstance(SettingsActivity.this).getId();
                        String first_name = firstNameEt.getText().toString();
                        String last_name = lastNameEt.getText().toString();
                        String email = emailAddressEt.getText().toString();
                        // Mobile and phone are joined as "code number" with one space, the same
                        // shape initialize splits when it reads them back.
                        String mobile = countryCodeMobile.getText().toString() + " " + mobileNumber.getText().toString();
                        // An empty phone number sends an empty phone field instead of a lone
                        // country code.
                        String phone = phoneNumber.getText().toString().isEmpty() ? "" : countryCodePhone.getText().toString() + " " + phoneNumber.getText().toString();
                        String address = addressEt.getText().toString();
                        String title = titleEt.getText().toString();
                        // Hours are sent as the displayed text built by setHoursText, for example
                        // "Sunday: 09:00 - 17:00, Monday: 10:00 - 14:00".
                        String hours = currentHours.getText().toString();
                        // The fees value is the spinner position, matching how initialize selects
                        // the stored value.
                        String fees = String.valueOf(feesSpinner.getSelectedItemPosition());
                        String description = descriptionEt.getText().toString();

                        // Convert data to multipart form
                        RequestBody idRequestBody = RequestBody.create(okhttp3.MediaType.parse("text/plain"), id);
                        RequestBody firstNameRequestBody = RequestBody.create(okhttp3.MediaType.parse("text/plain"), first_name);
                        RequestBody lastNameRequestBody = RequestBody.create(okhttp3.MediaType.parse("text/plain"), last_name);
                        RequestBody descriptionRequestBody = RequestBody.create(okhttp3.MediaType.parse("text/plain"), description);
                        RequestBody districtsRequestBody = RequestBody.create(okhttp3.MediaType.parse("text/plain"), selectedDistrictIds);
                        RequestBody mobileRequestBody = RequestBody.create(okhttp3.MediaType.parse("text/plain"), mobile);
                        RequestBody phoneRequestBody = RequestBody.create(okhttp3.MediaType.parse("text/plain"), phone);
                        RequestBody addressRequestBody = RequestBody.create(okhttp3.MediaType.parse("text/plain"), address);
                        RequestBody hoursRequestBody = RequestBody.create(okhttp3.MediaType.parse("text/plain"), hours);
                        RequestBody feesRequestBody = RequestBody.create(okhttp3.MediaType.parse("text/plain"), fees);
                        RequestBody titleRequestBody = RequestBody.create(okhttp3.MediaType.parse("text/plain"), title);
                        RequestBody degreesRequestBody = RequestBody.create(okhttp3.MediaType.parse("text/plain"), selectedDegreeIds);


                        // Use the picked image, or save the currently shown one
                        if (imagePath.equals("")) {
                            // Save the image to folder.
                            Bitmap bitmap = usersImage.getDrawingCache();
                            String savedImagePath = saveImage(bitmap);
                            file = new File(savedImagePath);
                        } else {
                            file = new File(imagePath);
                        }

                        MultipartBody.Part body;


                        RequestBody requestFile = RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), file);
                        body = MultipartBody.Part.createFormData("picture", file.getName(), requestFile);

                        // Add retrofit call
                        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                        Call<UserDetailsResponse> call = apiService.updatePractProfile(
                                idRequestBody,
                                firstNameRequestBody,
                                lastNameRequestBody,
                                titleRequestBody,
                                degreesRequestBody,
                                body,
                                descriptionRequestBody,
                                districtsRequestBody,
                                addressRequestBody,
                                phoneRequestBody,
                                mobileRequestBody,
                                hoursRequestBody,
                                feesRequestBody
                        );

                        call.enqueue(new Callback<UserDetailsResponse>() {
                            @Override
                            public void onResponse(Call<UserDetailsResponse> call, final retrofit2.Response<UserDetailsResponse> response) {
                                final UserDetailsResponse responseBody = response.body();
                                if (responseBody == null) {
                                    onFailure(call, new IOException("HTTP " + response.code()));
                                    return;
                                }

                                progressDialog.dismiss();
                                new AlertDialog.Builder(SettingsActivity.this, R.style.CustomAlertDialog)
                                        .setMessage(responseBody.message)
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();
                                                if (!responseBody.isSuccessfull()) {
                                                    return;
                                                }
                                                responseBody.details.authorized = true;
                                                profileManager.updateCurrent(responseBody.details);
                                                Intent homeIntent = new Intent(SettingsActivity.this, HomeActivity.class);
                                                startActivity(homeIntent);
                                                finish();
                                            }
                                        }).show();
                            }

                            @Override
                            public void onFailure(Call<UserDetailsResponse> call, Throwable t) {
                                progressDialog.dismiss();

                                // The progress dialog is dismissed before logging so a failed
                                // request does not leave the screen blocked.
                                Log.d("ERROR", t.getMessage());
                            }
                        });
                    }
                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // The preferences fragment's image chooser reports through UploadsUtil.
        UploadsUtil.onActivityResult(this, requestCode, resultCode, result);

        // Degree and hours results replace the current lists wholesale with what the dialog
        // returned. A dialog closed without a result (e.g. by a tap outside it) changes nothing.
        if (requestCode == DEGREES_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Retrieve degree array
                degreeArrayList = (ArrayList<Degree>) result.getSerializableExtra("degrees");

                // Rebuilds both the shown degree names and selectedDegreeIds from the returned
                // list.
                setDegreesText(degreeArrayList);
            }

        } else if (requestCode == HOURS_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Retrieve working hours array
                daysAndHoursArray = (ArrayList<DaysAndHoursModel>) result.getSerializableExtra("daysAndHours");

                // The new list is rendered into currentHours, which is also the text the submit
                // sends.
                setHoursText();
            }
        } else if (requestCode == GALLERY) {

            // A cancelled pick returns no data and changes nothing.
            if (result != null) {
                Uri contentURI = result.getData();
                try {
                    // The picked image is decoded, re-encoded into the cache directory by
                    // saveImage, and that path becomes imagePath for the next submit.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);
                    imagePath = saveImage(bitmap);
                    Toast.makeText(SettingsActivity.this, "Image Saved!", Toast.LENGTH_SHORT).show();
                    // Clearing Glide first stops a pending load of the stored photo from replacing
                    // the new bitmap afterwards.
                    Glide.clear(usersImage);
                    usersImage.setImageBitmap(bitmap);
                    imageSource = 1;

                    // The remove button only exists in the user layout
                    if (removeImage != null) {
                        removeImage.setVisibility(View.VISIBLE);
                    }

                } catch (IOException e) {
                    // On a decode failure, imagePath and the shown picture stay as they were.
                    e.printStackTrace();
                    Toast.makeText(SettingsActivity.this, "Failed!", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == CAMERA) {
            // No data is returned when the capture was cancelled
            if (result != null && result.getExtras() != null) {
                // Without an output location, the camera returns only a small thumbnail bitmap
                // under the "data" extra, and that thumbnail is what is saved and sent.
                Bitmap thumbnail = (Bitmap) result.getExtras().get("data");
                Glide.clear(usersImage);
                usersImage.setImageBitmap(thumbnail);
                imageSource = 1;
                imagePath = saveImage(thumbnail);
                if (removeImage != null) {
                    removeImage.setVisibility(View.VISIBLE);
                }
                Toast.makeText(SettingsActivity.this, "Image Saved!", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    protected void onLogout() {
        super.onLogout();
        // Closes this screen as well when the base activity handles a logout.
        finish();
    }

    /**
     * Rebuilds the practitioner district ids and labels from the chosen districts. SparseArray
     * keys are kept in ascending order, so {7:"B", 3:"A"} yields ids "3,7" and text "A\nB". An
     * empty selection resets the ids to "", which blocks the practitioner submit, and shows
     * "Select area".
     */
    public static void setAreaOfResidence(SparseArray<String> districts) {

        String districtsPrintable = "";
        selectedDistrictIds = "";


        if (districts.size() == 0) {
            areaOfResidence.setText("Select area");
        } else {
            // Get all the selected districts
            for (int i = 0; i < districts.size(); i++) {
                int districtId = districts.keyAt(i);
                selectedDistrictIds += String.valueOf(districtId);
                districtsPrintable += districts.get(districtId);

                if (i < districts.size() - 1) {
                    districtsPrintable += "\n";
                    selectedDistrictIds += ",";
                }
            }
            areaOfResidence.setText(districtsPrintable);
        }

    }


    /**
     * Records the single residence district for the user form; any non-zero id lets the user
     * submit pass its district check.
     */
    public static void setDistrictParams(String area, int districtId) {
        areaOfResidence.setText(area);
        SettingsActivity.districtId = districtId;
    }

    /**
     * Joins the given ids with commas in the set's iteration order, e.g. {"4","9"} can give "4,9";
     * a null or empty set gives "".
     */
    private String getKeywordsIds(Set<String> keywordsAll) {
        if (keywordsAll == null || keywordsAll.size() == 0) return "";

        StringBuilder builder = new StringBuilder();
        for (String keywordId : keywordsAll) {
            builder.append(keywordId).append(',');
        }
        if (builder.length() != 0)
            builder.deleteCharAt(builder.length() - 1); // remove trailing comma

        return builder.toString();
    }


    /**
     * Splits a comma-separated id string and looks up each id, keeping input order, e.g. "3,7"
     * gives the names for 3 and 7. An unknown id adds null, a non-numeric one makes parseInt
     * throw, and a null or empty string gives an empty list.
     */
    public static ArrayList<String> getArrayForIds(String keywordIds, SparseArray<String> keywordsHash) {
        ArrayList<String> keywordsArray = new ArrayList<>();

        if (keywordIds == null || keywordIds.isEmpty())
            return keywordsArray;

        String[] keywordArray = keywordIds.split(",");
        for (int i = 0; i < keywordArray.length; i++) {
            keywordsArray.add(keywordsHash.get(Integer.parseInt(keywordArray[i])));
        }
        return keywordsArray;
    }

    /**
     * Rebuilds selectedDegreeIds and the displayed names together in list order, e.g. degrees 2
     * and 5 give "2,5" and two lines of names. An empty list resets the ids to "" and shows the
     * default degrees label.
     */
    public void setDegreesText(ArrayList<Degree> degrees) {
        String degreesText = "";
        selectedDegreeIds = "";


        if (degrees.size() == 0) {
            degreesTextView.setText(getResources().getString(R.string.degrees));
        } else {
            for (int i = 0; i < degrees.size(); i++) {
                int degreeId = degrees.get(i).getId();
                selectedDegreeIds += String.valueOf(degreeId);
                degreesText += degrees.get(i).getDegree_name();

                if (i < degrees.size() - 1) {
                    degreesText += "\n";
                    selectedDegreeIds += ",";
                }
            }
            degreesTextView.setText(degreesText);
        }
    }

    /**
     * Writes each entry as "Day: start - end" and joins entries with ", ". That is the exact
     * format initialize parses from the stored hours, so changing it also means changing that
     * parser.
     */
    private void setHoursText() {
        String hoursText;
        if (daysAndHoursArray.size() == 0) {
            hoursText = getResources().getString(R.string.hours);
        } else {
            hoursText = "";
            for (int i = 0; i < daysAndHoursArray.size(); i++) {
                DaysAndHoursModel daysAndHoursModel = daysAndHoursArray.get(i);
                hoursText += daysAndHoursModel.getDayName() + ": ";
                hoursText += daysAndHoursModel.getStartTime() + " - " + daysAndHoursModel.getEndTime();

                if (i != daysAndHoursArray.size() - 1) {
                    hoursText += ", ";
                }
            }
        }
        currentHours.setText(hoursText);
    }

    /**
     * Offers the two picture sources; item 0 opens the gallery and item 1 the camera, both
     * reporting back through onActivityResult.
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {
                "Select photo from gallery",
                "Capture photo from camera"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                choosePhotoFromGallery();
                                break;
                            case 1:
                                takePhotoFromCamera();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }


    public void choosePhotoFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The pick result arrives in onActivityResult under GALLERY, carrying the chosen image's
        // content URI.
        startActivityForResult(galleryIntent, GALLERY);
    }

    private void takePhotoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Started without an output file, so the result carries only a thumbnail bitmap.
        startActivityForResult(intent, CAMERA);
    }


    /**
     * Compresses the bitmap to JPEG at quality 90 and writes it into the app cache directory,
     * named after the current time in milliseconds. It returns the absolute path, or "" when
     * writing fails. The media scanner is told about the file after it is written.
     */
    public String saveImage(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File f;
        try {
            f = new File(getCacheDir(), Calendar.getInstance().getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
                MediaScannerConnection.scanFile(this,
                        new String[]{f.getPath()},
                        new String[]{"image/jpeg"}, null);
            } finally {
                // Closing in finally releases the stream even if the write throws; the IOException
                // is then caught below and "" is returned.
                fo.close();
            }
            return f.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Passes the current degree list so the dialog opens with those degrees checked; its result
     * comes back under DEGREES_REQUEST.
     */
    private View.OnClickListener onDegreesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent degrees = new Intent(SettingsActivity.this, DegreesArrayDialog.class);

            if (degreeArrayList != null) {
                degrees.putExtra("degrees", degreeArrayList);
            } else {
                degrees.putExtra("degrees", new ArrayList<Degree>());
            }
            startActivityForResult(degrees, DEGREES_REQUEST);
        }
    };

    /**
     * Passes the current days and hours so the dialog opens with them filled in; its result comes
     * back under HOURS_REQUEST.
     */
    private View.OnClickListener onHoursListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent daysAndHours = new Intent(SettingsActivity.this, DaysAndHoursDialog.class);

            if (daysAndHoursArray != null) {
                daysAndHours.putExtra("daysAndHours", daysAndHoursArray);
            } else {
                daysAndHours.putExtra("daysAndHours", new ArrayList<DaysAndHoursModel>());
            }

            startActivityForResult(daysAndHours, HOURS_REQUEST);
        }
    };


    /**
     * If any of the camera, read-storage or write-storage permissions is missing, all three are
     * requested and this tap does nothing else; the picture dialog opens only on a tap made once
     * all are granted.
     */
    private View.OnClickListener onImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (ActivityCompat.checkSelfPermission(SettingsActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(SettingsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(SettingsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(SettingsActivity.this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_IMAGE_PERMISSIONS);
            } else {
                showPictureDialog();
            }
        }
    };

    /**
     * Asks for confirmation in a custom dialog before clearing the picture; only the yes button
     * changes any state.
     */
    private View.OnClickListener onRemoveImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final Dialog dialog = new Dialog(SettingsActivity.this);
            LayoutInflater inflater = LayoutInflater.from(SettingsActivity.this);
            View subView = inflater.inflate(R.layout.remove_profile_image_dialog, null, false);

            Button yesButton = subView.findViewById(R.id.yes_button);
            Button noButton = subView.findViewById(R.id.no_button);


            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the placeholder, sets imageSource to 0 and clears imagePath, so the
                    // next user submit sends no picture part.
                    usersImage.setImageResource(R.drawable.users_image_background);
                    imageSource = 0;
                    imagePath = "";
                    removeImage.setVisibility(View.GONE);
                    dialog.dismiss();
                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setContentView(subView);
            dialog.show();

            // A transparent window background lets the inflated layout's own shape show; the
            // layout is set only after show, once the window exists.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Set width to 90% of the screen
            int width = (int)(getResources().getDisplayMetrics().widthPixels*0.90);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setLayout(width, height);

        }
    };
}
