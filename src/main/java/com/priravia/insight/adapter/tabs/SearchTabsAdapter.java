package com.priravia.insight.adapter.tabs;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of the search screen. items and fragments are parallel lists: each add call appends one
 * entry to both, so position i gives the title and the page of the same tab.
 */
public class SearchTabsAdapter extends FragmentPagerAdapter {
    private final List<TabItem> items = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();

    public static class TabItem {
        public String name;
        public TabItem(String name) {
            this.name = name;
        }
    }

    public SearchTabsAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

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

    public void add(TabItem item, Fragment fragment) {
        items.add(item);
        fragments.add(fragment);
        notifyDataSetChanged();
    }
}
