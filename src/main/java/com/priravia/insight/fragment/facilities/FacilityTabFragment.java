/*
 * Lists facilities in a RecyclerView and narrows the list in two ways. The quick search takes the
 * specialty chosen in a spinner and keeps facilities whose name or specialty names contain it. The
 * filter pass keeps facilities that match every active choice among type, location, name and
 * specialty. setData must run before the view is created, because onCreateView attaches the
 * adapter that setData builds, and notifyDataSetChanged fills the spinner from the specialty map.
 * Filter choices live in fields: onFilterFieldsListener toggles them, onFilterButtonListener reads
 * them, and the static setDistrictParams supplies the district.
 */
package com.priravia.insight.fragment.facilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.priravia.insight.R;
import com.priravia.insight.adapter.FacilitiesAdapter;
import com.priravia.insight.helper.CustomMarginItemDecoration;
import com.priravia.insight.manager.LocationsManager;
import com.priravia.insight.model.Facility;
import com.priravia.insight.model.location.Districts;

import java.util.ArrayList;
import java.util.List;

public class FacilityTabFragment extends Fragment {

    private View view;
    private Button searchBarButton;
    private Spinner searchBarInput;
    private List<Facility> facilityArrayList;
    /**
     * Maps each specialty id to its display name; facilities hold their specialties as
     * comma-separated ids that are looked up here.
     */
    private SparseArray<String> specialtiesArray;
    /**
     * Scratch list reused by filter and cleared for each facility, so it only ever holds one
     * facility's lowercased specialty names.
     */
    private ArrayList<String> currentSpecialties;
    private FacilitiesAdapter adapter;

    private Button practitionerButton;
    private Button facilityButton;
    private Button nearMeButton;
    private Button byAreaButton;
    private SharedPreferences sharedPreferences;
    private double currentLat;
    private double currentLon;

