/*
 * Shows one event either read-only or as an editable form, and submits the form as a multipart
 * request. getViewId reads two flags from the "appShared" preferences and picks the layout.
 * initialize then fills the venue and currency spinners and, by the same flags, shows the event
 * found through the intent id, fills the form with it for changing, or leaves the form blank for a
 * new event. A picture is chosen through a permission check, a chooser dialog and
 * onActivityResult, which saves the bitmap to the cache directory and keeps its path in imagePath.
 * On submit the checked fields, a picture file and an optional event id go to
 * ApiInterface.manageEvent, and the server's message is shown before the activity finishes.
 */
package com.priravia.insight.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.priravia.insight.R;
import com.priravia.insight.helper.Tools;
import com.priravia.insight.manager.ProfileManager;
import com.priravia.insight.manager.StaticDataManager;
import com.priravia.insight.model.Currency;
import com.priravia.insight.model.SendFeedbackResponse;
import com.priravia.insight.model.Venue;
import com.priravia.insight.model.events.Event;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventDetailsActivity extends BaseActivity {

    /**
     * Event image names are appended to this with one more "/" in initialize, so an image named
     * "a.jpg" loads from the base URL plus "uploads//a.jpg".
     */
    private static final String ROOT_IMAGE_URL = ApiClient.getBaseUrl() + "uploads/";
    /**
     * GALLERY and CAMERA tell the two startActivityForResult calls apart in onActivityResult;
     * REQUEST_IMAGE_PERMISSIONS tags both permission requests.
     */
    private static final int GALLERY = 30, CAMERA = 40, REQUEST_IMAGE_PERMISSIONS = 101;

    /**
     * Intent extra holding the int id that getEvent looks up; a missing key reads as -1, which
     * getEvent treats as no event.
     */
    public static final String EXTRA_EVENT_ID = "extra_event_id";
    /**
     * Keys in the "appShared" preferences read by getViewId: PREF_NEW_EVENT chooses the form over
     * the read-only layout, and within the form PREF_EVENT_TYPE chooses changing an existing event
     * over creating one.
     */
    public static final String PREF_EVENT_TYPE = "event_type";
    public static final String PREF_NEW_EVENT = "new_event";
    
    SharedPreferences sharedPreferences;
    
    /**
     * Assigned only in getViewId, so every branch in initialize depends on getViewId having run
     * first; both default to false when the keys are absent.
     */
    boolean eventType, newEvent;
    /**
     * Resolved from the intent id in the read-only and change paths and left null when creating;
     * the email and phone listeners and the submit id part read it.
     */
    private Event event;
    private ProgressDialog progressDialog;
    /**
     * Absolute path of the last saved picture, or "" when none was saved or saving failed; submit
     * checks for "" to decide which file to upload.
     */
    private String imagePath = "";
    private ImageView venueImage;

    /**
     * Opens a mail composer to the event's facility address with the subject "Booking Request"; it
     * reads the event field, so it needs an event to be resolved.
     */
    private final View.OnClickListener emailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String mail = event.getFacilityEmail();
            Intent emailIntent = Tools.createMailIntent(EventDetailsActivity.this,
                    mail,
                    "Booking Request");
            startActivity(emailIntent);
        }
    };

    /**
     * Builds a dial intent for the facility phone of the current event through Tools and starts
     * it; like the email listener it needs event to be set.
     */
    private final View.OnClickListener phoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phone = event.getFacilityPhone();
            Intent phoneIntent = Tools.createPhoneIntent(phone);
            startActivity(phoneIntent);
        }
    };

    /**
     * Shared by the start, end and early-bird deadline fields; the clicked view is cast to
     * EditText and receives the picked date, so it should only be set on EditText views.
     */
    private final View.OnClickListener onDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, hence the +1, and no zero padding is added: month
                    // index 2 and day 5 give year + "/3/5".
                    String date = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                    ((EditText) v).setText(date);
                }
            };

            // Today's date both opens the picker and becomes its minimum, so days before today
            // cannot be picked.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(EventDetailsActivity.this, dateListener, year, month, day);
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
            datePickerDialog.show();
        }
    };
    
    /**
     * Asks for camera and both storage permissions only when none of the three is granted; if any
     * one is already granted it opens the chooser at once, and takePhotoFromCamera checks the
     * camera permission again.
     */
    private final View.OnClickListener onVenueImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ActivityCompat.checkSelfPermission(EventDetailsActivity.this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(EventDetailsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(EventDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(EventDetailsActivity.this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_IMAGE_PERMISSIONS);
            } else {
                showPictureDialog();
            }
        }
    };  

    /**
     * resultCode is not checked, so only a null Intent (or null extras for the camera) stops the
     * update. Each handled branch shows the new bitmap and sets imagePath from saveImage, which
     * submit later uploads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GALLERY) {
            if (data != null) {
                // The gallery returns a content URI, decoded at full size through the content
                // resolver; an IOException leaves imagePath and the view unchanged and shows
                // "Failed!".
                Uri contentURI = data.getData();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);
                    imagePath = saveImage(bitmap);
                    Toast.makeText(this, "Image Saved!", Toast.LENGTH_SHORT).show();
                    // Cancels any Glide load still targeting the view, so a late network image
                    // cannot overwrite the picked bitmap set on the next line.
                    Glide.clear(venueImage);
                    venueImage.setImageBitmap(bitmap);
                    venueImage.setVisibility(View.VISIBLE);

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == CAMERA) {
            // a cancelled capture delivers no data
            if (data != null && data.getExtras() != null) {
                // The capture intent is started without an output URI, so the result is only the
                // small thumbnail bitmap under the "data" extra.
                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                Glide.clear(venueImage);
                venueImage.setImageBitmap(thumbnail);
                venueImage.setVisibility(View.VISIBLE);

                // If saving throws, saveImage returns "" and submit falls back to the view's
                // drawing cache instead of this file.
                imagePath = saveImage(thumbnail);
                Toast.makeText(this, "Image Saved!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the parts common to all layouts, then branches on newEvent, which getViewId set, and
     * within the form on eventType.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Shown just before the API call and dismissed in both callbacks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        
        //set the statusBar color
        Window window = this.getWindow();
        window.setStatusBarColor(getColor(R.color.wetasphalt));

        RelativeLayout appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.setBackgroundColor(getColor(R.color.wetasphalt));
        // Replaces the app bar's layout params with full width and a height taken from a dimension
        // resource.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.who_we_are_top));
        appBarLayout.setLayoutParams(layoutParams);
        
        venueImage = findViewById(R.id.iv_venue);
        // Lets submit read the currently displayed picture through getDrawingCache when no picture
        // file was saved.
        venueImage.setDrawingCacheEnabled(true);

        //-->Venue Spinner
        final Spinner venuesSpinner = findViewById(R.id.venues_dropdown);

        //get All Venues
        final List<Venue> venuesList = StaticDataManager.getInstance().getVenues(this);

        // The placeholder at index 0 shifts every venue by one: spinner position p maps to
        // venuesList.get(p - 1); with two venues, position 2 is venuesList index 1. Submit relies
        // on this offset.
        List<String> venuesNames = new ArrayList<>();
        venuesNames.add("Select Venue");

        for (Venue venue : venuesList) {
            venuesNames.add(venue.getName());
        }
        ArrayAdapter<String> venuesAdapter = new ArrayAdapter<>(this, R.layout.new_inquiry_dropdown, venuesNames);

        venuesSpinner.setAdapter(venuesAdapter);
        //<-- Venue Spinner
        
        //-->Currencies Spinner
        final List<Currency> currenciesList = StaticDataManager.getInstance().getCurrencies(this);

        // The same one-slot offset applies to currencies, listed by symbol; submit rejects
        // position 0, which keeps the later p - 1 lookup in range.
        List<String> currenciesNames = new ArrayList<>();
        currenciesNames.add("Select Currency");

        for (Currency currency : currenciesList) {
            currenciesNames.add(currency.getSymbol());
        }
        final Spinner currenciesSpinner = findViewById(R.id.currencies_dropdown);
        ArrayAdapter<String> currenciesAdapter = new ArrayAdapter<>(this, R.layout.new_inquiry_dropdown, currenciesNames);

        currenciesSpinner.setAdapter(currenciesAdapter);
        //<-- Currencies Spinner

        if (!newEvent) {
            TextView tvTitleBar = findViewById(R.id.tvTitleBar);
            tvTitleBar.setText(getString(R.string.event_details));

            setToolbarImage(R.drawable.logo);

            // A missing intent, missing extras, absent id or an id not in EventsActivity.events
            // all end the activity before any view reads the event.
            event = getEvent();
            if (event == null) {
                finish();
                return;
            }

            TextView eventDetailsMainTitle = findViewById(R.id.event_title);
            eventDetailsMainTitle.setText(Tools.capitalizeFirstChar(event.getTitle()));
            
            LinearLayout linearEventVenue = findViewById(R.id.ll_venue);
            if (event.getVenueId() != 0) {
                linearEventVenue.setVisibility(View.VISIBLE);
                // Selects the venue by matching the venue's string form against the names list, so
                // it lands on the right row only when that string equals a venue name; the spinner
                // is then locked.
                venuesSpinner.setSelection(venuesNames.indexOf(event.getVenue().toString()));
                venuesSpinner.setEnabled(false);
            } else {
                linearEventVenue.setVisibility(View.GONE);
            }

            // The image counts as missing when it is null, empty, or the text "null" in any case;
            // concatenating with "" turns the value into its string form before comparing.
            if (!(event.getImage() == null || ("" + event.getImage()).equalsIgnoreCase("") || ("" + event.getImage()).equalsIgnoreCase("null"))) {
                venueImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(ROOT_IMAGE_URL + "/" + event.getImage()).asBitmap().error(R.drawable.logo_error_image).fitCenter().into(venueImage);
            } else {
                venueImage.setVisibility(View.GONE);
            }

            // Start date, end date and description rows are each hidden when the value is empty;
            // the calls assume these getters never return null.
            LinearLayout startDateLayout = findViewById(R.id.start_date_linear);
            if (!event.getStartDate().equals("")) {
                startDateLayout.setVisibility(View.VISIBLE);
                TextView startDateTextView = findViewById(R.id.start_date_tv);
                // Dashes become slashes here, so a stored "a-b-c" is shown as "a/b/c"; the edit
                // form shows the stored text as it is.
                startDateTextView.setText(getCorrectDateFormat(event.getStartDate()));
            } else {
                startDateLayout.setVisibility(View.GONE);
            }

            LinearLayout endDateLayout = findViewById(R.id.end_date_linear);
            if (!event.getEndDate().equals("")) {
                endDateLayout.setVisibility(View.VISIBLE);
                TextView endDateTextView = findViewById(R.id.end_date_tv);
                endDateTextView.setText(getCorrectDateFormat(event.getEndDate()));
            } else {
                endDateLayout.setVisibility(View.GONE);
            }

            LinearLayout descriptionLayout = findViewById(R.id.description_linear);
            if (!event.getDescription().equals("")) {
                descriptionLayout.setVisibility(View.VISIBLE);
                TextView descriptionTextView = findViewById(R.id.description_tv);
                descriptionTextView.setText(event.getDescription());
            } else {
                descriptionLayout.setVisibility(View.GONE);
            }

            TextView priceTextView = findViewById(R.id.price_tv);
            priceTextView.setText(String.valueOf(event.getPrice()));
            
            // Selects the currency whose symbol equals the event's currency text, then locks the
            // spinner.
            currenciesSpinner.setSelection(currenciesNames.indexOf(event.getCurrency()));
            currenciesSpinner.setEnabled(false);

            LinearLayout frequencyLayout = findViewById(R.id.frequency_linear);
            
            CheckBox recYesCheckBox = findViewById(R.id.rec_yes_checkbox);
            CheckBox recNoCheckBox = findViewById(R.id.rec_no_checkbox);
            
            // 1 means recurring; both boxes are set explicitly so exactly one is ticked, and both
            // are disabled afterwards so the read-only state cannot change.
            if (event.getIsRecurring() == 1) {
                frequencyLayout.setVisibility(View.VISIBLE);
                recYesCheckBox.setChecked(true);
                recNoCheckBox.setChecked(false);
                TextView frequencyTextView = findViewById(R.id.frequency_tv);
                // The frequency text is shown after a fixed "Every " prefix.
                frequencyTextView.setText("Every " + event.getFrequency());
            } else {
                frequencyLayout.setVisibility(View.GONE);
                recYesCheckBox.setChecked(false);
                recNoCheckBox.setChecked(true);
            }
            
            recYesCheckBox.setEnabled(false);
            recNoCheckBox.setEnabled(false);

            LinearLayout earlyBirdAmountLayout = findViewById(R.id.early_bird_amount_linear);
            LinearLayout earlyBirdDeadlineLayout = findViewById(R.id.early_bird_deadline_linear);
            
            CheckBox earlyYesCheckBox = findViewById(R.id.early_yes_checkbox);
            CheckBox earlyNoCheckBox = findViewById(R.id.early_no_checkbox);
            
            // 1 means an early-bird discount exists; amount and deadline rows show only then, and
            // the two boxes are set and locked like the recurring pair.
            if (event.getEarlyBird() == 1) {
                earlyBirdAmountLayout.setVisibility(View.VISIBLE);
                earlyBirdDeadlineLayout.setVisibility(View.VISIBLE);
                
                earlyYesCheckBox.setChecked(true);
                earlyNoCheckBox.setChecked(false);

                TextView earlyAmountTextView = findViewById(R.id.early_amount_tv);
                TextView earlyDeadlineTextView = findViewById(R.id.early_deadline_tv);

                earlyAmountTextView.setText(String.valueOf(event.getEarlyBirdAmount()));
                earlyDeadlineTextView.setText(event.getEarlyBirdDeadline());
            } else {
                earlyBirdAmountLayout.setVisibility(View.GONE);
                earlyBirdDeadlineLayout.setVisibility(View.GONE);
                
                earlyYesCheckBox.setChecked(false);
                earlyNoCheckBox.setChecked(true);
            }
            earlyYesCheckBox.setEnabled(false);
            earlyNoCheckBox.setEnabled(false);
            
        } else {
            // Form path for new_event_layout, used both to create an event and to change one.
            final TextView titleTextView = findViewById(R.id.tvTitleBar);
            final EditText eventTitle = findViewById(R.id.event_title);
            
            final EditText startDate = findViewById(R.id.start_date_et);
            // Only the form lets the picture be replaced; the read-only layout attaches no
            // listener to the image.
            venueImage.setOnClickListener(onVenueImageListener);
            
            final EditText endDate = findViewById(R.id.end_date_et);
            startDate.setOnClickListener(onDateClickListener);
            endDate.setOnClickListener(onDateClickListener);
            
            final EditText description = findViewById(R.id.description_et);
            final EditText price = findViewById(R.id.price_et);
            
            final CheckBox recYesCheckBox = findViewById(R.id.rec_yes_checkbox);
            final CheckBox recNoCheckBox = findViewById(R.id.rec_no_checkbox);
            final EditText frequency = findViewById(R.id.frequency_et);

            final CheckBox earlyYesCheckBox = findViewById(R.id.early_yes_checkbox);
            final CheckBox earlyNoCheckBox = findViewById(R.id.early_no_checkbox);
            final EditText earlyBirdAmount = findViewById(R.id.early_amount_et);
            final EditText earlyBirdDeadline = findViewById(R.id.early_deadline_et);
            
            earlyBirdDeadline.setOnClickListener(onDateClickListener);

            final Button submitButton = findViewById(R.id.submit_button);
            
            // Ticking shows the frequency row; ticking or unticking always clears the "no" box,
            // whose listener ignores an unticked state, so no loop starts here. If the user
            // unticks this box, neither box is ticked and submit reports it.
            recYesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        findViewById(R.id.frequency_linear).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.frequency_linear).setVisibility(View.GONE);
                    }
                    recNoCheckBox.setChecked(false);
                }
            });
            
            // When ticked, hides the row and clears "yes". Clearing "yes" runs its listener, which
            // clears this box again, so the final setChecked(true) restores it; that re-tick
            // reruns this listener once, and its calls no longer change anything, so the chain
            // stops with only "no" ticked.
            recNoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        findViewById(R.id.frequency_linear).setVisibility(View.GONE);
                        recYesCheckBox.setChecked(false);
                        recNoCheckBox.setChecked(true);
                    }
                }
            });
            

            // Same pattern as the recurring pair: ticking shows the amount and deadline rows, and
            // either change clears the "no" box.
            earlyYesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        findViewById(R.id.early_bird_amount_linear).setVisibility(View.VISIBLE);
                        findViewById(R.id.early_bird_deadline_linear).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.early_bird_amount_linear).setVisibility(View.GONE);
                        findViewById(R.id.early_bird_deadline_linear).setVisibility(View.GONE);
                    }
                    earlyNoCheckBox.setChecked(false);
                }
            });

            // Same re-tick as the recurring "no" box: clearing "yes" makes its listener clear this
            // box, so it is ticked again last.
            earlyNoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        findViewById(R.id.early_bird_amount_linear).setVisibility(View.GONE);
                        findViewById(R.id.early_bird_deadline_linear).setVisibility(View.GONE);
                        
                        earlyYesCheckBox.setChecked(false);
                        earlyNoCheckBox.setChecked(true);
                    }
                }
            });
            
            // Change path: the event must resolve or the activity finishes; its values fill every
            // field so that submit sends them unchanged unless the user edits them.
            if (eventType) {
                titleTextView.setText(getString(R.string.change_event));
                
                event = getEvent();
                if (event == null) {
                    finish();
                    return;
                }
                
                eventTitle.setText(Tools.capitalizeFirstChar(event.getTitle()));
                
                // The venue is optional here: with no venue id the placeholder stays selected and
                // submit sends venue id 0.
                if (event.getVenueId() != 0) {
                    venuesSpinner.setSelection(venuesNames.indexOf(event.getVenue().toString()));
                } else {
                    venuesSpinner.setSelection(0);
                }
                
                if (!(event.getImage() == null || ("" + event.getImage()).equalsIgnoreCase("") || ("" + event.getImage()).equalsIgnoreCase("null"))) {
                    venueImage.setVisibility(View.VISIBLE);
                    Glide.with(this).load(ROOT_IMAGE_URL + "/" + event.getImage()).asBitmap().error(R.drawable.logo_error_image).fitCenter().into(venueImage);
                } else {
                    // Unlike the read-only view, the image stays visible with the error logo,
                    // which keeps it tappable and gives the drawing cache a bitmap if no new
                    // picture is chosen.
                    venueImage.setVisibility(View.VISIBLE);
                    Glide.with(this).load(R.drawable.logo_error_image).asBitmap().fitCenter().into(venueImage);
                }
                
                currenciesSpinner.setSelection(currenciesNames.indexOf(event.getCurrency()));
                
                startDate.setText(event.getStartDate());
                
                endDate.setText(event.getEndDate());
                
                description.setText(event.getDescription());
                
                price.setText(String.valueOf(event.getPrice()));
                
                if (event.getIsRecurring() == 1) {
                    recYesCheckBox.setChecked(true);
                    recNoCheckBox.setChecked(false);
                    findViewById(R.id.frequency_linear).setVisibility(View.VISIBLE);
                    // The frequency field gets the raw stored value, without the "Every " prefix
                    // used in the read-only view.
                    frequency.setText(event.getFrequency());
                } else {
                    recNoCheckBox.setChecked(true);
                    recYesCheckBox.setChecked(false);
                    findViewById(R.id.frequency_linear).setVisibility(View.GONE);
                }
                
                if (event.getEarlyBird() == 1) {
                    earlyYesCheckBox.setChecked(true);
                    earlyNoCheckBox.setChecked(false);
                    findViewById(R.id.early_bird_amount_linear).setVisibility(View.VISIBLE);
                    findViewById(R.id.early_bird_deadline_linear).setVisibility(View.VISIBLE);

                    earlyBirdAmount.setText(String.valueOf(event.getEarlyBirdAmount()));
                    earlyBirdDeadline.setText(event.getEarlyBirdDeadline());
                } else {
                    earlyNoCheckBox.setChecked(true);
                    earlyYesCheckBox.setChecked(false);
                    findViewById(R.id.early_bird_amount_linear).setVisibility(View.GONE);
                    findViewById(R.id.early_bird_deadline_linear).setVisibility(View.GONE);
                }
                
            } else {
                // New event: both spinners start on their placeholders, which submit rejects for
                // currency but accepts for venue.
                titleTextView.setText(getString(R.string.new_event));
                venuesSpinner.setSelection(0);
                currenciesSpinner.setSelection(0);
            }

            // Checks the fields in a fixed order and shows a toast for the first failure only; the
            // request is built and sent only when every check passes.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventTitle.getText().toString().equals("")) {
                        Toast.makeText(EventDetailsActivity.this, "You must enter event title!", Toast.LENGTH_SHORT).show();
                    } else if (startDate.getText().toString().equals("")) {
                        Toast.makeText(EventDetailsActivity.this, "You must select start date!", Toast.LENGTH_SHORT).show();
                    } else if (endDate.getText().toString().equals("")) {
                        Toast.makeText(EventDetailsActivity.this, "You must select end date!", Toast.LENGTH_SHORT).show();
                    } else if (description.getText().toString().equals("")) {
                        Toast.makeText(EventDetailsActivity.this, "You must enter description!", Toast.LENGTH_SHORT).show();
                    } else if (price.getText().toString().equals("")) {
                        Toast.makeText(EventDetailsActivity.this, "You must enter price!", Toast.LENGTH_SHORT).show();
                    } else if (currenciesSpinner.getSelectedItemPosition() == 0) {
                        Toast.makeText(EventDetailsActivity.this, "You must select currency!", Toast.LENGTH_SHORT).show();
                    } else if (!recYesCheckBox.isChecked() && !recNoCheckBox.isChecked()) {
                        Toast.makeText(EventDetailsActivity.this, "You must select one recurring option!", Toast.LENGTH_SHORT).show();
                    } else if (!earlyYesCheckBox.isChecked() && !earlyNoCheckBox.isChecked()) {
                        Toast.makeText(EventDetailsActivity.this, "You must select one early bird discount option!", Toast.LENGTH_SHORT).show();
                    } else if (recYesCheckBox.isChecked() && frequency.getText().toString().equals("")) {
                        Toast.makeText(EventDetailsActivity.this, "You must enter recurring frequency!", Toast.LENGTH_SHORT).show();
                    } else if (earlyYesCheckBox.isChecked() && earlyBirdAmount.getText().toString().equals("")) {
                        Toast.makeText(EventDetailsActivity.this, "You must enter early bird discount amount!", Toast.LENGTH_SHORT).show();
                    } else if (earlyYesCheckBox.isChecked() && earlyBirdDeadline.getText().toString().equals("")) {
                        Toast.makeText(EventDetailsActivity.this, "You must select early bird discount deadline!", Toast.LENGTH_SHORT).show();
                    } else {
                        //call web service to create event and after that finish()
                        Toast.makeText(EventDetailsActivity.this, "New Event Created!", Toast.LENGTH_SHORT).show();
                        // Every value goes as a text/plain part, numbers included as their decimal
                        // strings.
                        String user_id = ProfileManager.getInstance(EventDetailsActivity.this).getId();
                        RequestBody user_id_part = RequestBody.create(MediaType.parse("text/plain"), user_id);
                        
                        // Position 0 means no venue and sends "0"; otherwise position 3, for
                        // example, sends the id of venuesList index 2.
                        int venue_idd = 0;
                        if (venuesSpinner.getSelectedItemPosition() != 0)
                            venue_idd = venuesList.get(venuesSpinner.getSelectedItemPosition() - 1).getId();
                        String venue_id = String.valueOf(venue_idd);
                        RequestBody venue_id_part = RequestBody.create(MediaType.parse("text/plain"), venue_id);
                        
                        final MultipartBody.Part multipartBody;
                        // An empty imagePath means no picture was picked or captured, or saving it
                        // failed. The displayed bitmap is then written to a file instead, so a
                        // "picture" part is always sent.
                        if (imagePath.equals("")) {
                            // Takes whatever the image view currently shows, whether a loaded
                            // event image or the error logo, writes it through saveImage and
                            // uploads that file as "picture".
                            Bitmap viewBitmap = venueImage.getDrawingCache();
                            File myFile = new File(saveImage(viewBitmap));
                            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), myFile);
                            multipartBody = MultipartBody.Part.createFormData("picture", myFile.getName(), requestFile);
                        } else {
                            // The saved picture file is uploaded under the same "picture" form
                            // name, with the file name the server receives taken from the file.
                            File myFile = new File(imagePath);
                            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), myFile);
                            multipartBody = MultipartBody.Part.createFormData("picture", myFile.getName(), requestFile);
                        }
                        
                        RequestBody event_title_part = RequestBody.create(MediaType.parse("text/plain"), eventTitle.getText().toString());
                        RequestBody start_date_part = RequestBody.create(MediaType.parse("text/plain"), startDate.getText().toString());
                        RequestBody end_date_part = RequestBody.create(MediaType.parse("text/plain"), endDate.getText().toString());
                        RequestBody description_part = RequestBody.create(MediaType.parse("text/plain"), description.getText().toString());
                        RequestBody price_part = RequestBody.create(MediaType.parse("text/plain"), price.getText().toString());
                        
                        // currency_idd comes from the list entry, not from the symbol text shown
                        // in the spinner.
                        int currency_idd = currenciesList.get(currenciesSpinner.getSelectedItemPosition() - 1).getId();
                        RequestBody currency_id_part = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(currency_idd));
                        
                        
                        // When recurring is not ticked the request carries "0" and an empty
                        // frequency, even if the hidden frequency field still holds text.
                        String fre = "";
                        int recurring = 0;
                        if (recYesCheckBox.isChecked()) {
                            recurring = 1;
                            fre = frequency.getText().toString();
                        }
                        RequestBody recurring_part = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(recurring));
                        RequestBody frequency_part = RequestBody.create(MediaType.parse("text/plain"), fre);
                        
                        // Likewise, without the early-bird option the flag is "0" and the amount
                        // and deadline are sent empty.
                        String early_amount = "";
                        String early_deadline = "";
                        int early = 0;
                        if (earlyYesCheckBox.isChecked()) {
                            early = 1;
                            early_amount = earlyBirdAmount.getText().toString();
                            early_deadline = earlyBirdDeadline.getText().toString();
                        }
                        RequestBody early_bird_part = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(early));
                        RequestBody early_bird_amount_part = RequestBody.create(MediaType.parse("text/plain"), early_amount);
                        RequestBody early_bird_deadline_part = RequestBody.create(MediaType.parse("text/plain"), early_deadline);

                        // The event id is filled only when changing an event; creation sends an
                        // empty string in the same part.
                        RequestBody eventId_Part;
                        if (eventType)
                            eventId_Part = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(event.getId()));
                        else
                            eventId_Part = RequestBody.create(MediaType.parse("text/plain"), "");
                        
                        //call api to add or change the event
                        progressDialog.show();
                        
                        // A new ApiInterface is created from the shared client on each submit.
                        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

                        Call<SendFeedbackResponse> call = apiService.manageEvent(
                                user_id_part,
                                venue_id_part,
                                multipartBody,
                                event_title_part,
                                start_date_part,
                                end_date_part,
                                description_part,
                                price_part,
                                currency_id_part,
                                recurring_part,
                                frequency_part,
                                early_bird_part,
                                early_bird_amount_part,
                                early_bird_deadline_part,
                                eventId_Part);

                        // Both callbacks dismiss the progress dialog first, so it never stays on
                        // screen after the call ends.
                        call.enqueue(new Callback<SendFeedbackResponse>() {
                            @Override
                            public void onResponse(@NonNull Call<SendFeedbackResponse> call, @NonNull Response<SendFeedbackResponse> response) {
                                progressDialog.dismiss();
                                
                                // Retrofit gives a null body for non-2xx replies or an empty body;
                                // that case is routed to onFailure, so a 500 reply shows "Unable
                                // to fetch json: HTTP 500".
                                SendFeedbackResponse jsonResponse = response.body();
                                if (jsonResponse == null) {
                                    onFailure(call, new IOException("HTTP " + response.code()));
                                    return;
                                }

                                // Shows the server's message in a dialog; pressing OK closes the
                                // dialog and finishes the activity, returning to the previous
                                // screen.
                                new AlertDialog.Builder(EventDetailsActivity.this, R.style.CustomAlertDialog)
                                        .setMessage(jsonResponse.message)
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        })
                                        .show();

                            }

                            @Override
                            public void onFailure(@NonNull Call<SendFeedbackResponse> call, @NonNull Throwable t) {
                                progressDialog.dismiss();
                                // On failure the form stays open with its values, so the user can
                                // submit again.
                                Toast.makeText(EventDetailsActivity.this, "Unable to fetch json: " + t.getMessage(), Toast.LENGTH_LONG).show();

                            }
                        });
                        
                    }
                }
            });

        }
    }

    /**
     * Runs the flag reads as well as choosing the layout, and is the only place eventType and
     * newEvent are set; initialize reads both.
     */
    @Override
    protected int getViewId() {
        sharedPreferences = getSharedPreferences("appShared", MODE_PRIVATE);

        eventType =  sharedPreferences.getBoolean(PREF_EVENT_TYPE, false);
        newEvent =  sharedPreferences.getBoolean(PREF_NEW_EVENT, false);
        
        if (newEvent)
            return R.layout.new_event_layout;
        else
            return R.layout.event_details_content;
    }

    /**
     * Leaves this screen on logout after the base class handling.
     */
    @Override
    protected void onLogout() {
        super.onLogout();
        finish();
    }

    /**
     * EventsActivity is returned as the activity tied to the login flow.
     */
    @Override
    protected Class<? extends Activity> getLoginBackActivity() {
        return EventsActivity.class;
    }

    /**
     * Returns null when there is no intent, no extras, no id (read as -1) or no matching event;
     * callers finish the activity on null.
     */
    private Event getEvent() {
        Intent extra = getIntent();
        if (extra == null) {
            return null;
        }

        Bundle bundle = extra.getExtras();
        if (bundle == null) {
            return null;
        }

        int eventId = bundle.getInt(EXTRA_EVENT_ID, -1);
        return eventId != -1 ? findEventById(eventId) : null;
    }

    /**
     * Linear scan of the static EventsActivity.events list; returns the first event with the id,
     * or null when none matches or the list is empty.
     */
    private Event findEventById(int eventId) {
        for (Event event : EventsActivity.events) {
            if (event.getId() == eventId) {
                return event;
            }
        }
        return null;
    }

    /**
     * Sets the text only for non-null, non-empty data; otherwise the view keeps its previous text.
     */
    private void setDataOrHide(int viewId, int containerId, String data) {
        TextView textView = findViewById(viewId);
        if (data != null && !data.isEmpty()) {
            textView.setText(data);
        }
    }

    /**
     * Used only by the read-only view for start and end dates.
     */
    private String getCorrectDateFormat(String date) {
        return Tools.safeReplace(date, '-', '/');
    }

    /**
     * Item index 0 opens the gallery and index 1 the camera; each result returns through
     * onActivityResult with its request code.
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {
                "Select photo from gallery",
                "Capture photo from camera"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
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

    /**
     * Picks from the external images collection; the chosen URI arrives in onActivityResult under
     * GALLERY.
     */
    public void choosePhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GALLERY);
    }

    private void takePhotoFromCamera() {
        // Without the camera permission the capture cannot start, so this only asks for it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_IMAGE_PERMISSIONS);
            return;
        }
        // No EXTRA_OUTPUT is given, so the camera returns only a thumbnail, which onActivityResult
        // reads from the "data" extra.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, CAMERA);
    }

    /**
     * Compresses to JPEG at quality 90 in memory, then writes it to the cache directory under the
     * current time in milliseconds plus ".jpg". Returns the absolute path, or "" if creating or
     * writing the file throws.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        try {
            File f = new File(getCacheDir(), Calendar.getInstance().getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            // Tells the media scanner about the new file as image/jpeg, with no completion
            // callback.
            MediaScannerConnection.scanFile(this, new String[]{f.getPath()}, new String[]{"image/jpeg"}, null);
            fo.close();
            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

}
