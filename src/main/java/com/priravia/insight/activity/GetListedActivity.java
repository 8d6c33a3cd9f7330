/*
 * Collects a listing application for a facility or practitioner and posts it as a multipart form.
 * onCreate wires the form: a loader fetches specialties in the background into the autocomplete
 * adapter, and picks from it fill selectedSpecialties, which appear as removable chips. The upload
 * containers ask for storage permission before the UploadsUtil choosers set licencePathes and
 * photoArray. The send button runs validateFields, then reads every field, adds the chosen files
 * and the comma-joined specialty ids, and enqueues the request; the response dialog can send the
 * user to HomeActivity with the task cleared, and a back press asks for confirmation before the
 * same navigation.
 */
package com.priravia.insight.activity;

import android.Manifest;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priravia.insight.R;
import com.priravia.insight.adapter.GetListedSpecialtiesAdapter;
import com.priravia.insight.helper.UploadsUtil;
import com.priravia.insight.manager.StaticDataManager;
import com.priravia.insight.model.ListingResponse;
import com.priravia.insight.model.Specialty;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class GetListedActivity extends AppCompatActivity {

    /**
     * Request codes passed to requestPermissions; onRequestPermissionsResult uses them to decide
     * whether the file chooser or the image chooser runs after a grant.
     */
    private static final int RequestExternalStorageForFile = 1002;
    private static final int RequestExternalStorageForImage = 1003;
    /**
     * Upper bound on selectedSpecialties; onSpecialtiesItemSelected ignores any pick beyond it.
     */
    private static final int SpecialtiesCount = 5;

    private AutoCompleteTextView specialtiesText;
    private GetListedSpecialtiesAdapter adapter;
    private CustomAutoCompleteAdapter autoCompleteAdapter;

    /**
     * Full specialty catalogue from the loader; it is null until onLoadFinished, and until then
     * getSpecialtiesIds returns an empty string.
     */
    private List<Specialty> specialties;
    /**
     * Names chosen by the user, in pick order; the same list object is handed to
     * GetListedSpecialtiesAdapter, so each change here is followed by a notifyItem call.
     */
    private final List<String> selectedSpecialties = new ArrayList<>();
    /**
     * Set by the file chooser callback; each new choice replaces the previous list rather than
     * adding to it.
     */
    private List<String> licencePathes;
    /**
     * Image bytes from the gallery chooser; it stays null when no logo was picked, and then no
     * photo part is sent.
     */
    private byte[] photoArray;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_listed);
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        Button send = findViewById(R.id.get_listed_send);
        send.setOnClickListener(sendButtonListener);

        // Must run before any specialty can be selected, because onSpecialtiesItemSelected and
        // closeItemListener both notify adapter, which is created here.
        initSelectedSpecialties(findViewById(R.id.get_listed_specialties_selected));

        View parentLayout = findViewById(R.id.relativeLayout);
        // Touching the background hides the soft keyboard; returning true consumes the touch.
        parentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                View focused = getCurrentFocus();
                if (focused != null) {
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }
                return true;
            }
        });

        autoCompleteAdapter = new CustomAutoCompleteAdapter(this, android.R.layout.simple_list_item_1);
        specialtiesText = findViewById(R.id.get_listed_specialties);
        specialtiesText.setOnItemClickListener(itemSelectListener);
        // Shows the whole suggestion list on focus or tap, not only after the user types.
        specialtiesText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    specialtiesText.showDropDown();
                }
            }
        });
        specialtiesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                specialtiesText.showDropDown();
            }
        });
        specialtiesText.setAdapter(autoCompleteAdapter);

        findViewById(R.id.get_listed_upload_file_container).setOnClickListener(uploadFileContainerListener);
        findViewById(R.id.get_listed_upload_logo_container).setOnClickListener(uploadLogoContainerListener);

        EditText lastEditText = findViewById(R.id.get_listed_directly_email);
        lastEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false keeps the default handling for every action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager in = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    ScrollView sv = findViewById(R.id.scroll_container);
                    sv.fullScroll(ScrollView.FOCUS_DOWN);
                }
                return false;
            }
        });

        // Loader id 1001; forceLoad starts loadInBackground at once, and onLoadFinished then fills
        // the autocomplete list through updateSpecialties.
        getLoaderManager().initLoader(1001, savedInstanceState, new LoadSpecialtiesLoaderCallbacks()).forceLoad();
    }

    private final View.OnClickListener sendButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Validation stops at the first failing field, so the progress dialog and the request
            // only follow a fully valid form.
            if(!validateFields()) {
                return;
            }
            progressDialog.show();

            final String type = isFacilitySelected() ? "facility" : "practitioner";
            final String name = getEditTextData(R.id.get_listed_name);
            final String address = getEditTextData(R.id.get_listed_address);
            String phone = getEditTextData(R.id.get_listed_phone);
            final String email = getEditTextData(R.id.get_listed_email);
            final String hours = getEditTextData(R.id.get_listed_hours);
            String facebook = getEditTextData(R.id.get_listed_facebook);
            String instagram = getEditTextData(R.id.get_listed_instagram);
            String linkedin = getEditTextData(R.id.get_listed_linkedIn);
            String twitter = getEditTextData(R.id.get_listed_twitter);
            String directlyFees = getEditTextData(R.id.get_listed_fees);
            String directlyPhone = getEditTextData(R.id.get_listed_directly_phone);
            String directlyEmail = getEditTextData(R.id.get_listed_directly_email);
            String about = getEditTextData(R.id.get_listed_about);

            String services = getSpecialtiesIds();

            RequestBody photoRequest = getPhotoRequest(photoArray);

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("null", "null");

            if(photoRequest != null) {
                builder.addFormDataPart("photo", "image.jpg", photoRequest);
            }

            if(licencePathes != null) {
                // Parts are named license, license_0, license_1, ...
                for (int i = 0; i < licencePathes.size(); i++) {
                    String path = licencePathes.get(i);
                    RequestBody fileRequest = getFileRequest(path);
                    // The extension is the text after the last dot of the path.
                    String[] parts = path.split("\\.");
                    String ext = parts[parts.length - 1];
                    // For three files, i = 0, 1, 2 give part names license, license_0, license_1
                    // and file names file_1, file_2, file_3, each with its own path's extension.
                    String nameIndex = i == 0 ? "" : "_" + (i - 1);

                    builder.addFormDataPart("license" + nameIndex, "file_" + (i + 1) + "." + ext, fileRequest);
                }
            }

            builder.addFormDataPart("type", type);
            builder.addFormDataPart("name", name);
            builder.addFormDataPart("address", address);
            builder.addFormDataPart("phone", phone);
            builder.addFormDataPart("email", email);
            builder.addFormDataPart("hours", hours);
            builder.addFormDataPart("facebook", facebook);
            builder.addFormDataPart("instagram", instagram);
            builder.addFormDataPart("linkedin", linkedin);
            builder.addFormDataPart("twitter", twitter);
            // services carries ids such as 3,7 rather than names; see getSpecialtiesIds.
            builder.addFormDataPart("services", services);
            builder.addFormDataPart("fees", directlyFees);
            builder.addFormDataPart("direct_phone", directlyPhone);
            builder.addFormDataPart("direct_email", directlyEmail);
            builder.addFormDataPart("brief", about);

            Retrofit retrofit = ApiClient.getListedClient();
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            Call<ListingResponse> responseCall = apiInterface.setListing(builder.build());
            // Callbacks run asynchronously once the server answers or the call fails; both
            // branches dismiss the progress dialog.
            responseCall.enqueue(new Callback<ListingResponse>() {
                @Override
                public void onResponse(Call<ListingResponse> call, final Response<ListingResponse> response) {
                    // A response without a parsed body, such as an error status, only closes the
                    // progress dialog.
                    progressDialog.dismiss();
                    ListingResponse body = response.body();
                    if(body != null) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(GetListedActivity.this, R.style.CustomAlertDialog);
                        alertDialog.setTitle("Update user");
                        alertDialog.setMessage(body.message);
                        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Navigation happens only after the user taps Ok and only for a
                                // successful status; CLEAR_TASK with NEW_TASK leaves HomeActivity
                                // as the only activity in a fresh task.
                                if(response.isSuccessful()) {
                                    Intent intent = new Intent(GetListedActivity.this, HomeActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        });
                        alertDialog.show();
                    }
                }

                @Override
                public void onFailure(Call<ListingResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    // A network or conversion failure shows the throwable's message as a toast;
                    // the form keeps its contents so the user can send again.
                    Toast.makeText(GetListedActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    private final View.OnClickListener uploadFileContainerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // If storage permission is missing, the chooser is not opened here but later from
            // onRequestPermissionsResult once the user grants it.
            int storagePermission = ActivityCompat.checkSelfPermission(GetListedActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (storagePermission == PackageManager.PERMISSION_GRANTED){
                chooseFile();
            } else {
                ActivityCompat.requestPermissions(GetListedActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestExternalStorageForFile);
            }
        }
    };

    private final View.OnClickListener uploadLogoContainerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int storagePermission = ActivityCompat.checkSelfPermission(GetListedActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (storagePermission == PackageManager.PERMISSION_GRANTED){
                chooseImage();
            } else {
                ActivityCompat.requestPermissions(GetListedActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestExternalStorageForImage);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied or cancelled request, including an empty grantResults, does nothing, so the
        // user must tap the container again.
        switch (requestCode){
            case RequestExternalStorageForFile:
                if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    chooseFile();
                }
                break;
            case RequestExternalStorageForImage:
                if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    chooseImage();
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is handed to UploadsUtil with this activity; licencePathes and photoArray
        // are only set by the listeners passed to UploadsUtil in chooseFile and chooseImage.
        UploadsUtil.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so leaving always goes through this dialog; Ok restarts
        // HomeActivity as a fresh task, while Cancel or a tap outside keeps the form.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog);

        alertDialog.setCancelable(true);
        alertDialog.setNegativeButton(android.R.string.cancel, null);
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(GetListedActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        alertDialog.setMessage(R.string.get_listed_cancel_dialog);
        alertDialog.show();
    }

    private void chooseFile() {
        // Whatever list the chooser returns replaces licencePathes as a whole.
        UploadsUtil.chooseFile(this, true, new UploadsUtil.GetFilePathListener() {
            @Override
            public void onGetFilePathFinished(List<String> filePathArray) {
                licencePathes = filePathArray;
            }
        });
    }

    private void chooseImage() {
        UploadsUtil.chooseImageFromGallery(this, new UploadsUtil.GetImageDataListener() {
            @Override
            public void onGetImageDataFinished(byte[] imageArray) {
                photoArray = imageArray;
            }
        });
    }

    /**
     * Keeps the full Specialty objects for id lookup and gives only their names, in the same
     * order, to the autocomplete adapter; clearing first stops a reload from duplicating entries.
     */
    private void updateSpecialties(List<Specialty> specialties) {
        this.specialties = specialties;

        autoCompleteAdapter.clear();
        List<String> names = new ArrayList<>(specialties.size());
        for (Specialty specialty : specialties) {
            names.add(specialty.getName());
        }
        autoCompleteAdapter.addAll(names);
    }

    private void onSpecialtiesItemSelected(String specialty) {
        // Case-insensitive duplicate check plus the five-item cap; a rejected pick is dropped
        // silently, but the text box is still cleared.
        if (selectedSpecialties.size() < SpecialtiesCount && findPositionByItem(specialty) == -1) {
            selectedSpecialties.add(specialty);
            // New names are appended, so the inserted position is the new last index.
            adapter.notifyItemInserted(selectedSpecialties.size() - 1);
        }
        specialtiesText.setText("");
    }

    private void initSelectedSpecialties(RecyclerView view) {
        adapter = new GetListedSpecialtiesAdapter(selectedSpecialties, closeItemListener);

        FlowLayoutManager manager = new FlowLayoutManager();
        // Chips wrap freely and align left, with no limit on how many fit on one line.
        manager.removeItemPerLineLimit();
        manager.setAutoMeasureEnabled(true);
        manager.setAlignment(Alignment.LEFT);

        view.setLayoutManager(manager);
        view.setAdapter(adapter);
    }

    private String getEditTextData(int resId) {
        EditText editText = findViewById(resId);
        return editText.getText().toString();
    }

    /**
     * Linear case-insensitive search that returns -1 when the name is absent; for ["Yoga",
     * "Diet"], "diet" gives 1.
     */
    private int findPositionByItem(String specialty) {
        for (int i = 0; i < selectedSpecialties.size(); i++) {
            if (selectedSpecialties.get(i).equalsIgnoreCase(specialty)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Maps each selected name to the id of the first catalogue entry with the same name, ignoring
     * case, and joins the ids with commas. Example: Yoga and Diet with ids 3 and 7 give "3,7";
     * names with no match are skipped, and an empty selection gives "".
     */
    private String getSpecialtiesIds() {
        if(specialties == null) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        for (String specialty : selectedSpecialties) {
            for (Specialty s : specialties) {
                if(specialty.equalsIgnoreCase(s.getName())) {
                    result.append(s.getId());
                    result.append(',');
                    break;
                }
            }
        }
        // Drops the trailing comma that the loop leaves after the last id.
        if(result.length() != 0) {
            result.deleteCharAt(result.length() - 1);
        }

        return result.toString();
    }

    private RequestBody getPhotoRequest(byte[] photoArray) {
        if(photoArray == null) {
            return null;
        }

        return RequestBody.create(MediaType.parse("image/*"), photoArray);
    }

    private RequestBody getFileRequest(String path) {
        // A file of unknown type is sent as plain bytes.
        String type = getMimeType(path);
        return RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), new File(path));
    }

    /**
     * Returns null when MimeTypeMap has no mapping for the extension; getFileRequest then falls
     * back to application/octet-stream.
     */
    private String getMimeType(String url) {
        String[] parts = url.split("\\.");
        String extension = parts[parts.length - 1];
        String type = null;

        if(extension != null) {
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            type = mimeTypeMap.getMimeTypeFromExtension(extension);
        }

        return type;
    }

    /**
     * Checks run in form order and return at the first failure, so only one error shows per tap:
     * an empty or badly formed text field gets an inline error, while an empty specialty list or
     * an oversized file gets a dialog.
     */
    private boolean validateFields() {
        if(!isEmptyValidation(R.id.get_listed_name, R.string.error_required_field)) {
            return false;
        }
        if(!isEmptyValidation(R.id.get_listed_address, R.string.error_required_field)) {
            return false;
        }
        if(!isEmptyValidation(R.id.get_listed_phone, R.string.error_required_field)) {
            return false;
        }
        if(!isEmptyValidation(R.id.get_listed_email, R.string.error_required_field)) {
            return false;
        }
        if(!emailValidation(R.id.get_listed_email, R.string.error_incorrect_email)) {
            return false;
        }
        if(!isEmptyValidation(R.id.get_listed_hours, R.string.error_required_field)) {
            return false;
        }
        if(selectedSpecialties.isEmpty()) {
            showErrorDialog(getString(R.string.error_empty_specialty));
            return false;
        }
        if(!isEmptyValidation(R.id.get_listed_fees, R.string.error_required_field)) {
            return false;
        }
        if(!isEmptyValidation(R.id.get_listed_directly_phone, R.string.error_required_field)) {
            return false;
        }
        if(!isEmptyValidation(R.id.get_listed_directly_email, R.string.error_required_field)) {
            return false;
        }
        if(!emailValidation(R.id.get_listed_directly_email, R.string.error_incorrect_email)) {
            return false;
        }
        if(licencePathes != null) {
            for (String path : licencePathes) {
                // 5242880 = 5 × 1024 × 1024 bytes; a file of exactly that size is already
                // rejected.
                if (new File(path).length() >= 5242880L) {
                    showErrorDialog(getString(R.string.error_big_license_file));
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Whitespace-only text counts as empty; an id not found in the layout fails without showing
     * any error.
     */
    private boolean isEmptyValidation(int resId, int errorResId) {
        EditText editText = findViewById(resId);
        if(editText == null) {
            return false;
        }

        String text = editText.getText().toString().trim();
        boolean validate = !text.isEmpty();
        if(!validate) {
            editText.setError(getString(errorResId));
        }
        return validate;
    }

    private boolean emailValidation(int resId, int errorResId) {
        EditText editText = findViewById(resId);
        if(editText == null) {
            return false;
        }
        String text = editText.getText().toString().trim();

        // Trimmed text must match the platform's Patterns.EMAIL_ADDRESS.
        boolean validate = !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
        if(!validate) {
            editText.setError(getString(errorResId));
        }
        return validate;
    }

    private void showErrorDialog(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        alertDialog.setTitle("Warning");
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("Ok", null);
        alertDialog.show();
    }

    /**
     * Any state other than the facility radio button being checked is sent as practitioner.
     */
    private boolean isFacilitySelected() {
        RadioButton facility = findViewById(R.id.get_listed_rb_facility);
        return facility.isChecked();
    }

    /**
     * A plain ArrayAdapter of names that uses ArrayAdapter's own filtering for the suggestions.
     */
    public class CustomAutoCompleteAdapter extends ArrayAdapter<String> {

        public CustomAutoCompleteAdapter(Context context, int resource) {
            super(context, resource);
        }
    }

    private final GetListedSpecialtiesAdapter.OnCloseListener closeItemListener = new GetListedSpecialtiesAdapter.OnCloseListener() {
        @Override
        public void onClose(String specialty) {
            // The chip's name is matched case-insensitively to find the index that is removed and
            // notified.
            int position = findPositionByItem(specialty);
            selectedSpecialties.remove(position);
            adapter.notifyItemRemoved(position);
        }
    };

    private final AdapterView.OnItemClickListener itemSelectListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Reads the text of the clicked row, which is a TextView because the adapter uses
            // simple_list_item_1.
            String data = ((TextView)view).getText().toString();
            onSpecialtiesItemSelected(data);
        }
    };

    public class LoadSpecialtiesLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<Specialty>> {

        @Override
        public Loader<List<Specialty>> onCreateLoader(int id, Bundle args) {
            // Creates a new loader for this activity; onLoaderReset does nothing, and the last
            // loaded specialties stay in place.
            return new LoadSpecialtiesLoader(GetListedActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<List<Specialty>> loader, List<Specialty> data) {
            updateSpecialties(data);
        }

        @Override
        public void onLoaderReset(Loader<List<Specialty>> loader) {

        }
    }

    /**
     * A static nested class, so it keeps no reference to the enclosing activity instance.
     */
    public static class LoadSpecialtiesLoader extends AsyncTaskLoader<List<Specialty>> {

        public LoadSpecialtiesLoader(Context context) {
            super(context);
        }

        @Override
        public List<Specialty> loadInBackground() {
            // Runs on a background thread; LoaderManager delivers the result to onLoadFinished on
            // the main thread.
            return StaticDataManager.getInstance().getSpecialties(getContext());
        }
    }
}
