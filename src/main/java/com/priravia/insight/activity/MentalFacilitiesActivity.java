/*
 * Lists mental health facilities that pass the current filters, together with every counsellor or
 * therapist, in one sorted "All" tab. The data comes from StaticDataManager: it is reloaded on
 * each resume, and again after a pull-to-refresh that reports new data. The filter callback copies
 * the chosen filters into the shared filters object and rebuilds the list. On start the activity
 * also asks for location permission and checks the device location settings through Google Play
 * services. It then registers a listener that saves the latest position in the "LocationPrefs"
 * preferences.
 */
package com.priravia.insight.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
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

public class MentalFacilitiesActivity extends TabbedFlexibleActivity<FacilityTabsAdapter>
        implements SwipeRefreshLayout.OnRefreshListener, FacilitiesAdapter.MessageAdapterListener
{
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Unfiltered facilities from the last load. Each call to getFacilities replaces this list.
     */
    private List<Facility> gettingFacilities = new ArrayList<>();
    /**
     * This is the list handed to the tab item in initialize, so it is always cleared and refilled
     * in place and never reassigned.
     */
    private final List<Facility> showingAll = new ArrayList<>();
    /**
     * Maps specialty id to name. It is given to the tab adapter and ProfileManager while still
     * empty, then cleared and refilled by getFacilities.
     */
    private final SparseArray<String> specialties = new SparseArray<>();
    /**
     * Final and read by computeResults. Filter changes overwrite its fields instead of replacing
     * the object.
     */
    private final FilterFacilitiesFragment.FilterData filters = new FilterFacilitiesFragment.FilterData();
    private List<Specialty> specialtiesList;
    private List<CounsellorOrTherapist> counsellorsList;
    /**
     * Copies the three filter fields from the dialog's result into filters, then rebuilds the
     * shown list at once.
     */
    private final FilterFacilityDialog.OnFilterFinish finishFiltering = new FilterFacilityDialog.OnFilterFinish()
    {
        @Override
        public void onFinish(FilterFacilitiesFragment.FilterData results)
        {
            filters.minRating = results.minRating;
            filters.specialityIds = results.specialityIds;
            filters.mapFilterData = results.mapFilterData;
            computeResults();
        }
    };

    private static final int PERMISSIONS_REQUEST_CODE = 100;
    /**
     * Passed to startResolutionForResult and matched again in onActivityResult to catch the
     * settings dialog's answer.
     */
    public static final int GPS_REQUEST_CODE = 101;

    private SharedPreferences sharedPreferences;
    LocationManager locationManager;
    /**
     * Connected in initialize and used by the settings check. Disconnected in onDestroy.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Last position reported by either provider. It is also saved to preferences as floats.
     */
    double currentLat;
    double currentLon;

    /**
     * Refresh can start only when the offset is 0, which means the app bar is fully expanded.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
    {
        super.onOffsetChanged(appBarLayout, verticalOffset);
        swipeRefreshLayout.setEnabled(verticalOffset == 0);
    }

    @Override
    protected void initialize(Bundle savedInstanceState)
    {
        super.initialize(savedInstanceState);

        getWindow().setStatusBarColor(getColor(R.color.wetasphalt));

        // The third argument makes this activity the row-click listener, so taps come back to
        // onMessageRowClicked.
        tabsAdapter = new FacilityTabsAdapter(this, getSupportFragmentManager(), this);
        tabsAdapter.addItem(new FacilityTabsAdapter.TabItem("All", showingAll), specialties);
        viewPager.setAdapter(tabsAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // There is only one tab, so the tab strip is hidden.
        tabLayout.setVisibility(View.GONE);

        tabLayout.setSelectedTabIndicatorColor(getColor(R.color.facility_tab_selected));
        tabLayout.setTabTextColors(getColor(R.color.facility_tab_selected), getColor(R.color.white));

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        findViewById(R.id.tvTitle).setVisibility(View.GONE);
        ((CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout)).setTitle(
                getString(R.string.mental_facilities));
        setTopBannerImage(R.drawable.mental_background);

        // The map is still empty at this point. It is filled later, when getFacilities runs on
        // resume.
        ProfileManager.getInstance(this).setSpecialties(specialties);

        sharedPreferences = getSharedPreferences("LocationPrefs", Context.MODE_PRIVATE);

        googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).build();
        // The settings check in getGpsStatusAndSetListeners runs through this client.
        googleApiClient.connect();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The permission request runs only when neither location permission is held. If either one
        // is granted, the flow goes straight on to the settings check.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST_CODE);
        }
        else
        {
            getGpsStatusAndSetListeners();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The load is posted to the refresh view's queue and runs on every resume, so returning
        // from a details screen reloads the lists.
        swipeRefreshLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                getFacilities();
            }
        });
    }

    @Override
    protected void onLogout()
    {
        super.onLogout();
        // Logging out closes this screen.
        finish();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The listener is removed from LocationManager before the Play services client is
        // disconnected.
        removeLocationListener();
        googleApiClient.disconnect();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the settings-dialog request code is handled here. Results for any other code are
        // ignored.
        switch (requestCode)
        {
            case GPS_REQUEST_CODE:

                switch (resultCode)
                {
                    case Activity.RESULT_OK:
                        // The user accepted the settings change, so the providers can now be
                        // registered.
                        setLocationListeners();
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(this, "You must enable Location for this feature!", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // Only the first result decides. Because fine is requested before coarse, that result is
        // the fine permission. An empty array, from an interrupted request, falls through to the
        // toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            getGpsStatusAndSetListeners();
        }
        else
        {
            Toast.makeText(this, "You must enable Location for this feature!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The map is cleared first so that specialties removed from the data do not linger.
     * Facilities, specialties and counsellors are then reloaded, the id-to-name map is rebuilt,
     * and the filtered list is recomputed.
     */
    private void getFacilities()
    {
        specialties.clear();
        gettingFacilities = StaticDataManager.getInstance().getFacilities(this);
        specialtiesList = StaticDataManager.getInstance().getSpecialties(this);
        counsellorsList = StaticDataManager.getInstance().getCounsOrTherapists(this, 0);
        for (Specialty s : specialtiesList)
        {
            // SparseArray.append is fastest when ids arrive in ascending order, but it still keeps
            // keys sorted when they do not.
            specialties.append(s.getId(), s.getName());
        }
        computeResults();
    }

    @Override
    public void onRefresh()
    {
        swipeRefreshLayout.setRefreshing(true);
        // The spinner stays on until the update finishes. When the data did not change, or the
        // update failed, the current lists are kept and only the spinner stops.
        StaticDataManager.getInstance().update(this, new StaticDataManager.OnUpdatingFinished()
        {
            @Override
            public void onFinished(StaticDataManager staticDataManager, Context context, boolean isUpdated)
            {
                if (isUpdated)
                {
                    getFacilities();
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onMessageRowClicked(List<Facility> facilities, int position)
    {
        // The list used here is the one the adapter passes in, so position indexes that list and
        // not necessarily showingAll.
        Facility facility = facilities.get(position);
        Intent intent;
        // The last argument to createIntent is true for a counsellor or therapist and false for
        // any other facility. Nothing else differs between the two branches.
        if (facility instanceof CounsellorOrTherapist)
        {
            intent = FacilityDetailsActivity.createIntent(this, facility, FacilityDetailsActivity.EXTRA_SOURCE_MENTAL,
                    FacilityDetailsActivity.EXTRA_MODE_NOT_FIRST_SEND, true);
        }
        else
        {
            intent = FacilityDetailsActivity.createIntent(this, facility, FacilityDetailsActivity.EXTRA_SOURCE_MENTAL,
                    FacilityDetailsActivity.EXTRA_MODE_NOT_FIRST_SEND, false);
        }
        startActivity(intent);
    }

    /**
     * Only facilities from gettingFacilities are checked against filters. Counsellors are always
     * added. Example: 5 facilities, 3 of which pass, plus 2 counsellors, give 5 entries. These are
     * sorted by the natural ordering of Facility, and then the adapter is told to redraw.
     */
    private void computeResults()
    {
        showingAll.clear();
        for (Facility f : gettingFacilities)
        {
            if (FilterFacilityDialog.isInFilters(f, filters))
            {
                showingAll.add(f);
            }
        }
        showingAll.addAll(counsellorsList);
        Collections.sort(showingAll);
        tabsAdapter.updateData();
    }

    private void setLocationListeners()
    {
        // Both providers feed the same listener, at most every 30000 ms and after 10 m of
        // movement. Whichever reports last sets the stored position. GPS needs the fine
        // permission; with only the coarse one, the network provider alone is used.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED)
        {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 10, locationListener);
        }
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30000, 10, locationListener);
    }

    /**
     * The high-accuracy request with a 5000 ms interval is used only to ask whether the device
     * settings are good enough. The real updates come from the LocationManager listeners at 30000
     * ms. setAlwaysShow(true) asks for the resolution dialog to be shown when a change is needed.
     */
    private void getGpsStatusAndSetListeners()
    {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>()
        {
            @Override
            public void onResult(@NonNull LocationSettingsResult result)
            {
                final Status status = result.getStatus();
                switch (status.getStatusCode())
                {
                    // The settings already allow location, so the providers are registered right
                    // away.
                    case LocationSettingsStatusCodes.SUCCESS:
                        setLocationListeners();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try
                        {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(MentalFacilitiesActivity.this, GPS_REQUEST_CODE);
                        }
                        catch (IntentSender.SendIntentException e)
                        {
                            // If the dialog cannot be launched, the error is only logged and no
                            // listener is registered.
                            e.printStackTrace();
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way
                        // to fix the settings so we won't show the dialog.
                        removeLocationListener();
                        break;
                }
            }
        });
    }

    /**
     * Each fix overwrites both coordinates and saves them. Both providers share this one listener,
     * so their fixes overwrite each other.
     */
    private final LocationListener locationListener = new LocationListener()
    {
        @Override
        public void onLocationChanged(Location location)
        {
            currentLat = location.getLatitude();
            currentLon = location.getLongitude();

            // SharedPreferences has no double setter, so each coordinate is narrowed to a float
            // and loses precision. Each coordinate is saved with its own apply call.
            sharedPreferences.edit().putFloat("currentLat", (float) currentLat).apply();
            sharedPreferences.edit().putFloat("currentLon", (float) currentLon).apply();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}
    };

    /**
     * Used both in onDestroy and when the location settings cannot be changed.
     */
    private void removeLocationListener()
    {
        locationManager.removeUpdates(locationListener);
    }
}
