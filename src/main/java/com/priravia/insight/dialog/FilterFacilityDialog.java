/*
 * Hosts a filter fragment that lives in the activity's fragment manager. Stored specialties and
 * previous filter data are pushed into it once the activity is created, and permission and
 * activity results reaching the dialog are passed on to it. Pressing OK asks that fragment to drop
 * its location listener and build a FilterData, which goes to the OnFilterFinish listener. The
 * static helpers test one facility or district against a FilterData: minimum rating, shared
 * specialty ids, district ids chosen by map mode, and straight-line distance from the current
 * position.
 */
package com.priravia.insight.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.priravia.insight.R;
import com.priravia.insight.fragment.facilities.FilterFacilitiesFragment;
import com.priravia.insight.model.Facility;
import com.priravia.insight.model.Specialty;
import com.priravia.insight.model.location.Districts;

import java.util.ArrayList;
import java.util.List;

public class FilterFacilityDialog extends DialogFragment {
    private OnFilterFinish listener;
    /**
     * Held until onActivityCreated hands them to the filter fragment; a null list there means
     * setData never ran.
     */
    private List<Specialty> fragmentSpecialties;
    private FilterFacilitiesFragment.FilterData fragmentPrevioslyData;

    /**
     * Must run before the dialog is shown, because the values are only passed on in
     * onActivityCreated; a later call changes nothing on screen.
     */
    public void setData(List<Specialty> specialties, OnFilterFinish listener, FilterFacilitiesFragment.FilterData previousData) {
        this.fragmentSpecialties = specialties;
        this.listener = listener;
        fragmentPrevioslyData = previousData;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_filter_facility, null);

