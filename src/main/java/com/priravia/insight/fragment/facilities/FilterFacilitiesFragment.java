/*
 * Runs a filter screen for facilities, with a minimum rating in half-star steps, a multi-choice
 * set of specialties and one of three map modes: none, a distance around the current position, or
 * a chosen state. The caller hands in specialties and the earlier filter through setData or
 * updateData; updateViews then wires every widget, and createFilterData reads the widget state
 * back into a new FilterData. Picking the position mode starts a chain: permission check, location
 * settings check, an optional settings dialog, then GPS and network updates while a progress
 * dialog waits for the first fix. A refusal or cancel at any step switches the radio group back to
 * none.
 */
package com.priravia.insight.fragment.facilities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.priravia.insight.R;
import com.priravia.insight.manager.LocationsManager;
import com.priravia.insight.model.Specialty;

import java.util.ArrayList;
import java.util.List;

public class FilterFacilitiesFragment extends Fragment {
    /**
     * Result of the screen; the no-argument form means rating 0, no specialties and a
     * MapFilterData in mode None.
     */
    public static class FilterData {
        public float minRating;
        public List<Integer> specialityIds;
        public MapFilterData mapFilterData;

        public FilterData() {
            this(0.0f, new ArrayList<Integer>(), new MapFilterData());
        }

        public FilterData(float minRating, List<Integer> specialityIds, MapFilterData mapFilterData) {
            this.minRating = minRating;
            this.specialityIds = specialityIds;
            this.mapFilterData = mapFilterData;
        }
    }

    /**
     * Which fields count depends on mapFilteringMode: Position fills distance and currentPosition,
     * Country fills cityIds and districtId.
     */
    public static class MapFilterData {
        public enum Mode {
            None, Position, Country
        }

        public Mode mapFilteringMode;
        public int distance;
        public LatLng currentPosition;
        public List<Integer> cityIds;
        public int districtId;
        public List<Integer> districtIds;

        /**
         * Defaults are mode None, the smallest distance of 5 km and position 0,0; cityIds stays
         * null until Country mode fills it.
         */
        public MapFilterData() {
            mapFilteringMode = Mode.None;
            distance = DistanceMin;
            currentPosition = new LatLng(0.0, 0.0);
        }
    }

    /**
     * Bounds of the distance slider in km; the slider itself runs from 0 to 65 and DistanceMin is
     * added, so progress 20 means 25 km.
     */
    private static final int DistanceMin = 5;
    private static final int DistanceMax = 70;
    private static final int EgyptId = 64;
    public static final int PERMISSIONS_REQUEST_CODE = 100;
    public static final int GPS_REQUEST_CODE = 101;

    /**
     * selDistId is read in createMapFilterData; while it is empty, districtId keeps its default of
     * 0.
     */
    public static String selDistId = "";
    public static TextView dis_label;
    private View rootView;
    private TextView ratingLabel;
    private SeekBar distanceSeekbar;
    private TextView distanceLabel;
    private View distanceLayout;
    private View locationLayout;
    private RadioGroup radioButtons;
    private Spinner statesSpinner;
    private Cursor statesCursor;
    private List<Specialty> specialties;
    /**
     * selectedSpecialties is the committed choice; tempSelectedSpecialties is the working copy of
     * the open dialog and is copied back only on OK.
     */
    private boolean[] selectedSpecialties;
    private boolean[] tempSelectedSpecialties;
    private FilterData previoslyData;
    private GoogleApiClient googleApiClient;
    /**
     * Hold the last fix from locationListener; they stay 0 until one arrives, and
     * createMapFilterData reads them in Position mode.
     */
    private double latitude;
    private double longtitude;
    private ProgressDialog progressDialog;
    private LinearLayout ll_spinner;

    public FilterFacilitiesFragment() {
    }

