/*
 * Shows one "All" tab listing the facilities that pass the current filters, together with the
 * counsellors or therapists, in one sorted list. Each resume posts getFacilities, which reloads
 * facilities, specialties and therapists from StaticDataManager and rebuilds the specialty
 * id-to-name map. computeResults then refills showingAll and tells the tab adapter to redraw.
 * Pull-to-refresh asks StaticDataManager to update and reloads only on success, and the filter
 * callback copies new criteria into filters before recomputing. showingAll and specialties are
 * final and handed out once in initialize, so every reload clears and refills them instead of
 * replacing them.
 */
package com.priravia.insight.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.View;

import com.priravia.insight.R;
import com.priravia.insight.adapter.FacilitiesAdapter;
import com.priravia.insight.adapter.tabs.FacilityTabsAdapter;
import com.priravia.insight.dialog.FilterFacilityDialog;
import com.priravia.insight.fragment.facilities.FilterFacilitiesFragment;
import com.priravia.insight.manager.ProfileManager;
import com.priravia.insight.manager.StaticDataManager;
import com.priravia.insight.model.CounsellorOrTherapist;
import com.priravia.insight.model.Facility;
import com.priravia.insight.model.Specialty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BehaviouralFacilitiesActivity extends TabbedFlexibleActivity<FacilityTabsAdapter> implements
        SwipeRefreshLayout.OnRefreshListener, FacilitiesAdapter.MessageAdapterListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Unfiltered facilities from the latest load. Each getFacilities call replaces this list, and
     * computeResults reads it but never changes it.
     */
    private List<Facility> gettingFacilities = new ArrayList<>();
    private List<Specialty> specialtiesList;
    private List<CounsellorOrTherapist> therapistsList;

    /**
     * Backing list of the "All" tab, given to the adapter once in initialize. Its contents change
     * only through computeResults.
     */
    private final List<Facility> showingAll = new ArrayList<>();

    private FilterFacilityDialog facilityDialog;

    /**
     * Specialty id to name map, refilled on each load. It is given to the tab adapter and
     * ProfileManager by reference, so it is never reassigned.
     */
    private final SparseArray<String> specialties = new SparseArray<>();
    /**
     * Starts as a fresh FilterData and receives the fields the filter dialog returns.
     */
    private final FilterFacilitiesFragment.FilterData filters = new FilterFacilitiesFragment.FilterData();


    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        getWindow().setStatusBarColor(getColor(R.color.wetasphalt));

        tabsAdapter = new FacilityTabsAdapter(this, getSupportFragmentManager(), this);
        // Only one tab is ever added, which is why the tab strip is hidden below.
        tabsAdapter.addItem(new FacilityTabsAdapter.TabItem("All", showingAll), specialties);

        viewPager.setAdapter(tabsAdapter);

        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setVisibility(View.GONE);
        tabLayout.setSelectedTabIndicatorColor(getColor(R.color.facility_tab_selected));
        tabLayout.setTabTextColors(getColor(R.color.facility_tab_selected), getColor(R.color.white));

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        findViewById(R.id.tvTitle).setVisibility(View.GONE);

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        setCoordinatorLayoutBackground(R.drawable.about_us_background_drawable);
        setTopBannerImage(R.drawable.alt_background);
        collapsingToolbarLayout.setTitle(getString(R.string.supportive_therapy));

        ProfileManager.getInstance(this).setSpecialties(specialties);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        super.onOffsetChanged(appBarLayout, verticalOffset);

        // Pull-to-refresh is allowed only when the app bar is fully expanded (offset 0). Any
        // collapse disables it.
        swipeRefreshLayout.setEnabled(verticalOffset == 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Deferred through post so the load runs after pending view work, and repeated on every
        // resume.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getFacilities();
            }
        });
    }

    private void getFacilities() {
        // Cleared first so ids from an earlier load do not remain. append on an existing key
        // replaces it, so a duplicate id keeps the last name.
        specialties.clear();

        gettingFacilities = StaticDataManager.getInstance().getFacilitiesBehave(this);
        specialtiesList = StaticDataManager.getInstance().getSpecialties(this);
        therapistsList = StaticDataManager.getInstance().getCounsOrTherapists(this, 2);

        for (Specialty specialty: specialtiesList) {
            specialties.append(specialty.getId(), specialty.getName());
        }

        // Filters and sorts the freshly loaded data with the current criteria.
        computeResults();
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);

        StaticDataManager.getInstance().update(this, new StaticDataManager.OnUpdatingFinished() {
            @Override
            public void onFinished(StaticDataManager staticDataManager, Context context, boolean isSuccess) {
                if (isSuccess) {
                    getFacilities();
                }

                // Runs on success and on failure alike, so the spinner always stops. A failed
                // update leaves the previous lists in place.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onMessageRowClicked(List<Facility> data, int position) {
        Facility facility = data.get(position);

        // Only the last flag differs: true for a counsellor or therapist, false for a plain
        // facility.
        Intent intent = facility instanceof CounsellorOrTherapist ?
                FacilityDetailsActivity.createIntent(this, facility, FacilityDetailsActivity.EXTRA_MODE_FIRST_SEND, true) :
                FacilityDetailsActivity.createIntent(this, facility, FacilityDetailsActivity.EXTRA_MODE_FIRST_SEND, false);

        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the filter fragment's permission request code is forwarded, and only while a dialog
        // is held.
        if (requestCode == FilterFacilitiesFragment.PERMISSIONS_REQUEST_CODE) {
            if (facilityDialog != null) {
                facilityDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards only the GPS request result, and only while a dialog is held.
        if (requestCode == FilterFacilitiesFragment.GPS_REQUEST_CODE) {
            if (facilityDialog != null) {
                facilityDialog.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * The three fields are copied into the existing filters object rather than keeping the
     * dialog's instance, and the list is rebuilt at once.
     */
    private final FilterFacilityDialog.OnFilterFinish finishFiltering = new FilterFacilityDialog.OnFilterFinish() {
        @Override
        public void onFinish(FilterFacilitiesFragment.FilterData filterData) {
            filters.minRating = filterData.minRating;
            filters.specialityIds = filterData.specialityIds;
            filters.mapFilterData = filterData.mapFilterData;

            computeResults();
        }
    };

    /**
     * Therapists are appended without filtering. For example, five facilities of which two pass,
     * plus three therapists, gives five rows.
     */
    private void computeResults() {
        showingAll.clear();

        for (Facility facility: gettingFacilities) {
            if (FilterFacilityDialog.isInFilters(facility, filters)) {
                showingAll.add(facility);
            }
        }

        showingAll.addAll(therapistsList);

        // Relies on the Facility natural ordering, so therapists are mixed among facilities
        // instead of staying at the end.
        Collections.sort(showingAll);

        tabsAdapter.updateData();
    }
}