        // Cancel has no click listener, so only OK produces a result.
        return new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, dialogListener)
                .create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateDialog has inflated the layout, so the filter fragment can be found
        // by R.id.filter_fragment here.
        // A dialog that the system recreates has had no setData call, so it has no data to show.
        if (fragmentSpecialties != null)
            getDataFragment().updateData(fragmentSpecialties, fragmentPrevioslyData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment belongs to the activity's manager, so it outlives this dialog unless it is
        // removed here. The null check covers the case where it was never attached. On a rotation
        // this runs after the activity's state was saved, and the activity is going away anyway.
        FilterFacilitiesFragment instance = getDataFragment();
        if (instance != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(instance).commitAllowingStateLoss();
        }
    }

    private final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The fragment's location listener is dropped first, whether or not anyone listens for
            // the result, since the dialog closes after this click.
            getDataFragment().removeLocationListener();
            if (listener != null) {
                listener.onFinish(getDataFragment().createFilterData());
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results delivered to the dialog are handed to the filter fragment, which handles them;
        // the fragment must still be attached when they arrive.
        getDataFragment().onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getDataFragment().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looked up by id in the activity's manager, not in this dialog's child manager; returns null
     * when no such fragment is attached, as onDestroyView allows for.
     */
    private FilterFacilitiesFragment getDataFragment() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        return (FilterFacilitiesFragment) fm.findFragmentById(R.id.filter_fragment);
    }

    public interface OnFilterFinish {
        void onFinish(FilterFacilitiesFragment.FilterData data);
    }

    /**
     * Checks run in order and stop at the first failure: rating, then specialties, then location
     * by mode. In Country mode the single districtId must match; in Position mode any entry of
     * districtIds may. Example: in Country mode with districtId 5, a facility district string
     * "3,5" splits into 3 and 5, and 5 matches, so the result is true. A facility with no district
     * string fails both location modes, and any other mode sets no location limit.
     */
    public static boolean isInFilters(Facility f, FilterFacilitiesFragment.FilterData filterData) {

        // A rating equal to minRating passes; only a strictly lower one fails.
        if (f.getRating() < filterData.minRating) {
            return false;
        } else if (!hasSpecialties(f.getSpecialties(), filterData)) {
            return false;
        } else {
            if (filterData.mapFilterData.mapFilteringMode == FilterFacilitiesFragment.MapFilterData.Mode.Country) {
                if (f.getDistrict_id() != null) {
                    // A single id is parsed whole. parseInt throws NumberFormatException on any
                    // token that is not a plain integer, such as one with a space after the comma.
                    if (!f.getDistrict_id().contains(",")) {
                        return filterData.mapFilterData.districtId == Integer.parseInt(f.getDistrict_id());
                    } else {
                        String[] array = f.getDistrict_id().split(",");
                        for (String ar : array) {
                            if (filterData.mapFilterData.districtId == Integer.parseInt(ar)) {
                                return true;
                            }
                        }
                        return false;
                    }
                } else {
                    return false;
                }

            } else if (filterData.mapFilterData.mapFilteringMode == FilterFacilitiesFragment.MapFilterData.Mode.Position) {

                if (f.getDistrict_id() != null) {
                    if (!f.getDistrict_id().contains(",")) {
                        return isInArray(filterData.mapFilterData.districtIds, Integer.parseInt(f.getDistrict_id()));
                    } else {
                        String[] array = f.getDistrict_id().split(",");
                        for (String ar : array) {
                            if (isInArray(filterData.mapFilterData.districtIds, Integer.parseInt(ar))) {
                                return true;
                            }
                        }
                        return false;
                    }
                } else {
                    return false;
                }

            } else {
                return true;
            }
        }
    }

    /**
     * distanceBetween writes the metres into result[0]; dividing by 1000 gives kilometres, so
     * mapFilterData.distance is compared as a kilometre radius. Example: 2500 m becomes 2.5, which
     * is inside a radius of 3; a point at exactly 3.0 is outside, because the test is strict.
     */
    public static boolean isInCircle(Facility f, FilterFacilitiesFragment.FilterData filterData) {
        LatLng currentLatlng = filterData.mapFilterData.currentPosition;
        float[] result = new float[1];
        Location.distanceBetween(currentLatlng.latitude, currentLatlng.longitude, f.getLat(), f.getLon(), result);
        float meters = result[0];
        float distance = meters / 1000.0f;

        return distance < filterData.mapFilterData.distance;
    }

    /**
     * Same test for a district, whose coordinates are strings. A null or empty latitude or
     * longitude stays 0, so the distance is then measured to that zero coordinate.
     */
    public static boolean isInCircle(Districts districts, FilterFacilitiesFragment.FilterData filterData) {
        LatLng currentLatlng = filterData.mapFilterData.currentPosition;
        float[] result = new float[1];
        double lat = 0;
        double lon = 0;
        if (districts.getLatitude() != null && !districts.getLatitude().equals("")) {
            lat = Double.parseDouble(districts.getLatitude());
        }
        if (districts.getLongitude() != null && !districts.getLongitude().equals("")) {
            lon = Double.parseDouble(districts.getLongitude());
        }
        Location.distanceBetween(currentLatlng.latitude, currentLatlng.longitude, lat, lon, result);
        float meters = result[0];
        float distance = meters / 1000.0f;

        return distance < filterData.mapFilterData.distance;
    }

    /**
     * An empty or missing filter list means no specialty limit, so every facility passes.
     * Otherwise a facility without specialties fails, and one shared id is enough. Example:
     * facility "2,7" against filter ids [7, 9] returns true on 7.
     */
    public static boolean hasSpecialties(String strSpecialities, FilterFacilitiesFragment.FilterData filterData) {
        if (filterData.specialityIds == null || filterData.specialityIds.isEmpty()) {
            return true;
        }

        if (strSpecialities == null || strSpecialities.isEmpty()) {
            return false;
        }

        String[] arrStrSpecialities = strSpecialities.split(",");
        List<Integer> specialityIdsInFacility = new ArrayList<>();

        for(String strSpecialtyId : arrStrSpecialities) {
            specialityIdsInFacility.add(Integer.parseInt(strSpecialtyId));
        }

        for(Integer filteringSpecId : filterData.specialityIds) {
            // contains compares Integer objects with equals, so matching is by value.
            if (specialityIdsInFacility.contains(filteringSpecId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A null or empty list matches nothing.
     */
    private static boolean isInArray(List<Integer> districtIds, int districtId) {
        if (districtIds != null && districtIds.size() != 0) {
            for (int item : districtIds) {
                if (item == districtId) {
                    return true;
                }
            }
        }
        return false;
    }
}
