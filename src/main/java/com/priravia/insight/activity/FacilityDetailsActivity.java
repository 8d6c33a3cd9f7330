/*
 * Shows one facility or practitioner passed in as Gson JSON, and lets the user rate and review it.
 * initialize parses the intent into the facility field and fills the screen from it. Click
 * listeners then read that same object to open mail, dialer, social sites, the survey wizard, the
 * rating dialog and the reviews dialog. A successful review post updates the in-memory facility,
 * the header views and the cached list in StaticDataManager, which the reviews dialog later reads
 * back. Fields set in initialize (facility, reviewsNum, scaleRatingBar, source) are shared by the
 * listeners, so initialize must run before any click.
 */
package com.priravia.insight.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.priravia.insight.R;
import com.priravia.insight.adapter.GridViewAdapter;
import com.priravia.insight.adapter.ReviewsAdapter;
import com.priravia.insight.adapter.SpecialtiesTagAdapter;
import com.priravia.insight.helper.CustomItemDecoration;
import com.priravia.insight.helper.Tools;
import com.priravia.insight.manager.LocationsManager;
import com.priravia.insight.manager.ProfileManager;
import com.priravia.insight.manager.StaticDataManager;
import com.priravia.insight.model.CounsellorOrTherapist;
import com.priravia.insight.model.Facility;
import com.priravia.insight.model.Review;
import com.priravia.insight.model.SendFeedbackResponse;
import com.priravia.insight.model.location.Districts;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;
import com.willy.ratingbar.ScaleRatingBar;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FacilityDetailsActivity extends BaseActivity {
    /**
     * Carries the facility as a Gson JSON string. initialize reads it back as a Facility or as a
     * CounsellorOrTherapist, depending on EXTRA_USER_TYPE.
     */
    public final static String EXTRA_FACILITY_KEY = "facility_key";
    public final static String EXTRA_FACILITY_BUTTON_MODE = "show_button_key";
    public final static String EXTRA_SOURCE_TAG = "source_tag_key";
    public static final String EXTRA_USER_TYPE = "user_type";
    /**
     * Button modes read by getButtonMode. Only EXTRA_MODE_NONE is tested: it hides the survey
     * button, and both other values show it.
     */
    public static final int EXTRA_MODE_NONE = 0;
    public static final int EXTRA_MODE_FIRST_SEND = 1;
    public static final int EXTRA_MODE_NOT_FIRST_SEND = 2;
    /**
     * Source values stored in source. They pick the cached list updated after a review and the
     * activity returned by getLoginBackActivity.
     */
    public static final int EXTRA_SOURCE_UNKNOWN = 0;
    public static final int EXTRA_SOURCE_ALTERNATIVE = 1;
    public static final int EXTRA_SOURCE_MENTAL = 2;
    /**
     * Base for counsellor avatar paths, which applyProfilePicture appends to this prefix when
     * there is no logo URL.
     */
    private static final String ROOT_IMAGE_URL = ApiClient.getBaseUrl() + "uploads/";

    private ImageView imageView;
    private Facility facility;
    private LinearLayout linearLayout;
    private LinearLayout rateThisLayout;
    private ScaleRatingBar scaleRatingBar;
    /**
     * Always put as true by createIntent and read through showTag, which falls back to false when
     * the extra is missing.
     */
    public final static String EXTRA_SHOW_TAG = "show_tag_key";
    private TextView reviewsNum;
    /**
     * Rebuilt from scratch each time the reviews dialog opens, so it never holds entries from an
     * earlier opening.
     */
    private ArrayList<Review> reviewsArray;
    /**
     * The rating dialog that is currently open. The OK button of the result dialog dismisses it,
     * so it must be assigned before submit can be pressed, which onRateThisListener does when it
     * builds the dialog.
     */
    private android.app.AlertDialog alertDialog;
    private int source = EXTRA_SOURCE_UNKNOWN;

    /**
     * Defaults the source to EXTRA_SOURCE_ALTERNATIVE for callers that do not pass one.
     */
    public static Intent createIntent(Context context, Facility facility, int showButtonKey, boolean userType) {
        return createIntent(context, facility, EXTRA_SOURCE_ALTERNATIVE, showButtonKey, userType);
    }

    public static Intent createIntent(Context context, Facility facility, int source, int showButtonKey, boolean userType) {
        // The facility is serialized to JSON so that the whole object, including subclass fields,
        // fits in a String extra. userType must be true for a CounsellorOrTherapist, or its extra
        // fields are lost when it is parsed back.
        final String json = new Gson().toJson(facility);
        final Intent intent = new Intent(context, FacilityDetailsActivity.class);
        intent.putExtra(FacilityDetailsActivity.EXTRA_FACILITY_KEY, json);
        intent.putExtra(FacilityDetailsActivity.EXTRA_FACILITY_BUTTON_MODE, showButtonKey);
        intent.putExtra(FacilityDetailsActivity.EXTRA_SHOW_TAG, true);
        intent.putExtra(FacilityDetailsActivity.EXTRA_SOURCE_TAG, source);
        intent.putExtra(FacilityDetailsActivity.EXTRA_USER_TYPE, userType);
        return intent;
    }


    @Override
    protected int getViewId() {
        return R.layout.facility_content_main2;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        String json = getIntent().getExtras().getString(EXTRA_FACILITY_KEY);

        // A true EXTRA_USER_TYPE parses the JSON into CounsellorOrTherapist. Later instanceof
        // checks in this class depend on that choice.
        if (getIntent().getExtras().getBoolean(EXTRA_USER_TYPE)) {
            this.facility = new Gson().fromJson(json, CounsellorOrTherapist.class);
        } else {
            this.facility = new Gson().fromJson(json, Facility.class);
        }

        getWindow().setStatusBarColor(getColor(R.color.wetasphalt));
        TextView title = findViewById(R.id.tvTitleBar);
        RelativeLayout relativeLayout = findViewById(R.id.app_bar_layout);
        relativeLayout.setBackgroundColor(getColor(R.color.wetasphalt));
        title.setText(facility.getName());

        reviewsNum = findViewById(R.id.facility_details_rev_num);
        TextView place = findViewById(R.id.facility_details_place_tv);

        // The label reads "(1 Review)" for a count of one and, for example, "(3 Reviews)" for any
        // other non-zero count.
        int counter = facility.getTotalReviews();
        if (counter != 0) {
            reviewsNum.setVisibility(View.VISIBLE);
            if (counter == 1) {
                reviewsNum.setText("(" + facility.getTotalReviews() + " Review)");
            } else {
                reviewsNum.setText("(" + facility.getTotalReviews() + " Reviews)");
            }
            reviewsNum.setOnClickListener(onReviewsListener);
        } else {
            // No click listener is attached here, so the reviews dialog opens only once there is at
            // least one review (the first one sent from this screen attaches it).
            reviewsNum.setText(getResources().getString(R.string.be_the_first) + " " + facility.getName());
        }

        final List<Districts> districts = LocationsManager.getInstance().getDistricts(this);
        String areas;
        String s;
        // District ids come from a comma-separated string, for example "3,7". An empty or null
        // string yields no ids, and the label becomes "Areas: /".
        int[] ids = getIdsForString(this.facility.getDistrict_id());

        if (ids.length == 0) {
            s = "Areas: ";
            areas = s.concat("/");
        } else {
            s = "Areas: ";
            // Each id is looked up in the full district list and every match is appended with a
            // trailing ", ". For example, ids {3,7} with names "North " and "East" build "Areas:
            // North, East, ".
            for (int id : ids) {
                for (Districts districtsDB : districts) {
                    if (districtsDB.getId() == id) {
                        s = s.concat(districtsDB.getName().trim() + ", ");
                    }
                }
            }
            // Cuts the last two characters, dropping the trailing ", ", so the example becomes
            // "Areas: North, East".
            areas = s.substring(0, s.length() - 2);

        }
        place.setText(areas);


        TextView rateThis = findViewById(R.id.rate_this_tv);
        if (facility.isIndividual()) {
            rateThis.setText(getString(R.string.rate_this_practitioner));
        } else {
            rateThis.setText(getString(R.string.rate_this_facility));
        }

        linearLayout = findViewById(R.id.linear_data);
        rateThisLayout = findViewById(R.id.rate_this_layout);

        rateThisLayout.setOnClickListener(onRateThisListener);

        // Any mode other than EXTRA_MODE_NONE, including a missing extra, which getButtonMode
        // turns into NONE, decides whether the survey button shows.
        findViewById(R.id.facility_details_survey_button).setVisibility(getButtonMode() == EXTRA_MODE_NONE ? View.GONE : View.VISIBLE);
        findViewById(R.id.facility_details_survey_button).setOnClickListener(buttonClick);

        imageView = findViewById(R.id.facility_details_image);
        scaleRatingBar = findViewById(R.id.facility_details_rating_bar);

        final TextView email = findViewById(R.id.facility_details_email_address);
        email.setOnClickListener(emailListener);
        email.setPaintFlags(email.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        final TextView phone = findViewById(R.id.facility_details_phone_num);
        phone.setOnClickListener(phoneListener);
        phone.setPaintFlags(phone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        findViewById(R.id.twitter_image).setVisibility(Tools.isEmpty(facility.getTwitter()) ? View.GONE : View.VISIBLE);
        findViewById(R.id.twitter_image).setOnClickListener(twitterListener);

        findViewById(R.id.instagram_image).setVisibility(Tools.isEmpty(facility.getInstagram()) ? View.GONE : View.VISIBLE);
        findViewById(R.id.instagram_image).setOnClickListener(instagramListener);

        findViewById(R.id.linkedin_image).setVisibility(Tools.isEmpty(facility.getLinkedin()) ? View.GONE : View.VISIBLE);
        findViewById(R.id.linkedin_image).setOnClickListener(linkedinListener);

        findViewById(R.id.facebook_image).setVisibility(Tools.isEmpty(facility.getFacebook()) ? View.GONE : View.VISIBLE);
        findViewById(R.id.facebook_image).setOnClickListener(facebookListener);


        // A counsellor takes its description and phone from its own fields; other facilities use
        // about and phone1. setDataOrHide hides either view when the value is empty.
        if (facility instanceof CounsellorOrTherapist) {
            CounsellorOrTherapist pc = (CounsellorOrTherapist) facility;
            setDataOrHide(R.id.facility_details_desc_tv, pc.getDescription());
            setDataOrHide(R.id.facility_details_phone_num, pc.getPhone());
        } else {
            setDataOrHide(R.id.facility_details_desc_tv, facility.getAbout());
            setDataOrHide(R.id.facility_details_phone_num, facility.getPhone1());
        }

        setDataOrHide(R.id.facility_details_email_address, facility.getEmail());
        setDataOrHide(R.id.facility_details_website_address, facility.getWebsite());

        // A rating of zero is taken to mean "not rated", so the bar is hidden rather than showing
        // zero stars.
        if (facility.getRating() != 0) {
            scaleRatingBar.setVisibility(View.VISIBLE);
            scaleRatingBar.setRating(facility.getRating());
        } else {
            scaleRatingBar.setVisibility(View.GONE);
        }

        SparseArray<String> specialties = ProfileManager.getInstance(FacilityDetailsActivity.this).getSpecialties();
        int[] list = getIdsForString(facility.getSpecialties());
        GridView gridView = findViewById(R.id.facility_details_tag_layout);
        ArrayList<String> tags = new ArrayList<>();
        // The specialties map is set by the screen that opened this one; a process that the system
        // started again for this screen has none, and the tags stay empty, as in applySpecialtiesTag.
        for (int id : specialties == null ? new int[0] : list) {
            // SparseArray.get returns null for an id that is not in the map, so such an id adds a
            // null entry to the tags.
            tags.add(specialties.get(id));
        }
        gridView.setAdapter(new GridViewAdapter(this, tags));

        // Read here and used later by getLoginBackActivity and by the review success path to
        // choose which cached list to update.
        source = getSource();

        applyProfilePicture(facility);
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        finish();
    }

    @Override
    protected Class<? extends Activity> getLoginBackActivity() {
        // Decides where login returns to, based on the source recorded in initialize. Unknown or
        // unexpected values fall back to the base class choice.
        switch (source) {
            case EXTRA_SOURCE_ALTERNATIVE:
                return AltFacilitiesActivity.class;

            case EXTRA_SOURCE_MENTAL:
                return MentalFacilitiesActivity.class;

            case EXTRA_SOURCE_UNKNOWN:
            default:
                return super.getLoginBackActivity();
        }
    }

    private void applyProfilePicture(Facility facility) {

        // A non-empty logo URL wins. Otherwise a counsellor's avatar is loaded from
        // ROOT_IMAGE_URL, and any other facility shows the error drawable directly. Glide shows a
        // half-size thumbnail first, caches on disk, and puts the error drawable in place if
        // loading fails.
        if (!TextUtils.isEmpty(facility.getLogo())) {
            Glide.with(this)
                    .load(facility.getLogo())
                    .asBitmap()
                    .thumbnail(0.5f)
                    .error(R.drawable.logo_error_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
            // Clears any colour filter on the image view so the loaded picture shows in its own
            // colours.
            imageView.setColorFilter(null);
        } else if (facility instanceof CounsellorOrTherapist) {
            CounsellorOrTherapist pc = (CounsellorOrTherapist) facility;
            Glide.with(this)
                    .load(ROOT_IMAGE_URL + pc.getAvatar())
                    .asBitmap()
                    .thumbnail(0.5f)
                    .error(R.drawable.logo_error_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
            imageView.setColorFilter(null);
        } else {
            imageView.setImageResource(R.drawable.logo_error_image);
        }

    }


    /**
     * Adds one label and value row per non-empty field to linearLayout, in this fixed order.
     * addRow skips null or empty values.
     */
    private void applyOtherRows(Facility facility) {


        addRow(R.string.address1, facility.getAddress1());
        addRow(R.string.address2, facility.getAddress2());
        // The city is shown as its numeric id in text form, not as a name.
        addRow(R.string.city, Integer.toString(facility.getCity_id()));
        addRow(R.string.phone1, facility.getPhone1());
        addRow(R.string.phone2, facility.getPhone2());
        addRow(R.string.website, facility.getWebsite());
        addRow(R.string.facebook, facility.getFacebook());
        addRow(R.string.twitter, facility.getTwitter());
        addRow(R.string.linkedin, facility.getLinkedin());
        addRow(R.string.instagram, facility.getInstagram());
        addRow(R.string.email, facility.getEmail());
        addRow(R.string.zip, facility.getZip());
    }

    /**
     * Lays out specialty tags left-aligned in a flow that wraps with no per-line item limit. It
     * returns early when no specialties map is loaded.
     */
    private void applySpecialtiesTag() {

        SparseArray<String> specialties = ProfileManager.getInstance(this).getSpecialties();
        if (specialties == null) return;
        RecyclerView recycler = findViewById(R.id.specialties_tag_view);
        SpecialtiesTagAdapter adapter = new SpecialtiesTagAdapter(this, facility, specialties, false);

        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.removeItemPerLineLimit();
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setAlignment(Alignment.LEFT);

        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
    }

    /**
     * Resolves a city name off the main thread. For userType true it returns an empty string,
     * because the callbacks then take the name from the counsellor object instead.
     */
    public static class CityNameLoader extends AsyncTaskLoader<String> {

        private int cityId;
        private boolean userType;

        /**
         * The constructor is private, so only code inside FacilityDetailsActivity can create this
         * loader.
         */
        private CityNameLoader(Context context, int cityId, boolean userType) {
            super(context);
            this.cityId = cityId;
            this.userType = userType;
        }

        @Override
        public String loadInBackground() {
            if (!userType) {
                return LocationsManager.getInstance().getCityNameById(getContext(), cityId);
            } else {
                return "";
            }
        }
    }

    public class CityNameLoaderCallbacks implements LoaderManager.LoaderCallbacks<String> {

        @Override
        public Loader<String> onCreateLoader(int id, Bundle args) {
            // A counsellor gets a loader with city id -1 and userType true, so no lookup is done.
            // Other facilities pass their city id.
            if (FacilityDetailsActivity.this.facility instanceof CounsellorOrTherapist) {
                return new CityNameLoader(FacilityDetailsActivity.this, -1, true);
            } else {
                int cityId = FacilityDetailsActivity.this.facility.getCity_id();
                return new CityNameLoader(FacilityDetailsActivity.this, cityId, false);
            }
        }

        @Override
        public void onLoadFinished(Loader<String> loader, String city_name) {
            String cityName;
            // Ignores the loaded value for a counsellor and uses its own city name. The result
            // replaces the areas text in the same view, or hides that view when the name is empty.
            if (FacilityDetailsActivity.this.facility instanceof CounsellorOrTherapist) {
                cityName = ((CounsellorOrTherapist) FacilityDetailsActivity.this.facility).getCity_name();
            } else {
                cityName = city_name;
            }
            updateCity(cityName);

        }

        @Override
        public void onLoaderReset(Loader<String> loader) {
        }
    }

    private final View.OnClickListener buttonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(FacilityDetailsActivity.this, WizardActivity.class);
            // Passes only the facility id to the wizard. The button is visible only when the
            // button mode is not EXTRA_MODE_NONE.
            intent.putExtra(WizardActivity.EXTRA_FACILITY_ID_KEY, facility.getId());
            startActivity(intent);
        }
    };

    private final View.OnClickListener emailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String subject = "Booking Request";
            // Opens a mail composer to the facility's email with the fixed subject "Booking
            // Request".
            Intent emailIntent = Tools.createMailIntent(FacilityDetailsActivity.this, facility.getEmail(), subject);
            startActivity(emailIntent);
        }
    };

    private final View.OnClickListener phoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Always dials phone1, including for a counsellor.
            Intent intent = Tools.createPhoneIntent(facility.getPhone1());
            startActivity(intent);
        }
    };

    private final View.OnClickListener facebookListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each social button passes its stored value to Tools.tryOpenSite. initialize hides a
            // button when its value is empty.
            Tools.tryOpenSite(FacilityDetailsActivity.this, facility.getFacebook());
        }
    };

    private final View.OnClickListener twitterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tools.tryOpenSite(FacilityDetailsActivity.this, facility.getTwitter());
        }
    };

    private final View.OnClickListener linkedinListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tools.tryOpenSite(FacilityDetailsActivity.this, facility.getLinkedin());
        }
    };

    private final View.OnClickListener instagramListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tools.tryOpenSite(FacilityDetailsActivity.this, facility.getInstagram());
        }
    };

    private final View.OnClickListener onRateThisListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View dialogView = LayoutInflater.from(FacilityDetailsActivity.this).inflate(R.layout.rate_this_dialog, null);
            TextView titleView = dialogView.findViewById(R.id.rate_dialog_title);
            TextView rateThisTV = dialogView.findViewById(R.id.rate_this_tv);
            final RatingBar ratingBar = dialogView.findViewById(R.id.rating_bar);
            final EditText inputTV = dialogView.findViewById(R.id.rate_review_input);
            Button submitBtn = dialogView.findViewById(R.id.submit_review_btn);
            // Individual practitioners and facilities get different title and prompt texts. The
            // same isIndividual flag later picks the type id that is sent.
            if (facility.isIndividual()) {
                titleView.setText(getString(R.string.pract_rating_review));
                rateThisTV.setText(getString(R.string.rate_this_practitioner));
            } else {
                titleView.setText(getString(R.string.facility_rating_review));
                rateThisTV.setText(getString(R.string.rate_this_facility));
            }


            submitBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // Rating and text are read when submit is pressed, not when the dialog opens,
                    // so later edits count. Any text, including empty, is sent as entered.
                    final float rating = ratingBar.getRating();

                    final String review = inputTV.getText().toString();

                    // The profile id is stored as a string and must hold a plain integer, since
                    // Integer.parseInt throws NumberFormatException otherwise.
                    final String id = ProfileManager.getInstance(FacilityDetailsActivity.this).getId();

                    // The type id is 2 for an individual and 1 otherwise. It is sent along with
                    // the facility id, user id, rating and text.
                    int typeId = facility.isIndividual() ? 2 : 1;

                    ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
                    Call<SendFeedbackResponse> call = api.sendFeeback(facility.getId(), Integer.parseInt(id), typeId, rating, review);
                    call.enqueue(new Callback<SendFeedbackResponse>() {
                        @Override
                        public void onResponse(Call<SendFeedbackResponse> call, Response<SendFeedbackResponse> response) {
                            SendFeedbackResponse feedbackResponse = response.body();
                            // A response with no body, such as an HTTP error, is routed to
                            // onFailure with the status code, so the user sees the same toast as
                            // for a network failure.
                            if (feedbackResponse == null) {
                                onFailure(call, new IOException("HTTP " + response.code()));
                                return;
                            }

                            // Only a success value of 1 updates anything. Any other value leaves
                            // the screen and the caches unchanged and shows nothing.
                            if (feedbackResponse.getSuccess() == 1) {
                                // The mental source updates the main facilities list. Any other
                                // source, including unknown, updates the alternative list.
                                List<Facility> db = source == EXTRA_SOURCE_MENTAL ?
                                        StaticDataManager.getInstance().getFacilities(FacilityDetailsActivity.this) :
                                        StaticDataManager.getInstance().getFacilitiesAlt(FacilityDetailsActivity.this);

                                for (Facility facilityDB : db) {
                                    // The loop only checks that this facility's id is in the
                                    // cached list. The changes are made to this activity's
                                    // facility object, and only when a match is found.
                                    if (facilityDB.id != facility.id) continue;
                                    float finalRating;
                                    // The first rating is taken as it is. After that the new value
                                    // is averaged with the stored rating and rounded to two
                                    // places: stored 4.5 and new 2.0 give (2.0 + 4.5) / 2 = 3.25.
                                    if (facility.getRating() == 0) {
                                        finalRating = rating;
                                    } else {
                                        finalRating = roundFloat(((rating + facility.getRating()) / 2), 2);
                                    }

                                    // Reviews are kept as one comma-joined string. The reviews
                                    // dialog splits on every comma, so commas inside a review text
                                    // are written as semicolons to keep it one entry.
                                    String finalReview = facility.getTotalReviews() == 0 ? review.replace(',', ';') :
                                            facility.getReviews() + "," + review.replace(',', ';');
                                    // The count is raised before the label is built, so going from
                                    // 0 to 1 produces "(1 Review)".
                                    facility.setTotalReviews(facility.getTotalReviews() + 1);
                                    facility.setRating(finalRating);
                                    facility.setReviews(finalReview);
                                    String finalString;
                                    if (facility.getTotalReviews() == 1) {
                                        finalString = "(" + facility.getTotalReviews() + " Review" + ")";
                                    } else {
                                        finalString = "(" + facility.getTotalReviews() + " Reviews" + ")";
                                    }
                                    reviewsNum.setText(finalString);
                                    // Attaching the listener here lets the reviews dialog open
                                    // after the first review, when initialize had left the label
                                    // without one.
                                    reviewsNum.setOnClickListener(onReviewsListener);
                                    scaleRatingBar.setRating(finalRating);
                                    break;
                                }


                                // Writes the updated count, reviews and rating into the cache for
                                // the current source. This runs whether or not the loop found a
                                // match, and the result is only logged.
                                Log.d("UPDATE RESULT", String.valueOf(StaticDataManager.getInstance().updateReviews(FacilityDetailsActivity.this, facility.getId(), facility.getTotalReviews(), facility.getReviews(), facility.getRating(), source)));


                                new AlertDialog.Builder(FacilityDetailsActivity.this, R.style.CustomAlertDialog)
                                        .setMessage(feedbackResponse.getMessage())
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Closes both the result dialog and the rating
                                                // dialog behind it, using the shared alertDialog
                                                // field.
                                                alertDialog.dismiss();
                                            }
                                        })
                                        .show();


                            }
                        }

                        @Override
                        public void onFailure(Call<SendFeedbackResponse> call, Throwable t) {
                            // Any failure, including a missing body passed on from onResponse,
                            // only shows a toast. The rating dialog stays open so the user can
                            // submit again.
                            Toast.makeText(FacilityDetailsActivity.this, "Something went wrong, try again!", Toast.LENGTH_SHORT).show();
                        }
                    });


                }
            });

            int[] devWidthHeight = getScreenSize();
            // The dialog takes 70% of the screen width and 60% of its height: for a 1080x1920
            // display that is 756x1152.
            int dialogWidth = (int) Math.round(devWidthHeight[0] * 0.7);
            int dialogHeight = (int) Math.round(devWidthHeight[1] * 0.6);

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(FacilityDetailsActivity.this);
            builder.setView(dialogView);
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            // The window background is set transparent so that only the inflated layout's own
            // background shows.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
            // The size is set after show, once the dialog's window has been laid out.
            // SOFT_INPUT_STATE_VISIBLE then asks for the keyboard to open for the review input.
            alertDialog.getWindow().setLayout(dialogWidth, dialogHeight);
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    };

    private View.OnClickListener onReviewsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Dialog reviewDialog = new Dialog(FacilityDetailsActivity.this);
            View dialogView = LayoutInflater.from(FacilityDetailsActivity.this).inflate(R.layout.reviews_dialog_layout, null, false);
            final RecyclerView reviewsRecycler = dialogView.findViewById(R.id.reviews_recycler);
            final ScaleRatingBar reviewsRatingBar = dialogView.findViewById(R.id.reviews_scale_rating);
            final TextView rating_total = dialogView.findViewById(R.id.total_rating);

            // Review texts and dates are parallel comma-separated lists matched by index. Dates
            // are converted from yyyy-MM-dd to dd/MM/yyyy, and an unparsable date shows as an
            // empty string.
            reviewsArray = new ArrayList<>();
            // A counsellor has no stored review texts or dates (null), so only its rating shows.
            String[] strings = facility.getReviews() == null ? new String[0] : facility.getReviews().split(",");
            String[] stringDates = facility.getReviewDates() == null ? new String[0] : facility.getReviewDates().split(",");
            for (int i = 0; i < strings.length; i++) {
                // reviews added in this session have no date yet
                String date = i < stringDates.length ? changeDateFormat(stringDates[i]) : "";
                reviewsArray.add(new Review(strings[i], date));
            }

            // The header bar and the "Total rating:" text both show the facility's current rating,
            // including any update made earlier in this session.
            reviewsRatingBar.setRating(facility.getRating());
            rating_total.setText("Total rating: " + facility.getRating());

            reviewsRecycler.setLayoutManager(new LinearLayoutManager(FacilityDetailsActivity.this));

            reviewsRecycler.setAdapter(new ReviewsAdapter(FacilityDetailsActivity.this, reviewsArray));

            CustomItemDecoration itemDecoration = new CustomItemDecoration(FacilityDetailsActivity.this, R.drawable.gray_line_divider);
            reviewsRecycler.addItemDecoration(itemDecoration);

            reviewDialog.setContentView(dialogView);
            reviewDialog.show();

            reviewDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            int[] devWidthHeight = getScreenSize();
            // The reviews dialog is wider than the rating dialog, at 85% of the screen width and
            // 60% of its height.
            int dialogWidth = (int) Math.round(devWidthHeight[0] * 0.85);
            int dialogHeight = (int) Math.round(devWidthHeight[1] * 0.6);

            reviewDialog.getWindow().setLayout(dialogWidth, dialogHeight);
        }
    };

    /**
     * Returns EXTRA_MODE_NONE when the intent, its extras or the key is missing.
     */
    private int getButtonMode() {
        Intent intent = getIntent();
        if (intent == null) return EXTRA_MODE_NONE;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return EXTRA_MODE_NONE;
        return bundle.getInt(EXTRA_FACILITY_BUTTON_MODE, EXTRA_MODE_NONE);
    }

    /**
     * Falls back to EXTRA_SOURCE_UNKNOWN in the same cases, which makes getLoginBackActivity use
     * the base class choice.
     */
    private int getSource() {
        Intent intent = getIntent();
        if (intent == null) return EXTRA_SOURCE_UNKNOWN;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return EXTRA_SOURCE_UNKNOWN;
        return bundle.getInt(EXTRA_SOURCE_TAG, EXTRA_SOURCE_UNKNOWN);
    }

    private boolean showTag() {
        Intent intent = getIntent();
        if (intent == null) return false;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return false;
        return bundle.getBoolean(EXTRA_SHOW_TAG, false);
    }

    /**
     * Null and empty text both hide the view. A non-empty value makes it visible again, so the
     * method can be called more than once on the same view.
     */
    private void setDataOrHide(int id, String text) {
        final TextView textView = findViewById(id);
        if (text == null || text.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Writes into the same view as the areas label, so a city name replaces the areas text and an
     * empty name hides the view.
     */
    private void updateCity(String city_name) {
        setDataOrHide(R.id.facility_details_place_tv, city_name);
    }

    /**
     * Parses a comma-separated list of integers, for example "3,7,12" into {3,7,12}. Null or empty
     * input gives an empty array, and any part that is not a plain integer, such as " 7" with a
     * space, throws NumberFormatException.
     */
    private static int[] getIdsForString(String specialties) {
        if (specialties == null || specialties.isEmpty()) return new int[0];
        String[] tags = specialties.split(",");
        int[] ids = new int[tags.length];
        for (int i = 0; i < ids.length; i++) ids[i] = Integer.parseInt(tags[i]);
        return ids;
    }

    /**
     * Returns {width, height} in pixels from Display.getSize, which the dialogs scale to size
     * themselves.
     */
    private int[] getScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return new int[]{size.x, size.y};
    }

    /**
     * Inflates one row holding the label text from the string resource and the value, then appends
     * it to linearLayout. Null or empty values add nothing.
     */
    private void addRow(int id, String text){
        if (text == null || text.isEmpty()) return;

        View item = getLayoutInflater().inflate(R.layout.facility_row_item, null);
        TextView rowName = item.findViewById(R.id.rowName);
        rowName.setText(getString(id));
        TextView rowText = item.findViewById(R.id.rowText);
        rowText.setText(text);
        linearLayout.addView(item);
    }

    /**
     * Returns the date in dd/MM/yyyy form. When parsing fails it logs the stack trace and returns
     * the empty string it started with.
     */
    private String changeDateFormat(String date) {
        String myDate = "";
        try {
            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date date1 = sdfSource.parse(date);
            SimpleDateFormat sdfDest = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            myDate = sdfDest.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return myDate;
    }

    // Rounds half up to the given number of decimal places
    private float roundFloat(float value, int place) {
        // precision starts at 10 and is multiplied by ten for each place above one, so place 2
        // gives 100.
        int precision = 10;
        for (int i = 1; i < place; i++) {
            precision *= 10;
        }
        float roundFloat;
        roundFloat = value * precision;
        // Adds one when the dropped fraction is at least one half, then truncates: 3.456 at two
        // places gives 345.6, which becomes 346.6, then 346, then 3.46.
        if ((roundFloat - (int) roundFloat) >= 0.5f) {
            roundFloat = roundFloat + 1;
        }
        // The truncated value is divided by precision as a float, so 346 / 100 returns 3.46.
        return (float) (int) roundFloat / precision;
    }
}
