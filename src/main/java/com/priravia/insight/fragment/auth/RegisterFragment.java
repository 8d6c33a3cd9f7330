/*
 * Runs the sign-up screen for two account kinds, chosen by the boolean "userType" stored in the
 * "appShared" preferences: true shows the practitioner form and false shows the patient form.
 * Picker activities for specialties, hours and degrees send their choices back through
 * onActivityResult. The district picker sends its choice through the static setAreaOfResidence. A
 * profile picture from the gallery or camera is re-saved as a JPEG and its path kept in imagePath.
 * The join button checks connectivity, validates with checkData and then calls register, which
 * sends a multipart request for practitioners or a plain one for patients. On success it stores
 * the returned profile and opens HomeActivity, and the host activity must implement AuthAction.
 */
package com.priravia.insight.fragment.auth;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.priravia.insight.R;
import com.priravia.insight.activity.HomeActivity;
import com.priravia.insight.dialog.DaysAndHoursDialog;
import com.priravia.insight.dialog.DegreesArrayDialog;
import com.priravia.insight.dialog.PrivacyDialog;
import com.priravia.insight.dialog.SpecialtiesArrayDialog;
import com.priravia.insight.fragment.facilities.SearchDistrictDialog;
import com.priravia.insight.manager.ProfileManager;
import com.priravia.insight.manager.StaticDataManager;
import com.priravia.insight.model.CountryCode;
import com.priravia.insight.model.DaysAndHoursModel;
import com.priravia.insight.model.Degree;
import com.priravia.insight.model.Fees;
import com.priravia.insight.model.SpecialtyChooserModel;
import com.priravia.insight.model.auth.RegisterResponse;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment whose fields mirror the form controls; which of them are set depends on userType, so
 * practitioner-only fields stay null in patient mode.
 */
public class RegisterFragment extends Fragment {

