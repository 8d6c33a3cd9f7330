/*
 * Hosts a filter form as a child fragment and passes its result on. The filter button reads the
 * form's current data, copies it into the filters object and hands the new data to the listener.
 * The form is filled on a later main-thread pass with the specialties and this same filters
 * object, so a recreated view shows the last applied choices. Permission and activity results are
 * forwarded to the form.
 */
package com.priravia.insight.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.priravia.insight.R;
import com.priravia.insight.fragment.facilities.FilterFacilitiesFragment;
import com.priravia.insight.manager.StaticDataManager;
import com.priravia.insight.model.Specialty;

import java.util.List;

public class SearchFilterFragment extends Fragment {

	private FilterFacilitiesFragment fragment;

	private List<Specialty> specialtiesList;
	/**
	 * Lives as long as the fragment instance, across view recreation. Its fields are overwritten
	 * rather than the object replaced, because this instance is the one passed to the form.
	 */
	private final FilterFacilitiesFragment.FilterData filters = new FilterFacilitiesFragment.FilterData();

	private OnFinishListener filterListener;
	public void setListener(OnFinishListener listener) { filterListener = listener; }

	private final View.OnClickListener onFilterClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FilterFacilitiesFragment.FilterData newFilterData = fragment.createFilterData();
			filters.minRating = newFilterData.minRating;
			filters.specialityIds = newFilterData.specialityIds;
			filters.mapFilterData = newFilterData.mapFilterData;
			// Without a listener the filters are still updated. The listener receives the form's
			// new object, not the filters copy.
			if (filterListener != null) {
				filterListener.onFilterFinish(newFilterData);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search_filters, null);

		Button filterButton = rootView.findViewById(R.id.filter_button);
		filterButton.setOnClickListener(onFilterClick);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A form that the child manager kept or restored with an earlier view is used again.
		fragment = (FilterFacilitiesFragment) getChildFragmentManager().findFragmentById(R.id.filter_fragment);
		if (fragment == null) {
			fragment = new FilterFacilitiesFragment();
			getChildFragmentManager().beginTransaction().add(R.id.filter_fragment, fragment).commit();
		}

		// The post defers loading the specialties and filling the form until after onViewCreated
		// returns.
		Handler mainHandler = new Handler();
		mainHandler.post(new Runnable(){
			public void run(){
				specialtiesList = StaticDataManager.getInstance().getSpecialties(getActivity());
				fragment.updateData(specialtiesList, filters);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Both forwards rely on the form reference set in onViewCreated.
		fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		fragment.onActivityResult(requestCode, resultCode, data);
	}

	public interface OnFinishListener {
		void onFilterFinish(FilterFacilitiesFragment.FilterData newData);
	}
}
