/*
 * Shows facilities that match the current filter criteria. getFacilities merges two facility
 * sources by id and loads the specialty names, then computeResults copies the matching facilities
 * into the list the adapter displays. New criteria arrive through a listener that is registered
 * with the host activity in onAttach and removed in onDetach, and each update filters again.
 * Tapping a row serializes that facility to JSON and opens its details screen.
 */
package com.priravia.insight.fragment.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.priravia.insight.R;
import com.priravia.insight.activity.FacilityDetailsActivity;
import com.priravia.insight.activity.TabbedSearchActivity;
import com.priravia.insight.adapter.FacilitiesAdapter;
import com.priravia.insight.dialog.FilterFacilityDialog;
import com.priravia.insight.fragment.facilities.FilterFacilitiesFragment;
import com.priravia.insight.helper.DividerItemDecoration;
import com.priravia.insight.manager.LocationsManager;
import com.priravia.insight.manager.ProfileManager;
import com.priravia.insight.manager.StaticDataManager;
import com.priravia.insight.model.Facility;
import com.priravia.insight.model.Specialty;
import com.priravia.insight.model.location.Districts;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsFragment extends Fragment {

	private TabbedSearchActivity activity;
	private FacilitiesAdapter adapter;

	/**
	 * gettingFacilities holds the merged set. showingFacilities holds the matches and is the same
	 * list instance given to the adapter, so it is cleared and refilled rather than reassigned.
	 */
	private final List<Facility> gettingFacilities = new ArrayList<>();
	private final List<Facility> showingFacilities = new ArrayList<>();
	/**
	 * Maps specialty id to name. It is shared with the adapter and ProfileManager and refilled in
	 * place, so both keep seeing the current names.
	 */
	private SparseArray<String> specialties = new SparseArray<>();
	private final FilterFacilitiesFragment.FilterData filters = new FilterFacilitiesFragment.FilterData();

	private final FacilitiesAdapter.MessageAdapterListener itemListener = new FacilitiesAdapter.MessageAdapterListener() {
		@Override
		public void onMessageRowClicked(List<Facility> facilities, int position) {
			Facility facility = facilities.get(position);

			// The facility travels to the details screen as a JSON string extra.
			String facilityData = new Gson().toJson(facility);

			Intent intent = new Intent(getActivity(), FacilityDetailsActivity.class);
			intent.putExtra(FacilityDetailsActivity.EXTRA_FACILITY_KEY, facilityData);
			intent.putExtra(FacilityDetailsActivity.EXTRA_FACILITY_BUTTON_MODE, FacilityDetailsActivity.EXTRA_MODE_NOT_FIRST_SEND);
			intent.putExtra(FacilityDetailsActivity.EXTRA_SHOW_TAG, true);

			ProfileManager.getInstance(getActivity()).setSpecialties(specialties);

			startActivity(intent);
		}
	};

	private final TabbedSearchActivity.OnDataUpdatedListener updateListener = new TabbedSearchActivity.OnDataUpdatedListener() {
		@Override
		public void dataUpdated(FilterFacilitiesFragment.FilterData newData) {
			filters.minRating = newData.minRating;
			filters.specialityIds = newData.specialityIds;
			filters.mapFilterData = newData.mapFilterData;
			computeResults();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search_result, null);

		RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);

		adapter = new FacilitiesAdapter(getActivity(), showingFacilities, itemListener, specialties);

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
		recyclerView.setAdapter(adapter);

		ProfileManager.getInstance(getActivity()).setSpecialties(specialties);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Defers the load until after view creation finishes.
		Handler mainHandler = new Handler();
		mainHandler.post(new Runnable(){
			public void run(){
				getFacilities();
			}
		});
	}

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		// A host that is not a TabbedSearchActivity makes this cast throw.
		activity = (TabbedSearchActivity) context;
		if (activity != null) {
			activity.addUpdateListener(updateListener);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (activity != null) {
			activity.removeUpdateListener(updateListener);
		}
	}

	/**
	 * Alternative-therapy facilities go in first, each flagged. A mental-health facility with a
	 * new id is flagged and added. One whose id is already present flags the existing object and
	 * merges its specialties into it instead of being added again. For example, alternative ids
	 * {1,2} and mental-health ids {2,3} give the list 1, 2, 3, with 2 carrying both flags.
	 */
	private void getFacilities() {
		specialties.clear();
		gettingFacilities.clear();

		List<Facility> altFacilities = StaticDataManager.getInstance().getFacilitiesAlt(getActivity());
		List<Facility> mentalFacilities = StaticDataManager.getInstance().getFacilities(getActivity());
		SparseArray<Facility> array = new SparseArray<>();
		for (Facility f : altFacilities) {
			f.setAltTherapy(true);
			array.append(f.getId(), f);
			gettingFacilities.add(f);
		}
		for (Facility f : mentalFacilities) {
			Facility existingF = array.get(f.getId());
			if (existingF == null) {
				f.setMentalHealth(true);
				array.append(f.getId(), f);
				gettingFacilities.add(f);
			}
			else {
				existingF.setMentalHealth(true);
				existingF.setSpecialties(Facility.mergeSpecialties(existingF, f));
			}
		}

		List<Specialty> specialtyList = StaticDataManager.getInstance().getSpecialties(getActivity());
		for (Specialty s : specialtyList) {
			specialties.append(s.getId(), s.getName());
		}

		computeResults();
	}

	/**
	 * In Position mode the ids of the districts inside the circle are recomputed and stored in the
	 * filters before the facilities are tested, so the district test follows the current circle.
	 * In the other modes the stored district ids are left as they are.
	 */
	private void computeResults() {
		showingFacilities.clear();
		if (filters.mapFilterData.mapFilteringMode == FilterFacilitiesFragment.MapFilterData.Mode.Position) {
			List<Districts> allDistricts = LocationsManager.getInstance().getDistricts(getActivity());
			List<Integer> districtIds = new ArrayList<>();
			for (Districts d : allDistricts) {
				if (FilterFacilityDialog.isInCircle(d, filters)) {
					districtIds.add(d.getId());
				}
			}
			filters.mapFilterData.districtIds = districtIds;
			for (Facility f : gettingFacilities) {
				if (FilterFacilityDialog.isInFilters(f, filters)) {
					showingFacilities.add(f);
				}
			}
		}
		else {
			for (Facility f : gettingFacilities) {
				if (FilterFacilityDialog.isInFilters(f, filters)) {
					showingFacilities.add(f);
				}
			}
		}

		// Refreshes the whole list, because the contents were rebuilt.
		adapter.notifyDataSetChanged();
	}
}