    /**
     * Fees from StaticDataManager with a placeholder inserted at index 0, so spinner positions and
     * list indexes line up one to one.
     */
    ArrayList<Fees> feesArrayList;
    /**
     * Starts empty for practitioners and is replaced wholesale by the hours picker's result;
     * checkData rejects an empty list.
     */
    ArrayList<DaysAndHoursModel> daysAndHoursArray;
    ArrayList<Degree> degreeArrayList;
    ArrayList<CountryCode> countryCodes;
    /**
     * Null until the specialties picker first returns; its order matches the rows in
     * specialtiesContainer, which the remove listener depends on.
     */
    ArrayList<SpecialtyChooserModel> specialtiesArray;
    /**
     * Request codes for the three picker activities; they differ from GALLERY (30) and CAMERA (40)
     * so onActivityResult can tell every result apart.
     */
    private static final int SPECIALTIES_REQUEST = 20;
    private static final int HOURS_REQUEST = 50;
    private static final int DEGREES_REQUEST = 60;
    private TextView configureHours;
    private ProgressDialog progressDialog;
    /**
     * True inflates practitioner_register_form, false inflates patient_register_form; read once
     * per onCreateView and consulted again by checkData and register.
     */
    private boolean userType;
    private View view;
    private EditText nameEt,
            emailEt,
            passwordEt,
            confirmPassEt,
            titleEt,
            descriptionEt,
            addressEt,
            mobileNumber,
            landlineNumber;
    private ImageView photoOrLogo;
    private AuthAction authListener;
    private RelativeLayout hoursLayout;
    /**
     * Static so the static setAreaOfResidence can reach it; it points at the view of the most
     * recently created instance.
     */
    private static TextView areaOfResidence;
    /**
     * Comma-joined district ids such as "3,7", rebuilt by setAreaOfResidence and sent by both
     * sign-up calls.
     */
    private static String selectedDistrictIds = "";
    /**
     * Comma-joined degree ids, rebuilt by setDegreesText and sent only in the practitioner
     * request.
     */
    private String selectedDegreeIds = "";
    private TextView degreesTv;
    private TableLayout specialtiesContainer;
    private Spinner feesSpinner, mobileCodesSpinner;
    private Spinner agesSpinner;
    private RadioGroup genderRadioGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built for both kinds but only shown and dismissed around the practitioner request.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
        // Missing key defaults to false, which means the patient form.
        userType = getContext().getSharedPreferences("appShared", Context.MODE_PRIVATE)
                .getBoolean("userType", false);
        // Views looked up in this branch exist only in the practitioner layout, so code that
        // touches them has to sit behind the same userType test, as checkData and register do.
        if (userType) {
            view = inflater.inflate(R.layout.practitioner_register_form, null);
            titleEt = view.findViewById(R.id.title_input_field);
            degreesTv = view.findViewById(R.id.degrees_tv);
            degreesTv.setOnClickListener(onDegreesListener);
            photoOrLogo = view.findViewById(R.id.facility_details_image);
            TextView selectSpecialtiesTv = view.findViewById(R.id.select_specialties_tv);
            specialtiesContainer = view.findViewById(R.id.specialty_tags_container);
            descriptionEt = view.findViewById(R.id.description_input_field);
            addressEt = view.findViewById(R.id.address_input_field);
            mobileNumber = view.findViewById(R.id.mobile_input_field);
            landlineNumber = view.findViewById(R.id.landline_input_field);
            hoursLayout = view.findViewById(R.id.hours_layout);
            configureHours = view.findViewById(R.id.configure_hours);
            hoursLayout.setOnClickListener(onHoursListener);
            feesSpinner = view.findViewById(R.id.fees_brackets);
            mobileCodesSpinner = view.findViewById(R.id.mobile_code_spinner);
            daysAndHoursArray = new ArrayList<>();
            // The casts assume StaticDataManager hands back ArrayList instances.
            feesArrayList = (ArrayList<Fees>) StaticDataManager.getInstance().getFees(getActivity());
            countryCodes = (ArrayList<CountryCode>) StaticDataManager.getInstance().getCountryCodes(getActivity());
            // Placeholder at position 0; checkData rejects the text "Select group", so the
            // position register sends as the fee id is at least 1.
            feesArrayList.add(0, new Fees(0, "Select group"));
            ArrayList<String> feesGroupsArray = new ArrayList<>();
            for (Fees fees: feesArrayList) {
                feesGroupsArray.add(fees.getFees());
            }
            ArrayAdapter<String> feesGroupsAdapter = new ArrayAdapter<>(
                    getContext(), R.layout.register_spinner_item, feesGroupsArray);
            feesSpinner.setAdapter(feesGroupsAdapter);
            ArrayList<String> isdCodesArray = new ArrayList<>();
            // Only three calling codes reach the spinner, entries with a null code are skipped,
            // and each is shown with a leading "+".
            for (CountryCode countryCode: countryCodes) {
                if (countryCode.getCountryIsdCode() != null) {
                    if (countryCode.getCountryIsdCode().equals("20") ||
                            countryCode.getCountryIsdCode().equals("975") ||
                            countryCode.getCountryIsdCode().equals("44")) {
                        isdCodesArray.add("+"+countryCode.getCountryIsdCode());
                    }
                }
            }
            ArrayAdapter<String> isdCodesAdapter = new ArrayAdapter<>(
                    getContext(), R.layout.register_spinner_item, isdCodesArray);
            mobileCodesSpinner.setAdapter(isdCodesAdapter);
            // Defaults to "+20"; if that code is absent, indexOf yields -1.
            mobileCodesSpinner.setSelection(isdCodesArray.indexOf("+20"));
            photoOrLogo.setOnClickListener(onPhotoListener);
            selectSpecialtiesTv.setOnClickListener(onSpecialtiesListener);
            // Shrinking and stretching all columns keeps each one-cell tag row within the table's
            // width.
            specialtiesContainer.setShrinkAllColumns(true);
            specialtiesContainer.setStretchAllColumns(true);
        } else {
            view = inflater.inflate(R.layout.patient_register_form, null);
            genderRadioGroup = view.findViewById(R.id.gender_radio_group);
            agesSpinner = view.findViewById(R.id.ages_categories_view);
            // Ages come from the register_ages resource; checkData rejects the item reading "Age
            // Group".
            ArrayAdapter<String> agesAdapter = new ArrayAdapter<>(getContext(),
                    R.layout.register_spinner_item, getResources().getStringArray(R.array.register_ages));
            agesSpinner.setAdapter(agesAdapter);
        }
        // These views exist in both layouts, so they are bound after the branch.
        nameEt = view.findViewById(R.id.name_input_field);
        emailEt = view.findViewById(R.id.email_input_field);
        passwordEt = view.findViewById(R.id.password_input_field);
        confirmPassEt = view.findViewById(R.id.conf_pass_input_field);
        areaOfResidence = view.findViewById(R.id.select_district_tv);
        // The district picker is started without a request code; its choice comes back through the
        // static setAreaOfResidence, not through onActivityResult.
        areaOfResidence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchDistrictDialog.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("sourceFragment", true);
                bundle.putBoolean("userType", userType);
                bundle.putBoolean("isSettings", false);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        TextView signIn = view.findViewById(R.id.register_sign_in);
        Button register = view.findViewById(R.id.join_button);
        ImageView backArrow = view.findViewById(R.id.back_arrow);
        // The back arrow and the sign-in link both return to the login fragment.
        backArrow.setOnClickListener(onBackArrowListener);
        signIn.setOnClickListener(onBackArrowListener);
        register.setOnClickListener(registerListener);
        return view;
    }

    /**
     * Dispatches on the request code; the three picker branches act only on RESULT_OK, while the
     * gallery and camera branches key off whether data was returned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SPECIALTIES_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // Rebuilds every tag from the returned list, one TableRow per specialty, so row
                // index equals list index, which onRemoveSpecialtyListener relies on.
                specialtiesContainer.removeAllViews();
                specialtiesArray =
                        (ArrayList<SpecialtyChooserModel>) data.getSerializableExtra("specialties");
                if (specialtiesArray.size() > 0) {
                    for (SpecialtyChooserModel specialtyChooserModel: specialtiesArray) {
                        TableRow specialtyRow = new TableRow(getActivity());
                        TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(
                                TableLayout.LayoutParams.MATCH_PARENT,
                                TableLayout.LayoutParams.WRAP_CONTENT);
                        rowParams.setMargins(0, 0, 10, 10);
                        RelativeLayout removableTag = (RelativeLayout)
                                LayoutInflater.from(getActivity()).inflate(R.layout.specialty_tag_table_layout, null);
                        TextView specialtyName = removableTag.findViewById(R.id.specialty_name);
                        ImageView removeSpecialtyIcon = removableTag.findViewById(R.id.remove_specialty_icon);
                        specialtyName.setText(specialtyChooserModel.getSpecialtyName());
                        // The specialty name stored as the view tag is how the remove listener
                        // finds the matching model.
                        removableTag.setTag(specialtyChooserModel.getSpecialtyName());
                        removeSpecialtyIcon.setOnClickListener(onRemoveSpecialtyListener);
                        specialtyRow.addView(removableTag);
                        specialtiesContainer.addView(specialtyRow, rowParams);
                    }
                }
            }
        } else if (requestCode == HOURS_REQUEST && resultCode == Activity.RESULT_OK) {
            // An empty result puts back the configure_hours prompt, and any other result shows
            // hours_configured.
            daysAndHoursArray = (ArrayList<DaysAndHoursModel>) data.getSerializableExtra("daysAndHours");
            if (daysAndHoursArray.size() == 0) {
                configureHours.setText(getString(R.string.configure_hours));
            } else {
                configureHours.setText(getString(R.string.hours_configured));
            }
        }
        else if (requestCode == DEGREES_REQUEST && resultCode == Activity.RESULT_OK) {
            // setDegreesText refreshes both the label and selectedDegreeIds from this list.
            degreeArrayList = (ArrayList<Degree>) data.getSerializableExtra("degrees");
            setDegreesText(degreeArrayList);
        }
        else if (requestCode == GALLERY) {
            // A cancelled pick returns no data, which skips this branch and keeps any earlier
            // image.
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    // Loads the full-size picture and saves it as a new JPEG through saveImage; an
                    // empty path is turned into an IOException so both failures share the
                    // "Failed!" toast.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), contentURI);
                    String path = saveImage(bitmap);
                    if (path.equals("")) {
                        throw new IOException("The image could not be saved");
                    }
                    imagePath = path;
                    Toast.makeText(getActivity(), "Image Saved!", Toast.LENGTH_SHORT).show();
                    photoOrLogo.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Failed!", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (requestCode == CAMERA) {
            // A cancelled capture returns no data
            if (data != null && data.getExtras() != null) {
                // Without an output file, ACTION_IMAGE_CAPTURE returns a small bitmap in the
                // "data" extra, and that bitmap is what gets saved and uploaded.
                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                String path = saveImage(thumbnail);
                if (path.equals("")) {
                    Toast.makeText(getActivity(), "Failed!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only after a successful save, so a failed save leaves imagePath and the
                // shown image unchanged.
                photoOrLogo.setImageBitmap(thumbnail);
                imagePath = path;
                Toast.makeText(getActivity(), "Image Saved!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_IMAGE_PERMISSIONS) {
            // The picture needs all three: the camera, and the storage that saveImage writes to.
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                granted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                showPictureDialog();
            } else {
                Toast.makeText(getActivity(), "You must enable this to upload image!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement AuthAction.
        authListener = (AuthAction)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment holds no reference to the activity once it is gone.
        authListener = null;
    }

    private View.OnClickListener onBackArrowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLogin();
        }
    };

    /**
     * Order matters: connectivity first, then validation, which reports only the first problem,
     * and only then the network request.
     */
    private final View.OnClickListener registerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkInternetConnection()) {
                String errors = checkData();
                if (errors != null) {
                    new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog)
                            .setMessage(errors)
                            .setPositiveButton(android.R.string.ok, null).setCancelable(true)
                            .show();
                } else {
                    register();
                }
            } else {
                Toast.makeText(getActivity(), "Please check your Internet connection!", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private final View.OnClickListener termsLinkListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view instanceof CheckBox && ((CheckBox) view).isChecked())
                        new PrivacyDialog().show(getFragmentManager(), "privacy_dialog");
                }
            };

    /**
     * Returns the first failing rule's message in a fixed order, or null when all pass.
     * Practitioner rules run first, then password rules shared by both kinds. Title, description
     * and degrees are never required, and a patient's email is not checked here. Example: a
     * password of "abc12" gives "Minimum password length is 6 characters".
     */
    private String checkData() {
        if (userType) {
            if (nameEt.getText().toString().isEmpty()) {
                return "Please enter your full name";
            }
            else if (imagePath.equals("")) {
                return "Please add an image to your profile";
            }
            else if (specialtiesArray == null) {
                return "Please choose your specialties";
            }
            else if (specialtiesArray.size() == 0) {
                return "Please choose your specialties";
            }
            else if (areaOfResidence.getText().toString().equals("Select area")) {
                return "Please select your area";
            }
            else if (addressEt.getText().toString().equals("")) {
                return "Please enter your physical address";
            }
            else if (mobileNumber.getText().toString().equals("") && (landlineNumber.getText().toString().equals(""))) {
                return "Please enter a mobile or landline phone number";
            }
            else if (daysAndHoursArray.size() == 0) {
                return "Please set your work days and hours";
            }
            else if (feesSpinner.getSelectedItem().toString().equals("Select group")) {
                return "Please select a fee range";
            }
            else if (emailEt.getText().toString().equals("")) {
                return "Please enter your email address";
            }
            else if (!emailEt.getText().toString().contains("@")) {
                return "Please enter a valid email address";
            }
        } else {
            if (genderRadioGroup.getCheckedRadioButtonId() == -1) {
                return "You need to select gender!";
            }
            else if (agesSpinner.getSelectedItem().toString().equals("Age Group")) {
                return "Please select your age group";
            }
        }
        // Password rules apply to both kinds: non-empty, at least 6 characters, and confirmed
        // exactly.
        if (passwordEt.getText().toString().equals("")) {
            return "Please choose a password";
        }
        else if (passwordEt.getText().toString().length() < 6) {
            return "Minimum password length is 6 characters";
        }
        else if (confirmPassEt.getText().toString().equals("")) {
            return "Please re-enter your password";
        }
        else if (!confirmPassEt.getText().toString().equals(passwordEt.getText().toString())) {
            return "Passwords do not match";
        }
        return null;
    }

    /**
     * Sends the sign-up request for the current userType. The name is split on single spaces: the
     * first token becomes the first name and the rest is rejoined with single spaces as the last
     * name. Example: "Ana Maria Lopez" gives "Ana" and "Maria Lopez", while "Ana" gives "Ana" and
     * "".
     */
    private void register() {
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        String email = emailEt.getText().toString();
        String password = passwordEt.getText().toString();
        // The id kept by ProfileManager is sent as the device token in both requests.
        String deviceToken = ProfileManager.getInstance(getActivity()).getId();
        String[] parts = nameEt.getText().toString().split(" ");
        String firstName = parts[0];
        String lastName = "";
        if (parts.length > 1) {
            for (int i = 1; i < parts.length; i++) {
                lastName = lastName.concat(parts[i]);
                if (i != (parts.length-1)) {
                    lastName = lastName.concat(" ");
                }
            }
        }
        if (userType) {
            String title = titleEt.getText().toString();
            String description = descriptionEt.getText().toString();
            String address = addressEt.getText().toString();
            // The code is prefixed with a space, for example "+20 1001234567", so this part
            // carries the code even when the mobile field is empty.
            String mobileNumberText = mobileCodesSpinner.getSelectedItem() + " " + mobileNumber.getText().toString();
            String landlineNumberText = landlineNumber.getText().toString();
            // The spinner position, not a value read from a Fees object, goes out as the fee group
            // id; index 0 is the placeholder that checkData rejects.
            int feesGroupId = feesSpinner.getSelectedItemPosition();
            String specialtiesText = getSpecialtyIds(specialtiesArray);
            String daysAndHoursText = "";
            // Builds "Day: start - end" entries joined by ", ", with no separator after the last;
            // for example, two entries give "Sat: 9 - 5, Sun: 10 - 2".
            for (int i = 0; i < daysAndHoursArray.size(); i++) {
                DaysAndHoursModel model = daysAndHoursArray.get(i);
                daysAndHoursText = daysAndHoursText.concat(model.getDayName()+": ")
                        .concat(model.getStartTime()+" - "+model.getEndTime());
                if (i != (daysAndHoursArray.size()-1)) {
                    daysAndHoursText = daysAndHoursText.concat(", ");
                }
            }
            // Each text field becomes a text/plain part; the arguments to signUpPractitioner below
            // must stay in the order its declaration expects.
            RequestBody deviceTokenText = RequestBody.create(MediaType.parse("text/plain"), deviceToken);
            RequestBody firstNameText = RequestBody.create(MediaType.parse("text/plain"), firstName);
            RequestBody lastNameText = RequestBody.create(MediaType.parse("text/plain"), lastName);
            RequestBody titleText = RequestBody.create(MediaType.parse("text/plain"), title);
            RequestBody specialtyIds = RequestBody.create(MediaType.parse("text/plain"), specialtiesText);
            RequestBody descriptionText = RequestBody.create(MediaType.parse("text/plain"), description);
            RequestBody districtIds = RequestBody.create(MediaType.parse("text/plain"), selectedDistrictIds);
            RequestBody mobileText = RequestBody.create(MediaType.parse("text/plain"), mobileNumberText);
            RequestBody landlineText = RequestBody.create(MediaType.parse("text/plain"), landlineNumberText);
            RequestBody addressText = RequestBody.create(MediaType.parse("text/plain"), address);
            RequestBody daysAndHours = RequestBody.create(MediaType.parse("text/plain"), daysAndHoursText);
            RequestBody feesIds = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(feesGroupId));
            RequestBody emailText = RequestBody.create(MediaType.parse("text/plain"), email);
            RequestBody passwordText = RequestBody.create(MediaType.parse("text/plain"), password);
            RequestBody degreeIds = RequestBody.create(MediaType.parse("text/plain"), selectedDegreeIds);
            // checkData has already ensured imagePath is non-empty; the file goes out as the form
            // part named "picture" under its own file name.
            File file = new File(imagePath);
            MultipartBody.Part image =
                    MultipartBody.Part.createFormData(
                            "picture", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
            progressDialog.show();
            Call<RegisterResponse> call = api.signUpPractitioner(
                    deviceTokenText,
                    firstNameText,
                    lastNameText,
                    titleText,
                    image,
                    specialtyIds,
                    descriptionText,
                    districtIds,
                    mobileText,
                    landlineText,
                    addressText,
                    daysAndHours,
                    feesIds,
                    emailText,
                    passwordText,
                    degreeIds
            );
            call.enqueue(new Callback<RegisterResponse>() {
                @Override
                public void onResponse(Call<RegisterResponse> call, final Response<RegisterResponse> response) {
                    // The callback can arrive after the fragment has left its activity, when
                    // getActivity would be null, so nothing runs then.
                    if (!isAdded()) {
                        return;
                    }
                    progressDialog.dismiss();
                    final RegisterResponse res = response.body();
                    // A missing body, for example from an error status, goes to onFailure so the
                    // user sees the same error toast.
                    if (res == null) {
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // The server's message is always shown; only tapping OK on a success value of
                    // 1 marks the details authorized, stores them and opens home, and any other
                    // value leaves the form in place.
                    new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog)
                            .setMessage(res.message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (res.success == 1) {
                                        res.details.authorized = true;
                                        ProfileManager.getInstance(getActivity()).updateCurrent(res.details);
                                        showHome();
                                    }
                                }
                            })
                            .show();
                }

                @Override
                public void onFailure(Call<RegisterResponse> call, Throwable t) {
                    if (!isAdded()) {
                        return;
                    }
                    progressDialog.dismiss();
                    // Log.d needs a message, and the throwable's may be null.
                    Log.d("REG_ERROR", String.valueOf(t.getMessage()));
                    Toast.makeText(getActivity(), "Error occurred, please try again!", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // checkData guaranteed a checked button, so the lookup finds one; its label text is
            // sent as the gender.
            String gender = ((RadioButton)genderRadioGroup.findViewById(genderRadioGroup.getCheckedRadioButtonId())).getText().toString();
            String ageRange = agesSpinner.getSelectedItem().toString();
            // Patients send plain values, with no picture or multipart body, and no progress
            // dialog is shown.
            Call<RegisterResponse> call = api.signUpPatient(deviceToken, firstName, lastName, gender, email, selectedDistrictIds, password, ageRange);
            call.enqueue(new Callback<RegisterResponse>() {
                @Override
                public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                    if (!isAdded()) {
                        return;
                    }
                    final RegisterResponse res = response.body();
                    if (res == null) {
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog)
                            .setMessage(res.message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (res.success == 1) {
                                        res.details.authorized = true;
                                        ProfileManager.getInstance(getActivity()).updateCurrent(res.details);
                                        showHome();
                                    }
                                }
                            })
                            .show();
                }

                @Override
                public void onFailure(Call<RegisterResponse> call, Throwable t) {
                    if (!isAdded()) {
                        return;
                    }
                    // Unlike the practitioner path, the patient error toast includes the failure
                    // message.
                    Toast.makeText(getActivity(), "Unable to fetch json: " + t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void computeResponse(RegisterResponse res){
        Log.d("Response",res.toString());
        if(!res.isSuccessfull()) return;
        ProfileManager.getInstance(getActivity()).update(new ProfileManager.OnUpdatingFinished() {
            @Override
            public void onFinished(ProfileManager manager, boolean success) {
                if(success) authListener.next(AuthAction.Source.Register);
                else authListener.cancel(AuthAction.Source.Register);
            }
        },true);
    }

    private String getSelectedRadioButtonText(int viewId) {
        RadioGroup radioGroup = view.findViewById(viewId);
        RadioButton selectedRadioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        return selectedRadioButton.getText().toString();
    }

    /**
     * Replaces the content container with a new LoginFragment using a fade; the transaction is not
     * added to the back stack.
     */
    private void showLogin() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        LoginFragment loginFragment = new LoginFragment();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.fragment_content, loginFragment, "fragment_content");
        transaction.commit();

    }

    /**
     * Finishing the host activity keeps Back from returning to the registration form.
     */
    private void showHome() {
        Intent intent = new Intent(getContext(), HomeActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Rebuilds the id string and the shown names in SparseArray key order. Example: {3:"North",
     * 7:"East"} gives ids "3,7" and the text "North" and "East" on separate lines. An empty array
     * resets the ids to "" and the text to "Select area", which checkData treats as no selection.
     */
    public static void setAreaOfResidence(SparseArray<String> selectedDistricts) {
        selectedDistrictIds = "";
        String areasText = "";
        if (selectedDistricts.size() == 0) {
            areaOfResidence.setText("Select area");
        } else {
            for (int i = 0; i < selectedDistricts.size(); i++) {
                int key = selectedDistricts.keyAt(i);
                selectedDistrictIds = selectedDistrictIds.concat(String.valueOf(key));
                areasText = areasText.concat(selectedDistricts.get(key));
                if (i < (selectedDistricts.size()-1)) {
                    areasText = areasText.concat("\n");
                    selectedDistrictIds = selectedDistrictIds.concat(",");
                }
            }
            getAreaOfResidence().setText(areasText);
        }
    }

    private static TextView getAreaOfResidence() {
        return areaOfResidence;
    }

    /**
     * Same pattern for degrees: ids joined by commas and names by newlines, in list order.
     * Example: degrees with ids 2 and 5 give "2,5". An empty list restores the degrees prompt and
     * leaves the ids as "".
     */
    public void setDegreesText(ArrayList<Degree> degrees) {
        selectedDegreeIds = "";
        String degreesText = "";
        if (degrees.size() == 0) {
            degreesTv.setText(getResources().getString(R.string.degrees));
        } else {
            for (int i = 0; i < degrees.size(); i++) {
                int id = degrees.get(i).getId();
                selectedDegreeIds = selectedDegreeIds.concat(String.valueOf(id));
                degreesText = degreesText.concat(degrees.get(i).getDegree_name());
                if (i < (degrees.size()-1)) {
                    degreesText = degreesText.concat("\n");
                    selectedDegreeIds = selectedDegreeIds.concat(",");
                }
            }
            degreesTv.setText(degreesText);
        }
    }

    /**
     * Joins specialty ids with commas in list order, for example ids 4 and 9 give "4,9"; an empty
     * list gives "".
     */
    private String getSpecialtyIds(ArrayList<SpecialtyChooserModel> specialtiesArray) {
        String ids = "";
        for (int i = 0; i < specialtiesArray.size(); i++) {
            ids = ids.concat(String.valueOf(specialtiesArray.get(i).getSpecialtyId()));
            if (i < (specialtiesArray.size()-1)) {
                ids = ids.concat(",");
            }
        }
        return ids;
    }

    //IMAGE CHOOSER
    private static final int REQUEST_IMAGE_PERMISSIONS = 101;
    /**
     * Empty until a picture is saved; set only after saveImage returns a non-empty path.
     */
    String imagePath="";
    private static final int GALLERY = 30, CAMERA = 40;
    /**
     * Subfolder name under the shared Pictures directory where saveImage writes files.
     */
    private static final String IMAGE_DIRECTORY = "Insight";

    /**
     * Opens the source chooser only when camera, read-storage and write-storage are all granted;
     * otherwise it requests all three, and onRequestPermissionsResult opens the chooser if every
     * one is granted.
     */
    private View.OnClickListener onPhotoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) ||
                    (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) ||
                    (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED))) {
                showPictureDialog();
            }
            else {
                // Using the fragment's requestPermissions sends the result to this fragment's
                // onRequestPermissionsResult.
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, REQUEST_IMAGE_PERMISSIONS);
            }
        }
    };

    private View.OnClickListener onSpecialtiesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the current selection, or an empty list before the first pick, and receives
            // the new list under SPECIALTIES_REQUEST.
            Intent intent = new Intent(getActivity(), SpecialtiesArrayDialog.class);
            if (specialtiesArray != null) {
                intent.putExtra("specialties", specialtiesArray);
            } else {
                intent.putExtra("specialties", new ArrayList<SpecialtyChooserModel>());
            }
            startActivityForResult(intent, SPECIALTIES_REQUEST);
        }
    };

    private View.OnClickListener onRemoveSpecialtyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag layout is taken to be the icon's direct parent; its tag holds the specialty
            // name.
            RelativeLayout specialtyRLayout = (RelativeLayout) v.getParent();
            String tag = specialtyRLayout.getTag().toString();
            // Keeps the index of the last model whose name matches the tag; that index is removed
            // from both the list and the container, so the two stay aligned.
            int position = 0, i = 0;
            for (SpecialtyChooserModel model: specialtiesArray) {
                if (model.getSpecialtyName().equals(tag)) {
                    position = i;
                }
                i++;
            }
            specialtiesArray.remove(position);
            specialtiesContainer.removeViewAt(position);
            specialtiesContainer.requestLayout();
        }
    };

    private View.OnClickListener onHoursListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hands over the current hours list, or an empty one, and the result returns under
            // HOURS_REQUEST.
            Intent intent = new Intent(getActivity(), DaysAndHoursDialog.class);
            if (daysAndHoursArray != null) {
                intent.putExtra("daysAndHours", daysAndHoursArray);
            } else {
                intent.putExtra("daysAndHours", new ArrayList<DaysAndHoursModel>());
            }
            startActivityForResult(intent, HOURS_REQUEST);
        }
    };

    private View.OnClickListener onDegreesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hands over the current degrees, or an empty list, and the result returns under
            // DEGREES_REQUEST.
            Intent intent = new Intent(getActivity(), DegreesArrayDialog.class);
            if (degreeArrayList != null) {
                intent.putExtra("degrees", degreeArrayList);
            } else {
                intent.putExtra("degrees", new ArrayList<Degree>());
            }
            startActivityForResult(intent, DEGREES_REQUEST);
        }
    };

    private void showPictureDialog(){
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getActivity());
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {
                "Select photo from gallery",
                "Capture photo from camera" };
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the gallery and item 1 the camera, matching the order of
                        // pictureDialogItems.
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

    /**
     * The chosen image's URI comes back in onActivityResult under GALLERY.
     */
    public void choosePhotoFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }
    /**
     * No output file is given, so the camera returns only a thumbnail bitmap in the result extras.
     */
    private void takePhotoFromCamera() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA);
    }

    /**
     * Compresses the bitmap to JPEG at quality 90 in memory, then writes it to Pictures/Insight
     * under a name from the current time in milliseconds plus ".jpg". It returns the file's
     * absolute path, or "" after an IOException, which every caller treats as failure.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File imageDirectory = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY);
        // Have the object build the directory structure, if needed.
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }
        try {
            File f = new File(imageDirectory, Calendar.getInstance()
                    .getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            // The finally block closes the stream even when the write throws.
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            // Registers the new file with the media scanner so it shows up as a JPEG in the
            // device's media store.
            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{f.getPath()},
                    new String[]{"image/jpeg"}, null);
            Log.d("TAG", "File Saved::--->" + f.getAbsolutePath());
            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * True only when an active network exists and is connected or connecting; no active network
     * gives false.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

}