    /**
     * Needs the view to exist, since updateViews looks up widgets in rootView; before
     * onCreateView, setData alone is enough because onCreateView calls updateViews itself.
     */
    public void updateData(List<Specialty> specialties, FilterData previoslyData) {
        setData(specialties, previoslyData);
        updateViews();
    }

    /**
     * Both arrays hold one entry per specialty. The selection starts with the specialties whose ids
     * the earlier data holds.
     */
    public void setData(List<Specialty> specialties, FilterData previoslyData) {
        this.specialties = specialties;
        this.previoslyData = previoslyData;
        selectedSpecialties = new boolean[specialties.size()];
        tempSelectedSpecialties = new boolean[specialties.size()];
        for (int i = 0; i < specialties.size(); i++) {
            selectedSpecialties[i] = previoslyData.specialityIds.contains(specialties.get(i).getId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = inflater.inflate(R.layout.fragment_filter_facility, viewGroup, false);
        // Views are filled only once the data has been set
        if (specialties != null && previoslyData != null) {
            updateViews();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Removing the listener before the client disconnects keeps further fixes from reaching a
        // fragment being torn down.
        super.onDestroy();
        // A fix that comes later would find no activity, so the wait for it ends here.
        removeLocationListener();
        // This cursor backs the states spinner, so it is closed together with the fragment.
        if (statesCursor != null) {
            statesCursor.close();
        }
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first grant result decides, which is fine location because it is requested
        // first.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setLocationListener();
        } else {
            // Denial drops back to mode None, which hides both sub-layouts and stops any updates.
            radioButtons.check(fromMapMode(MapFilterData.Mode.None));
            computeRadioButtons(radioButtons.getCheckedRadioButtonId());
            removeLocationListener();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not looked at; any OK result starts the updates and shows the wait
        // dialog, as a successful settings check would.
        if (resultCode == Activity.RESULT_OK) {
            setLocationListeners();
            showLocationWaitingDialog();
        }

        // Declining the settings dialog ends position mode the same way a denied permission does.
        if (resultCode == Activity.RESULT_CANCELED) {
            radioButtons.check(fromMapMode(MapFilterData.Mode.None));
            computeRadioButtons(radioButtons.getCheckedRadioButtonId());
            removeLocationListener();
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void updateViews() {
        // Called from onCreateView and from updateData; it resets every widget from previoslyData,
        // so state typed in earlier is replaced.
        Button selectSpecialtiesButton = rootView.findViewById(R.id.select_specialties_button);
        selectSpecialtiesButton.setOnClickListener(selectSpecialtiesListener);

        ratingLabel = rootView.findViewById(R.id.text_rating);
        SeekBar seekBar = rootView.findViewById(R.id.seek_bar_rating);
        seekBar.setOnSeekBarChangeListener(ratingChangeListener);
        // Progress is counted in half-star steps, so a minimum rating of 3.5 sets progress 7. The
        // text view and its listener are set up first because setProgress can report the change to
        // ratingChangeListener straight away.
        seekBar.setProgress((int) (previoslyData.minRating * 2));
        // The label is set directly as well, because setProgress reports nothing when the slider
        // already sits at that value, for example at 0.
        setRatingValue(previoslyData.minRating);

        // A new client is built and connected on every call, after the earlier one is disconnected.
        // The settings check in getGpsStatusAndSetListeners depends on it.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();

        initMapFilterViews(rootView);

        updateSelectedSpecialties();
    }

    /**
     * This label text is also where createFilterData later reads the rating back from, so it must
     * stay a plain parsable float such as "3.5".
     */
    private void setRatingValue(float newValue) {
        ratingLabel.setText(Float.toString(newValue));
    }

    @SuppressWarnings("ConstantConditions")
    private void initMapFilterViews(View view) {
        distanceLayout = view.findViewById(R.id.filter_dialog_distance_layout);
        locationLayout = view.findViewById(R.id.filter_dialog_location_layout);
        radioButtons = view.findViewById(R.id.filter_dialog_map_group);
        for (RadioButton radioButton : getRadioButtonsList(view)) {
            radioButton.setOnClickListener(computeRadioButtonsLintener);
        }
        distanceSeekbar = view.findViewById(R.id.seek_bar_distance);
        // Setting max before progress keeps a distance above the default slider max from being
        // clipped.
        distanceSeekbar.setMax(DistanceMax - DistanceMin);
        // An earlier distance of 25 km becomes progress 20.
        distanceSeekbar.setProgress(previoslyData.mapFilterData.distance - DistanceMin);
        distanceSeekbar.setOnSeekBarChangeListener(distanceChangeListener);
        distanceLabel = view.findViewById(R.id.distance_km);
        updateDistanceLabel(previoslyData.mapFilterData.distance);

        statesSpinner = view.findViewById(R.id.states_spinner);
        // Each row shows its "NAME" column; createMapFilterData later reads column index 1 of the
        // selected row as the state id passed to getCitiesIds.
        Cursor cursor = LocationsManager.createStatesCursor(getActivity(), EgyptId);

        SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(),
                android.R.layout.simple_list_item_1, cursor, new String[]{"NAME"}, new int[]{android.R.id.text1}, 0);
        statesSpinner.setAdapter(adapter);
        // The cursor of an earlier setup is shown no more.
        if (statesCursor != null) {
            statesCursor.close();
        }
        statesCursor = cursor;
        statesSpinner.setOnItemSelectedListener(statesListener);

        dis_label = view.findViewById(R.id.dis_label);
        ll_spinner = view.findViewById(R.id.ll_spinner);

        // Tapping the district label opens SearchDistrictDialog, flagged with the filterFragment
        // extra.
        dis_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), SearchDistrictDialog.class);
                in.putExtra("filterFragment", true);
                startActivity(in);
            }
        });

