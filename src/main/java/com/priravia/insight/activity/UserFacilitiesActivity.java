/*
 * Lists the facilities whose IDs are stored in the user's profile, taken from the static data
 * cache, and lets the user filter and rate them. getFacilities gathers the matching facilities
 * into gettingFacilities and loads the specialty and rating-question data. computeResults then
 * copies the facilities that pass the shared filters object into showingFacilities, which is the
 * list the adapter displays. The filter dialog writes its choices back into filters and triggers
 * computeResults again. Pull-to-refresh reruns getFacilities only when the cache update reports a
 * change. A row's button fetches the user's existing rating from the API before opening the rate
 * dialog.
 */
package com.priravia.insight.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.priravia.insight.R;
import com.priravia.insight.adapter.FacilitiesAdapter;
import com.priravia.insight.dialog.FilterFacilityDialog;
import com.priravia.insight.dialog.RateDialog;
import com.priravia.insight.fragment.facilities.FilterFacilitiesFragment;
import com.priravia.insight.helper.DividerItemDecoration;
import com.priravia.insight.manager.LocationsManager;
import com.priravia.insight.manager.ProfileManager;
import com.priravia.insight.manager.StaticDataManager;
import com.priravia.insight.model.CounsellorOrTherapist;
import com.priravia.insight.model.Facility;
import com.priravia.insight.model.Specialty;
import com.priravia.insight.model.UserDetails;
import com.priravia.insight.model.location.Districts;
import com.priravia.insight.model.rating.GetRatingResponse;
import com.priravia.insight.model.rating.Question;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class UserFacilitiesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private FacilitiesAdapter mAdapter;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds every profile facility before filtering. It is replaced with a new list on each
     * getFacilities call.
     */
    private List<Facility> gettingFacilities = new ArrayList<>();
    /**
     * The adapter was given this exact list, so it is only ever cleared and refilled in place. A
     * new list here would leave the adapter showing the old one.
     */
    private final List<Facility> showingFacilities = new ArrayList<>();
    /**
     * Maps each specialty ID to its name. It is cleared and refilled in place, because the adapter
     * holds this same instance.
     */
    private SparseArray<String> specialties = new SparseArray<>();
    private List<Specialty> specialtiesList;
    private List<Question> questions;

    /**
     * This one filter state is shared with the filter dialog. finishFiltering copies values into
     * it instead of replacing it.
     */
    private final FilterFacilitiesFragment.FilterData filters = new FilterFacilitiesFragment.FilterData();

    @Override
    protected int getViewId() {
        return R.layout.app_content_main;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Shown while a rating request is in flight, and dismissed on both response and failure.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));

        TextView tvTitleBar = findViewById(R.id.tvTitleBar);
        tvTitleBar.setText(getString(R.string.my_facilities));
        setToolbarImage(R.drawable.logo);

        mAdapter = new FacilitiesAdapter(this, showingFacilities, new FacilitiesAdapter.MessageAdapterListener() {
            @Override
            public void onMessageRowClicked(List<Facility> facilities, int position) {
                Facility facility = facilities.get(position);
                Intent intent;
                // Both branches open the same details screen. The last argument is true only for a
                // CounsellorOrTherapist.
                if (facility instanceof CounsellorOrTherapist) {
                    intent = FacilityDetailsActivity.createIntent(UserFacilitiesActivity.this, facility,
                            FacilityDetailsActivity.EXTRA_SOURCE_MENTAL, FacilityDetailsActivity.EXTRA_MODE_NONE, true);
                } else {
                    intent = FacilityDetailsActivity.createIntent(UserFacilitiesActivity.this, facility,
                            FacilityDetailsActivity.EXTRA_SOURCE_MENTAL, FacilityDetailsActivity.EXTRA_MODE_NONE, false);
                }
                // The current specialty map is stored in ProfileManager just before the details
                // screen starts.
                ProfileManager.getInstance(UserFacilitiesActivity.this).setSpecialties(specialties);
                startActivity(intent);
            }
        }, specialties, buttonListener);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        // The first load is queued on the layout's message queue, so it runs after initialize has
        // returned.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getFacilities();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_facility, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            // While a refresh is running, the filter dialog is not opened; a dialog with only an
            // OK button shows the please-wait message instead.
            if (swipeRefreshLayout.isRefreshing()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog)
                        .setMessage(getText(R.string.please_wait))
                        .setPositiveButton(android.R.string.ok, null);
                dialog.show();
            } else {
                FilterFacilityDialog ffd = new FilterFacilityDialog();
                // specialtiesList is filled by getFacilities. The dialog receives the live filters
                // object, which shows the current selection.
                ffd.setData(specialtiesList, finishFiltering, filters);
                ffd.show(getSupportFragmentManager(), "filter_dialog");
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private final FacilitiesAdapter.MessageAdapterListener buttonListener = new FacilitiesAdapter.MessageAdapterListener() {
        @Override
        public void onMessageRowClicked(final List<Facility> facilities, int position) {
            String userId = ProfileManager.getInstance(UserFacilitiesActivity.this).getId();
            final int facilityId = facilities.get(position).getId();
            progressDialog.show();
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            // The rating is requested for this user and facility, with "get" as the first
            // argument.
            Call<GetRatingResponse> call = apiService.getRating("get", userId, facilityId);
            call.enqueue(new retrofit2.Callback<GetRatingResponse>() {
                @Override
                public void onResponse(Call<GetRatingResponse> call, Response<GetRatingResponse> response) {
                    progressDialog.dismiss();
                    // An HTTP error gives a null body, and it is sent through onFailure so both
                    // paths behave alike. For example, a 500 reply shows "Unable to fetch json:
                    // HTTP 500".
                    if (response.body() == null) {
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    RateDialog dialog = new RateDialog();
                    // The questions come from the static data cache and the answers from this
                    // response, keyed by facilityId.
                    dialog.setData(questions, response.body().details, facilityId);
                    dialog.show(getSupportFragmentManager(), "rate_dialog");
                }

                @Override
                public void onFailure(Call<GetRatingResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(UserFacilitiesActivity.this, "Unable to fetch json: " + t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    @Override
    public void onRefresh() {
        // The spinner stays on until the static data update reports back. The list is rebuilt only
        // when that update says the data changed.
        swipeRefreshLayout.setRefreshing(true);
        StaticDataManager.getInstance().update(this, new StaticDataManager.OnUpdatingFinished() {
            @Override
            public void onFinished(StaticDataManager sdm, Context context, boolean isUpdated) {
                if (isUpdated) {
                    getFacilities();
                }
                // The spinner is turned off whether or not the data changed.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Matches the profile's facility IDs against the main cached list first, then against the
     * alternate list. Each matched ID is removed, so one profile ID picks at most one facility and
     * the main list wins a tie. For example, profile IDs [5, 9], with 5 in the main list and 9
     * only in the alternate list, give [5, 9]. The remaining list becomes [9] after the first loop
     * and [] after the second. IDs found in neither list are dropped silently.
     */
    private void getFacilities() {
        specialties.clear();
        ArrayList<Integer> facilitiesArray = UserDetails.getFacilitiesArray(ProfileManager.getInstance(this).getFacilityIds());
        gettingFacilities = new ArrayList<>();
        for (Facility f : StaticDataManager.getInstance().getFacilities(this)) {
            int pos = findValueIndex(facilitiesArray, f.getId());
            if (pos != -1) {
                gettingFacilities.add(f);
                facilitiesArray.remove(pos);
            }
        }
        for (Facility f : StaticDataManager.getInstance().getFacilitiesAlt(this)) {
            int pos = findValueIndex(facilitiesArray, f.getId());
            if (pos != -1) {
                gettingFacilities.add(f);
                facilitiesArray.remove(pos);
            }
        }
        for (Specialty specialty : StaticDataManager.getInstance().getSpecialties(this)) {
            specialties.append(specialty.getId(), specialty.getName());
        }

        specialtiesList = StaticDataManager.getInstance().getSpecialties(this);
        questions = StaticDataManager.getInstance().getRatingQuestions(this);
        computeResults();
    }

    /**
     * A linear scan that returns the first index holding value, or -1. Each Integer is unboxed, so
     * the comparison is by numeric value.
     */
    private static int findValueIndex(ArrayList<Integer> source, int value) {
        for (int i = 0; i < source.size(); i++) {
            if (source.get(i) == value) {
                return i;
            }
        }
        return -1;
    }

    private final FilterFacilityDialog.OnFilterFinish finishFiltering = new FilterFacilityDialog.OnFilterFinish() {
        @Override
        public void onFinish(FilterFacilitiesFragment.FilterData data) {
            // The fields are copied into the existing object because filters is final and shared
            // with the dialog.
            filters.minRating = data.minRating;
            filters.specialityIds = data.specialityIds;
            filters.mapFilterData = data.mapFilterData;
            computeResults();
        }
    };

    private void computeResults() {
        // The list is cleared first, so the result reflects only the current filters.
        showingFacilities.clear();
        // Position mode matches the districts inside the circle.
        if (filters.mapFilterData.mapFilteringMode == FilterFacilitiesFragment.MapFilterData.Mode.Position) {
            // districtIds is rebuilt on every call in Position mode, which replaces any earlier
            // selection. The districts inside the current circle then act like a manual district
            // choice for isInFilters.
            filters.mapFilterData.districtIds = new ArrayList<>();
            for (Districts d : LocationsManager.getInstance().getDistricts(this)) {
                if (FilterFacilityDialog.isInCircle(d, filters)) {
                    filters.mapFilterData.districtIds.add(d.getId());
                }
            }
        }
        for (Facility f : gettingFacilities) {
            if (FilterFacilityDialog.isInFilters(f, filters)) {
                showingFacilities.add(f);
            }
        }

        // The whole list is redrawn because any number of rows may have changed.
        mAdapter.notifyDataSetChanged();
    }
}