    private LinearLayout districtsLayout;
    /**
     * Static, so setDistrictParams can update it without an instance; it must be set before
     * setDistrictParams or the near-me toggle runs.
     */
    public static TextView districtName;
    private SeekBar radiusSeekBar;
    private TextView radiusText;
    private EditText facOrPracName;
    private LinearLayout radiusLayout;
    private AlertDialog alertDialog;
    private AutoCompleteTextView specialtyName;
    // 0 = none, 1 = facility, 2 = practitioner
    private int facOrPract = 0;
    // 0 = none, 1 = near me, 2 = by area
    private int nearMeOrByArea = 0;
    /**
     * Static and shared by all instances; the by-area filter compares it with each facility's
     * district ids.
     */
    private static int districtId;
    /**
     * Compared with each facility's specialty ids when the specialty field has text; the text
     * itself is never matched.
     */
    int specialtyId = 0;
    /**
     * Radius in kilometres; the near-me filter compares it with the rounded distance from
     * getRadiusDistance.
     */
    private int selectedRadius = 10;
    private int stepSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_facility_tab, null);
        // Holds the last stored coordinates, which are read each time the filter button runs.
        sharedPreferences = getContext().getSharedPreferences("LocationPrefs", Context.MODE_PRIVATE);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        searchBarButton = view.findViewById(R.id.search_bar_button);
        searchBarInput = view.findViewById(R.id.search_input_field);
        currentSpecialties = new ArrayList<>();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setClickEvent();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new CustomMarginItemDecoration(20, 20, 25, 25));

        // The adapter comes from setData; if setData has not run yet, the list has no adapter.
        recyclerView.setAdapter(adapter);

        return view;
    }

    public void setData(Context context, List<Facility> facilityArrayList, SparseArray<String> specialtyArray, FacilitiesAdapter.MessageAdapterListener listener) {
        adapter = new FacilitiesAdapter(context, facilityArrayList, listener, specialtyArray);
        this.facilityArrayList = facilityArrayList;
        this.specialtiesArray = specialtyArray;
    }

    private void setClickEvent() {
        searchBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection is ignored, so the list is left as it was.
                if (TextUtils.isEmpty(searchBarInput.getSelectedItem().toString())) {
                    return;
                }
                filter(searchBarInput.getSelectedItem().toString());
            }
        });
    }

    /**
     * Refreshes the list and rebuilds the spinner from the specialty names in ascending id order,
     * so the quick search always matches a specialty name.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, asList(specialtiesArray));
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        searchBarInput.setAdapter(dataAdapter);
    }

    // Keeps facilities whose name or one of whose specialties contains the text
    private void filter(String text) {
        ArrayList<Facility> filteredList = new ArrayList<>();
        for (Facility item : facilityArrayList) {
            currentSpecialties.clear();
            // Each facility's ids are turned into lowercased names here, so the inner loop below
            // can match text against them.
            for (Integer id : splitIdsForString(item.getSpecialties())) {
                currentSpecialties.add(specialtiesArray.get(id).toLowerCase());
            }
            // The name is checked first and specialties only when the name fails; the break stops
            // a facility from being added twice. For example, "cardio" keeps "City Cardio Centre"
            // by name, or any facility with the specialty "Cardiology".
            if (item.getName().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            } else {
                for (String name : currentSpecialties) {
                    if (name.contains(text.toLowerCase())) {
                        filteredList.add(item);
                        break;
                    }
                }
            }
        }
        adapter.filterList(filteredList);
    }

    private View.OnClickListener onFilterFieldsListener = new View.OnClickListener() {

        @Override
        public void onClick(View button) {

            String id = button.getTag().toString();
            // An unknown tag stays at -1 and matches no case below, so the state does not change.
            int resultButtonCode = -1;

            switch (id) {
                case "practitioner" : resultButtonCode = 1; break;
                case "facility" : resultButtonCode = 0; break;
                case "near_me" : resultButtonCode = 2; break;
                case "by_area" : resultButtonCode = 3; break;
            }

            switch (resultButtonCode) {
                // Facility and practitioner are exclusive toggles: choosing one deselects the
                // other, and pressing the selected one again sets facOrPract back to 0.
                case 0 :
                    if (facOrPract == 0 || facOrPract == 2) {
                        facilityButton.setBackgroundResource(R.drawable.filter_button_selected);
                        practitionerButton.setBackgroundResource(R.drawable.filter_button_unselected);
                        facOrPract = 1;
                    } else {
                        facilityButton.setBackgroundResource(R.drawable.filter_button_unselected);
                        facOrPract = 0;
                    }
                    break;
                case 1 :
                    if (facOrPract == 0 || facOrPract == 1) {
                        practitionerButton.setBackgroundResource(R.drawable.filter_button_selected);
                        facilityButton.setBackgroundResource(R.drawable.filter_button_unselected);
                        facOrPract = 2;
                    } else {
                        practitionerButton.setBackgroundResource(R.drawable.filter_button_unselected);
                        facOrPract = 0;
                    }
                    break;
                case 2 :
                    if (nearMeOrByArea == 0 || nearMeOrByArea == 2) {
                        nearMeButton.setBackgroundResource(R.drawable.filter_button_selected);
                        byAreaButton.setBackgroundResource(R.drawable.filter_button_unselected);
                        // Choosing near me resets the district label and hides the district
                        // picker, but districtId keeps its old value.
                        districtName.setText(getString(R.string.text_select_district));
                        districtsLayout.setVisibility(View.GONE);
                        radiusLayout.setVisibility(View.VISIBLE);
                        nearMeOrByArea = 1;
                    } else {
                        nearMeButton.setBackgroundResource(R.drawable.filter_button_unselected);
                        radiusLayout.setVisibility(View.GONE);
                        nearMeOrByArea = 0;
                    }
                    break;
                case 3 :
                    // Choosing by area shows the district picker and hides the radius controls;
                    // pressing it again hides the picker and sets the state back to 0.
                    if (nearMeOrByArea == 0 || nearMeOrByArea == 1) {
                        byAreaButton.setBackgroundResource(R.drawable.filter_button_selected);
                        nearMeButton.setBackgroundResource(R.drawable.filter_button_unselected);
                        districtsLayout.setVisibility(View.VISIBLE);
                        radiusLayout.setVisibility(View.GONE);
                        nearMeOrByArea = 2;
                    } else {
                        byAreaButton.setBackgroundResource(R.drawable.filter_button_unselected);
                        districtsLayout.setVisibility(View.GONE);
                        nearMeOrByArea = 0;
                    }
                    break;
            }
        }
    };

    private View.OnClickListener onFilterButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Index 0 is type, 1 is location, 2 is name and 3 is specialty; only the flagged ones
            // take part in matching.
            boolean[] filters = new boolean[]{false, false, false, false};

            if (facOrPract > 0) {
                filters[0] = true;
            }

            if (nearMeOrByArea > 0) {
                filters[1] = true;
            }

            String nameData = facOrPracName.getText().toString();

            if (!nameData.equals("")) {
                filters[2] = true;
            }

            if (!specialtyName.getText().toString().equals("")) {
                filters[3] = true;
            }

            int filtersCount = 0;

            for (int i = 0; i < filters.length; i++) {
                if (filters[i]) {
                    filtersCount++;
                }
            }

            // getFloat returns 0 for a key that was never stored, so near-me distances are then
            // measured from latitude 0, longitude 0.
            currentLat = sharedPreferences.getFloat("currentLat", 0);
            currentLon = sharedPreferences.getFloat("currentLon", 0);

            if (filtersCount == 0) {
                // With no active filter the full list is restored; the cast requires setData to
                // have been given an ArrayList, otherwise it throws ClassCastException.
                adapter.filterList((ArrayList<Facility>) facilityArrayList);
            } else {
                ArrayList<Boolean> filterCount = new ArrayList<>();
                ArrayList<Facility> filteredList = new ArrayList<>();

                // A facility is kept only when it matches every active filter
                for (Facility item : facilityArrayList) {

                    // Each matched filter adds one entry, and the facility is kept when the count
                    // equals filtersCount. With type and name active, a facility that matches only
                    // the name gives 1 against 2 and is dropped.
                    filterCount.clear();

                    int individual = item.getIndividual();

                    for (int i = 0; i < filters.length; i++) {

                        if (filters[i]) {
                            switch (i) {
                                case 0 :
                                    // individual 0 matches facility (facOrPract 1) and individual
                                    // 1 matches practitioner (facOrPract 2), since individual + 1
                                    // must equal the selected code.
                                    if (individual + 1 == facOrPract) {
                                        filterCount.add(true);
                                    }
                                    break;
                                case 1 :
                                    ArrayList<Integer> districtList = splitIdsForString(item.getDistrict_id());
                                    if (nearMeOrByArea == 1) {
                                        LocationsManager locationsManager = LocationsManager.getInstance();
                                        int radiusDistance = 0;
                                        // One district within the radius is enough; the break
                                        // makes sure the location filter adds at most one entry.
                                        for (Integer id : districtList) {
                                            Districts district = locationsManager.getDistrictById(getContext(), id);
                                            if (district != null) {
                                                // District coordinates are stored as strings; a
                                                // non-numeric value throws NumberFormatException
                                                // here.
                                                radiusDistance = getRadiusDistance(Double.parseDouble(district.getLatitude()), Double.parseDouble(district.getLongitude()));
                                                if (radiusDistance <= selectedRadius) {
                                                    filterCount.add(true);
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        // The int is boxed to an Integer, so contains compares
                                        // district ids by value.
                                        if (districtList.contains(districtId)) {
                                            filterCount.add(true);
                                        }
                                    }
                                    break;
                                case 2 :
                                    if (item.getName().toLowerCase().contains(nameData.toLowerCase())) {
                                        filterCount.add(true);
                                    }
                                    break;
                                case 3 :
                                    // A facility with no specialty ids gives an empty list and
                                    // never matches this filter.
                                    ArrayList<Integer> compareList = splitIdsForString(item.getSpecialties());
                                    if (compareList.contains(specialtyId)) {
                                        filterCount.add(true);
                                    }
                                    break;
                            }
                        }
                    }

                    if (filterCount.size() == filtersCount) {
                        filteredList.add(item);
                    }
                }
                adapter.filterList(filteredList);
            }
            // Type and location choices are cleared after each run and must be chosen again; the
            // name and specialty text, district and radius are kept.
            alertDialog.dismiss();
            facOrPract = 0;
            nearMeOrByArea = 0;
        }
    };

    /**
     * Returns null for null input; values come out in ascending key order, which is the order the
     * spinner shows.
     */
    public static <C> ArrayList<C> asList(SparseArray<C> sparseArray) {
        if (sparseArray == null) {
            return null;
        }
        ArrayList<C> arrayList = new ArrayList<>(sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++) {
            arrayList.add(sparseArray.valueAt(i));
        }
        return arrayList;
    }

    /**
     * The new district only takes effect when the filter button next runs.
     */
    public static void setDistrictParams(String name, int id) {
        districtName.setText(name);
        districtId = id;
    }

    /**
     * "3,7" gives [3, 7], and null or "" gives an empty list; parts are not trimmed, so "3, 7"
     * throws NumberFormatException.
     */
    private static ArrayList<Integer> splitIdsForString(String ids) {
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<>();
        }
        String[] list = ids.split(",");
        ArrayList<Integer> listInt = new ArrayList<>();
        for (int i = 0; i < list.length; i++) {
            listInt.add(Integer.parseInt(list[i]));
        }
        return listInt;
    }

    // Distance in kilometres from the current location, rounded
    private int getRadiusDistance(double destLat, double destLon) {
        float[] resultDistances = new float[] {0};
        // distanceBetween writes the distance in metres into the first array slot.
        Location.distanceBetween(currentLat, currentLon, destLat, destLon, resultDistances);
        double distance = resultDistances[0] / 1000;
        // Converts metres to kilometres and rounds half up: 2499 m gives 2 and 2500 m gives 3.
        return Math.round((float) distance);
    }

}
