package com.priravia.insight.adapter.tabs;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.priravia.insight.adapter.FacilitiesAdapter;
import com.priravia.insight.fragment.facilities.FacilityTabFragment;
import com.priravia.insight.model.Facility;

import java.util.ArrayList;
import java.util.List;

/**
 * Each addItem builds its page fragment immediately. items and fragments grow together, so index i
 * in both is one tab's title and page.
 */
public class FacilityTabsAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final FacilitiesAdapter.MessageAdapterListener listener;
    private final List<TabItem> items = new ArrayList<>();
    private final List<FacilityTabFragment> fragments = new ArrayList<>();

    public static class TabItem {
        public String name;
        public List<Facility> data;
        public TabItem(String name, List<Facility> data) {
            this.name = name;
            this.data = data;
        }
    }

    public FacilityTabsAdapter(Context context, FragmentManager fm, FacilitiesAdapter.MessageAdapterListener listener) {
        super(fm);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns the stored instance; the base class asks only for positions its FragmentManager
     * doesn't already hold.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).name;
    }

    public void addItem(TabItem item, SparseArray<String> facilityTypes){
        FacilityTabFragment fragment = new FacilityTabFragment();
        fragment.setData(context, item.data, facilityTypes, listener);
        items.add(item);
        fragments.add(fragment);
        // Runs after both lists have grown, so getCount already counts the new tab when the pager
        // refreshes.
        notifyDataSetChanged();
    }

    /**
     * Refreshes each tab's contents in place; the number of tabs is unchanged.
     */
    public void updateData(){
        for (FacilityTabFragment fragment : fragments) {
            fragment.notifyDataSetChanged();
        }
    }
}
