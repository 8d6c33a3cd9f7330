/*
 * Shows facilities and practitioners as map markers in a dialog and opens a details screen when
 * one is tapped. The layout and MapView are created in onCreate, which runs before onCreateDialog,
 * and each lifecycle step of the fragment is passed on to the MapView. setData must run before the
 * dialog is shown. Once the map is ready, markers are drawn from that data, and in Position mode
 * the current position is marked and centred on. A map from marker to facility links each tap back
 * to its facility.
 */
package com.priravia.insight.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.priravia.insight.R;
import com.priravia.insight.activity.FacilityDetailsActivity;
import com.priravia.insight.fragment.facilities.FilterFacilitiesFragment;
import com.priravia.insight.model.CounsellorOrTherapist;
import com.priravia.insight.model.Facility;

import java.util.HashMap;
import java.util.List;

public class MapDialog extends DialogFragment {
    private View view;
    private MapView mapView;
    /**
     * Zoom level used when centring on the current position.
     */
    private static final int CameraZoomDefault = 11;
    private List<Facility> showingFacilities;
    private List<Facility> showingPractitioners;
    private FilterFacilitiesFragment.FilterData filterData;
    /**
     * Only facility and practitioner markers are stored, so the position marker finds nothing
     * here.
     */
    private HashMap<Marker, Facility> facilityMarkerMap = new HashMap<>();
    private GoogleMap map;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // mapView already exists because onCreate ran first; the callback fires later, once the
        // map is ready.
        mapView.getMapAsync(mapReadyCallback);
        // OK has no listener, so it only closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_facility_map, null);
        mapView = view.findViewById(R.id.facility_map);
        // MapsInitializer runs before anything else uses the map classes, such as
        // BitmapDescriptorFactory in updateMapData. MapView.onCreate takes the saved state and has
        // to come before the lifecycle calls below.
        MapsInitializer.initialize(getActivity());
        mapView.onCreate(savedInstanceState);
    }

    /**
     * MapView requires its host to forward start, resume, pause, stop and destroy; each override
     * here passes one step on.
     */
    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * The lists are iterated directly once the map is ready, so they must not be null; they are
     * held as given.
     */
    public void setData(FilterFacilitiesFragment.FilterData filterData, List<Facility> showingFacilities, List<Facility> showingPractitioners) {
        this.filterData = filterData;
        this.showingFacilities = showingFacilities;
        this.showingPractitioners = showingPractitioners;
    }

    private void updateMapData() {
        // Clearing the map removes every old marker, so the lookup map is cleared too; its old
        // Marker keys would no longer be on the map.
        map.clear();
        facilityMarkerMap.clear();
        // Hue 0 is red for facilities, 120 green for practitioners and 240 blue for the current
        // position.
        BitmapDescriptor colorFacility = BitmapDescriptorFactory.defaultMarker(0);
        BitmapDescriptor colorPractitioner = BitmapDescriptorFactory.defaultMarker(120.0f);
        BitmapDescriptor colorMark = BitmapDescriptorFactory.defaultMarker(240.0f);

        for (Facility facility : showingFacilities) {
            MarkerOptions markerOptions = new MarkerOptions().icon(colorFacility
            ).position(
                    new LatLng(facility.getLat(), facility.getLon()));
            Marker marker = map.addMarker(markerOptions);
            facilityMarkerMap.put(marker, facility);
        }

        // Practitioners share the Facility type and the same lookup map; the click listener tells
        // them apart with instanceof.
        for (Facility facility : showingPractitioners) {
            MarkerOptions markerOptions = new MarkerOptions().icon(colorPractitioner
            ).position(
                    new LatLng(facility.getLat(), facility.getLon()));
            Marker marker = map.addMarker(markerOptions);
            facilityMarkerMap.put(marker, facility);
        }

        // The position marker is left out of facilityMarkerMap, so tapping it falls through to the
        // map's default handling.
        if (filterData.mapFilterData.mapFilteringMode == FilterFacilitiesFragment.MapFilterData.Mode.Position) {
            MarkerOptions markerOptions = new MarkerOptions().icon(colorMark).position(filterData.mapFilterData.currentPosition);
            map.addMarker(markerOptions);
        }
    }

    private final OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            map = googleMap;
            // A dialog that the system recreates has had no setData call, so it has no markers.
            if (filterData == null) return;
            updateMapData();
            // The camera moves only in Position mode; in other modes it stays where the map
            // starts.
            if (filterData.mapFilterData.mapFilteringMode == FilterFacilitiesFragment.MapFilterData.Mode.Position) {
                updatePositionData();
            }
            // Registered last, after the markers and lookup map are filled, and not at all when
            // filterData is null.
            map.setOnMarkerClickListener(markerClickListener);
        }
    };

    private void updatePositionData() {
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(filterData.mapFilterData.currentPosition, CameraZoomDefault);
        map.moveCamera(center);
    }

    private final GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            Facility f = facilityMarkerMap.get(marker);
            // Returning false lets the map run its default tap handling for markers not in the
            // lookup map.
            if (f == null) return false;
            Intent intent;
            // The last createIntent argument is true only for CounsellorOrTherapist instances.
            if (f instanceof CounsellorOrTherapist) {
                intent = FacilityDetailsActivity.createIntent(getActivity(), f, FacilityDetailsActivity.EXTRA_MODE_NONE, true);
            } else {
                intent = FacilityDetailsActivity.createIntent(getActivity(), f, FacilityDetailsActivity.EXTRA_MODE_NONE, false);
            }
            startActivity(intent);
            // Returning true consumes the tap, so the map's default camera move and info window do
            // not happen.
            return true;
        }
    };
}
