/*
 * Builds a tab pager in which each page is a MeetingTabFragment, filled with either MeetingNA or
 * MeetingAA rows. The items and fragments lists stay at the same index, so a page's title and its
 * fragment match. The host passes back presses to onBackPressed, which sends them on to the
 * current page.
 */
package com.priravia.insight.adapter.tabs;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.priravia.insight.fragment.meetings.MeetingTabFragment;
import com.priravia.insight.model.meetings.MeetingAA;
import com.priravia.insight.model.meetings.MeetingNA;

import java.util.ArrayList;
import java.util.List;

public class MeetingsTabsAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final List<TabItem> items = new ArrayList<>();
    private final List<MeetingTabFragment> fragments = new ArrayList<>();

    public static class TabItem {
        public String name;
        public TabItem(String name) {
            this.name = name;
        }
    }

    public MeetingsTabsAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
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

    /**
     * addItemNA and addItemAA differ only in which setter fills the new fragment. Each call adds
     * one title and one page, then notifies the pager.
     */
    public void addItemNA(TabItem item, List<MeetingNA> data){
        MeetingTabFragment fragment = new MeetingTabFragment();
        fragment.setDataNA(context, data);
        items.add(item);
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    public void addItemAA(TabItem item, List<MeetingAA> data){
        MeetingTabFragment fragment = new MeetingTabFragment();
        fragment.setDataAA(context, data);
        items.add(item);
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    public boolean onBackPressed(int fragmentPosition){
        // Returns false when there are no pages, when no position is given (-1), or when the
        // position is past the end. With 2 pages, position 2 gives false and position 1 goes to
        // the second page.
        if (getCount() == 0 || fragmentPosition == -1 || fragmentPosition >= getCount())
            return false;

        return fragments.get(fragmentPosition).onBackPressed();
    }
}
