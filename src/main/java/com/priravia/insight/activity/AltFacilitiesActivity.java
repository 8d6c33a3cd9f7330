/*
 * Lists alternative facilities and counsellors or therapists in a single "All" tab, with
 * pull-to-refresh and filtering. Each resume posts getFacilities, which reloads facilities,
 * specialties and therapists from StaticDataManager and rebuilds the specialty id-to-name map. It
 * then calls computeResults, which filters the facilities, appends the therapists, sorts the list
 * and tells the tab adapter to redraw. The showingAll list and the specialties map are handed to
 * the adapter once in initialize. Later updates therefore mutate those same instances in place
 * rather than replacing them. Pull-to-refresh first asks StaticDataManager to update, and reloads
 * only when that succeeds.
 */
package com.priravia.insight.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class AltFacilitiesActivity extends TabbedFlexibleActivity<FacilityTabsAdapter>
        implements SwipeRefreshLayout.OnRefreshListener, FacilitiesAdapter.MessageAdapterListener {

    /**
     * Raw, unfiltered facilities; the whole list is replaced on each load and read only by
     * computeResults.
     */
    private List<Facility> gettingFacilities = new ArrayList<>();
    /**
     * The same instance given to the tab item in initialize, so it must be cleared and refilled,
     * never reassigned, or the tab would keep showing the old list.
     */
    private final List<Facility> showingAll = new ArrayList<>();
    /**
     * Specialty id to name, shared with the tab adapter and ProfileManager; it is emptied and
     * refilled on every load.
     */
    private final SparseArray<String> specialties = new SparseArray<>();
    private List<Specialty> specialtiesList;
    private List<CounsellorOrTherapist> therapistsList;
    /**
     * Filter state lives in this one object; finishFiltering copies fields into it instead of
     * swapping it out.
     */
    private final FilterFacilitiesFragment.FilterData filters = new FilterFacilitiesFragment.FilterData();
    private FilterFacilityDialog facilityDialog;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        super.onOffsetChanged(appBarLayout, verticalOffset);
        // Pull-to-refresh is only enabled while the app bar is fully expanded (offset 0), so a
        // downward drag on a collapsed bar expands it instead of starting a refresh.
        swipeRefreshLayout.setEnabled(verticalOffset == 0);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        getWindow().setStatusBarColor(getColor(R.color.wetasphalt));
        // tabsAdapter must exist before onResume, because computeResults calls
        // tabsAdapter.updateData().
        tabsAdapter = new FacilityTabsAdapter(this, getSupportFragmentManager(), this);
        tabsAdapter.addItem(new FacilityTabsAdapter.TabItem("All", showingAll), specialties);
        viewPager.setAdapter(tabsAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Only one tab is ever added, so the tab strip is hidden.
        tabLayout.setVisibility(View.GONE);
        tabLayout.setSelectedTabIndicatorColor(getColor(R.color.facility_tab_selected));
        tabLayout.setTabTextColors(getColor(R.color.facility_tab_selected), getColor(R.color.white));

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        findViewById(R.id.tvTitle).setVisibility(View.GONE);
        final CollapsingToolbarLayout ctl = findViewById(R.id.collapsingToolbarLayout);

        setCoordinatorLayoutBackground(R.drawable.about_us_background_drawable);
        setTopBannerImage(R.drawable.alt_background);
        ctl.setTitle(getString(R.string.alt_facilities));
        // The map is still empty here; getFacilities fills it later.
        ProfileManager.getInstance(this).setSpecialties(specialties);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting to the view's queue defers the load until after this callback returns. Running
        // it on every resume also picks up data changed while another screen was showing.
        swipeRefreshLayout.post(new Runnable() { @Override public void run() { getFacilities(); } });
    }

    private void getFacilities() {
        // Cleared first so that specialties removed from the data do not linger after a reload.
        specialties.clear();
        gettingFacilities = StaticDataManager.getInstance().getFacilitiesAlt(this);
        specialtiesList = StaticDataManager.getInstance().getSpecialties(this);
        therapistsList = StaticDataManager.getInstance().getCounsOrTherapists(this, 1);
        for (Specialty s: specialtiesList) {
            specialties.append(s.getId(), s.getName());
        }
        computeResults();
    }

    @Override
    public void onRefresh() {
        // The spinner is turned off in the callback whether or not the update succeeded.
        swipeRefreshLayout.setRefreshing(true);
        StaticDataManager.getInstance().update(this, new StaticDataManager.OnUpdatingFinished() {
            @Override
            public void onFinished(StaticDataManager m, Context context, boolean ok) {
                // On failure, the lists already on screen are left untouched.
                if(ok) {
                    getFacilities();
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onMessageRowClicked(List<Facility> m, int position) {
        Facility f = m.get(position);
        Intent intent;
        // Both branches open the details screen in the same mode; the last argument only tells it
        // whether the row is a counsellor or therapist.
        if (f instanceof CounsellorOrTherapist) {
            intent = FacilityDetailsActivity.createIntent(this, f, FacilityDetailsActivity.EXTRA_MODE_FIRST_SEND, true);
        } else {
            intent = FacilityDetailsActivity.createIntent(this, f, FacilityDetailsActivity.EXTRA_MODE_FIRST_SEND, false);
        }
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the filter's permission request is passed on to the filter dialog, and only while
        // one exists. Other codes are ignored.
        if (requestCode == FilterFacilitiesFragment.PERMISSIONS_REQUEST_CODE) {
            if (facilityDialog != null) {
                facilityDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the filter's GPS request is passed on to the filter dialog. Other results are
        // dropped.
        if (requestCode == FilterFacilitiesFragment.GPS_REQUEST_CODE) {
            if (facilityDialog != null) {
                facilityDialog.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private final FilterFacilityDialog.OnFilterFinish finishFiltering = new FilterFacilityDialog.OnFilterFinish() {
        @Override
        public void onFinish(FilterFacilitiesFragment.FilterData data) {
            // Copied field by field so the shared filters object keeps its identity.
            filters.minRating = data.minRating;
            filters.specialityIds = data.specialityIds;
            filters.mapFilterData = data.mapFilterData;
            computeResults();
        }
    };

    private void computeResults() {
        // Cleared first, so repeated calls rebuild the list instead of appending duplicates.
        showingAll.clear();
        for (Facility f : gettingFacilities) {
            if (FilterFacilityDialog.isInFilters(f, filters)) {
                showingAll.add(f);
            }
        }
        // Therapists are added without passing through isInFilters, so rating and specialty
        // filters never hide them.
        showingAll.addAll(therapistsList);
        // Uses Facility's natural ordering, so therapists end up interleaved with facilities
        // rather than grouped at the end.
        Collections.sort(showingAll);
        tabsAdapter.updateData();
    }
}
