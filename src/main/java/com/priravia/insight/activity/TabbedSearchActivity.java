/*
 * Builds a two-tab search screen in which the filters fragment sits at pager index 0 and the
 * results fragment at index 1. When the filters fragment reports that it is finished, the pager
 * scrolls to the results tab and the filter data is handed to each registered
 * OnDataUpdatedListener. Listeners come and go through addUpdateListener and removeUpdateListener.
 * Permission and activity results are passed only to the fragment of the tab currently shown.
 */
package com.priravia.insight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.priravia.insight.R;
import com.priravia.insight.adapter.tabs.SearchTabsAdapter;
import com.priravia.insight.fragment.facilities.FilterFacilitiesFragment;
import com.priravia.insight.fragment.search.SearchFilterFragment;
import com.priravia.insight.fragment.search.SearchResultsFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TabbedSearchActivity extends TabbedFlexibleActivity<SearchTabsAdapter> {
    /**
     * Listeners are notified in the order they were added. Adding the same listener twice makes it
     * fire twice, and remove takes out one entry per call.
     */
    private List<OnDataUpdatedListener> listeners = new ArrayList<>();

    public interface OnDataUpdatedListener {
        void dataUpdated(FilterFacilitiesFragment.FilterData filters);
    }

    private final SearchFilterFragment.OnFinishListener finishFilterListener = new SearchFilterFragment.OnFinishListener() {
        @Override
        public void onFilterFinish(FilterFacilitiesFragment.FilterData data) {
            // Index 1 is the results tab because it is the second fragment added in initialize.
            // The switch happens before the listeners see the new data.
            viewPager.setCurrentItem(1, true);
            for(OnDataUpdatedListener listener: listeners) {
                listener.dataUpdated(data);
            }
        }
    };

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // The base class must run first, because the pager and tab layout used below come from it.
        super.initialize(savedInstanceState);
        disableSwipeRefreshLayout();
        setVisualStyle();

        // After a recreation the pager shows the fragments that the fragment manager restored
        // under its own tags, so those are the ones kept here.
        SearchFilterFragment sff = (SearchFilterFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        if (sff == null) sff = new SearchFilterFragment();
        // The listener is set on a restored fragment as well as a new one, because a recreated
        // fragment comes back without it.
        sff.setListener(finishFilterListener);
        Fragment results = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        tabsAdapter = new SearchTabsAdapter(this, getSupportFragmentManager());
        // The order of the add calls fixes the tab indexes, and these must match the ":0" and ":1"
        // tag suffixes looked up above.
        tabsAdapter.add(new SearchTabsAdapter.TabItem(getString(R.string.search_tab_filters)), sff);
        tabsAdapter.add(new SearchTabsAdapter.TabItem(getString(R.string.search_tab_results)), results != null ? results : new SearchResultsFragment());
        viewPager.setAdapter(tabsAdapter);

        // This is called after setAdapter, so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.tvTitle).setVisibility(View.GONE);
        CollapsingToolbarLayout ctl = findViewById(R.id.collapsingToolbarLayout);
        ctl.setTitle(getString(R.string.search_activity_title));
        setTopBannerImage(R.drawable.search_background);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        int tabNumber = viewPager.getCurrentItem();
        // The other tab's fragment does not receive this callback.
        tabsAdapter.getItem(tabNumber).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int tabNumber = viewPager.getCurrentItem();
        tabsAdapter.getItem(tabNumber).onActivityResult(requestCode, resultCode, data);
    }

    public void addUpdateListener(OnDataUpdatedListener listener) {
        // A null listener is ignored.
        if(listener != null) {
            listeners.add(listener);
        }
    }

    public void removeUpdateListener(OnDataUpdatedListener listener) {
        if(listener != null) {
            listeners.remove(listener);
        }
    }

    private void setVisualStyle() {
        // The first colour is for unselected tabs and the second is for the selected tab.
        tabLayout.setTabTextColors(getResources().getColor(R.color.silver), getResources().getColor(R.color.wetasphalt));

        // TabLayout has no public setter for the tab background, so it is set via reflection
        try {
            Field field = tabLayout.getClass().getDeclaredField("mTabBackgroundResId");
            field.setAccessible(true);
            field.set(tabLayout, R.drawable.selector_search_tabs);
        } catch (Exception e) {
            // If the field cannot be set, the error is only printed and the tabs keep their
            // default background.
            e.printStackTrace();
        }
    }
}