        // check() fires no click listener, so the matching layout and any location request are set
        // up by the posted computeRadioButtons call, which runs from a Handler after 10 ms rather
        // than inline.
        radioButtons.check(fromMapMode(previoslyData.mapFilterData.mapFilteringMode));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                computeRadioButtons(radioButtons.getCheckedRadioButtonId());
            }
        }, 10);
    }

    /**
     * One button per mode, in the order none, position, city; each gets the click listener that
     * drives computeRadioButtons.
     */
    private List<RadioButton> getRadioButtonsList(View view) {
        List<RadioButton> list = new ArrayList<>();
        list.add(view.findViewById(R.id.filter_dialog_map_none));
        list.add(view.findViewById(R.id.filter_dialog_map_position));
        list.add(view.findViewById(R.id.filter_dialog_map_city));
        return list;
    }

    private void updateDistanceLabel(int newValue) {
        distanceLabel.setText(String.format("%d km", newValue));
    }

    /**
     * Maps a mode to its radio button id and is the inverse of getMapMode; the throw after the
     * switch only gives the method an end the compiler accepts.
     */
    private int fromMapMode(MapFilterData.Mode mapFilteringMode) {
        switch (mapFilteringMode) {
            case None:
                return R.id.filter_dialog_map_none;
            case Position:
                return R.id.filter_dialog_map_position;
            case Country:
                return R.id.filter_dialog_map_city;
        }
        throw new IllegalStateException();
    }

    /**
     * Only position mode shows the distance slider and starts the location chain; the other two
     * modes hide it and stop updates, and an unknown id throws.
     */
    private void computeRadioButtons(int id) {
        switch (id) {
            case R.id.filter_dialog_map_none:
                distanceLayout.setVisibility(View.GONE);
                locationLayout.setVisibility(View.GONE);
                removeLocationListener();
                break;
            case R.id.filter_dialog_map_position:
                distanceLayout.setVisibility(View.VISIBLE);
                locationLayout.setVisibility(View.GONE);
                setLocationListener();
                break;
            case R.id.filter_dialog_map_city:
                distanceLayout.setVisibility(View.GONE);
                locationLayout.setVisibility(View.VISIBLE);
                removeLocationListener();
                break;
            default:
                throw new IllegalStateException();
        }
    }

    public void removeLocationListener() {
        // Drops the shared listener from both providers at once, since both were registered with
        // the same object.
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(locationListener);
    }

    /**
     * Both permissions must already be granted to go on; otherwise both are requested and the
     * answer is handled in onRequestPermissionsResult.
     */
    private void setLocationListener() {
        int fineLocationCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        if (fineLocationCheck == PackageManager.PERMISSION_GRANTED && coarseLocationCheck == PackageManager.PERMISSION_GRANTED) {
            getGpsStatusAndSetListeners();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    FilterFacilitiesFragment.PERMISSIONS_REQUEST_CODE);
        }
    }

    private void getGpsStatusAndSetListeners() {
        // The request exists only to ask whether settings allow high-accuracy updates; the
        // intervals are in milliseconds and the real updates come from LocationManager.
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(10);
        mLocationRequest.setFastestInterval(5);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest)
                .setAlwaysShow(true);
        // Needs the client built and connected in updateViews; the result comes back through the
        // callback.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // Settings already fit, so updates start at once and the wait dialog
                        // covers the time until the first fix.
                        setLocationListeners();
                        showLocationWaitingDialog();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Shows the system dialog to change settings; its outcome is handled
                            // by onActivityResult.
                            status.startResolutionForResult(getActivity(), GPS_REQUEST_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Settings cannot be changed, so position mode is dropped; any other status
                    // code matches no case and leaves things as they are.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        radioButtons.check(fromMapMode(MapFilterData.Mode.None));
                        computeRadioButtons(radioButtons.getCheckedRadioButtonId());
                        removeLocationListener();
                        break;
                }
            }
        });
    }

    private void setLocationListeners() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Both providers feed the same listener with a 10 ms and 10 m minimum; whichever delivers
        // first wins, because the listener removes itself on that first fix.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10,
                10, locationListener);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10,
                10, locationListener);
    }

    /**
     * The dialog can be cancelled, and cancelling it falls back to mode None like a refusal.
     */
    private void showLocationWaitingDialog() {
        // The dialog of an earlier wait goes, so only one is left on screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait_gps));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                radioButtons.check(fromMapMode(MapFilterData.Mode.None));
                computeRadioButtons(radioButtons.getCheckedRadioButtonId());
                removeLocationListener();
            }
        });
        progressDialog.show();
    }

    private final SeekBar.OnSeekBarChangeListener ratingChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
            // One step is half a star, so progress 7 shows 3.5.
            setRatingValue(0.5f * progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Needs updateViews to have run, since the rating and map mode are read from widgets and not
     * from stored fields.
     */
    public FilterData createFilterData() {
        FilterData filterData = new FilterData();

        String ratingText = ratingLabel.getText().toString();
        filterData.minRating = Float.parseFloat(ratingText);

        filterData.specialityIds = new ArrayList<>();
        // Without setData there is no selection array, and the list of specialty ids stays empty.
        if (selectedSpecialties != null) {
            for (int i = 0; i < specialties.size(); i++) {
                if (selectedSpecialties[i]) {
                    filterData.specialityIds.add(specialties.get(i).getId());
                }
            }
        }

        filterData.mapFilterData = createMapFilterData();

        return filterData;
    }

    private MapFilterData createMapFilterData() {
        // Starts from the defaults, so the fields of modes that are not chosen keep their default
        // values.
        MapFilterData mapFilterData = new MapFilterData();
        mapFilterData.mapFilteringMode = getMapMode();
        if (mapFilterData.mapFilteringMode == MapFilterData.Mode.Position) {
            // Progress 20 plus DistanceMin 5 gives 25 km.
            mapFilterData.distance = distanceSeekbar.getProgress() + DistanceMin;
            // Stays 0,0 if no fix has arrived yet.
            mapFilterData.currentPosition = new LatLng(latitude, longtitude);
        } else if (mapFilterData.mapFilteringMode == MapFilterData.Mode.Country) {
            // The adapter returns its cursor moved to the selected row, so column 1 is read from
            // that row.
            Cursor c = (Cursor) statesSpinner.getSelectedItem();
            int stateId = c.getInt(1);
            mapFilterData.cityIds = LocationsManager.getInstance().getCitiesIds(getActivity(), stateId);
            // A non-empty value that is not a number makes parseInt throw NumberFormatException.
            if (!selDistId.equalsIgnoreCase("")) {
                mapFilterData.districtId = Integer.parseInt(selDistId);
            }
        }
        return mapFilterData;
    }

    /**
     * Reads the checked radio button back into a mode; with no button checked the id is -1, which
     * throws.
     */
    private MapFilterData.Mode getMapMode() {
        switch (radioButtons.getCheckedRadioButtonId()) {
            case R.id.filter_dialog_map_none:
                return MapFilterData.Mode.None;
            case R.id.filter_dialog_map_position:
                return MapFilterData.Mode.Position;
            case R.id.filter_dialog_map_city:
                return MapFilterData.Mode.Country;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * A click listener rather than a group change listener, so programmatic check() calls do not
     * trigger it; those callers run computeRadioButtons themselves.
     */
    private final View.OnClickListener computeRadioButtonsLintener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            computeRadioButtons(view.getId());
        }
    };

    private final SeekBar.OnSeekBarChangeListener distanceChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
            // Label shows DistanceMin plus progress, so progress 0 reads "5 km".
            updateDistanceLabel(DistanceMin + progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Selection needs no handling here; the chosen row is read only when createMapFilterData runs.
     */
    private final AdapterView.OnItemSelectedListener statesListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Serves as a one-shot fix: it stores the coordinates, closes the wait dialog and unregisters
     * itself.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latitude = location.getLatitude();
            longtitude = location.getLongitude();

            if (progressDialog.isShowing())
                progressDialog.dismiss();
            removeLocationListener();
        }

        @Override
        public void onStatusChanged(String s, int status, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * Names are joined in list order with ", "; INVISIBLE rather than GONE keeps the text's space
     * in the layout when nothing is chosen.
     */
    private void updateSelectedSpecialties() {
        TextView specialtiesText = rootView.findViewById(R.id.specialties_text_view);

        List<String> selected = new ArrayList<>();
        for (int i = 0; i < selectedSpecialties.length; i++) {
            if (selectedSpecialties[i]) {
                selected.add(specialties.get(i).getName());
            }
        }

        if (selected.size() > 0) {
            specialtiesText.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < selected.size(); i++) {
                stringBuilder.append(selected.get(i));

                if (i != selected.size() - 1) {
                    stringBuilder.append(", ");
                }
            }
            specialtiesText.setText(stringBuilder.toString());
        } else {
            specialtiesText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The dialog edits the working copy only, so Cancel leaves the committed selection untouched.
     */
    private final View.OnClickListener selectSpecialtiesListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String[] items = new String[specialties.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = specialties.get(i).getName();
                // Copying afresh on every open drops changes from an earlier dialog that was
                // cancelled.
                tempSelectedSpecialties[i] = selectedSpecialties[i];
            }

            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog);
            // The working array gives the starting checks and also receives each toggle.
            dialog.setMultiChoiceItems(items, tempSelectedSpecialties, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                    tempSelectedSpecialties[i] = b;
                }
            });
            dialog.setNegativeButton(android.R.string.cancel, null);
            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // OK commits the working copy index by index; both arrays have the same
                    // length, set in setData.
                    for (int j = 0; j < selectedSpecialties.length; j++) {
                        selectedSpecialties[j] = tempSelectedSpecialties[j];
                    }
                    updateSelectedSpecialties();
                }
            });
            dialog.show();
        }
    };

}
