/*
 * Builds a two-tab screen of NA and AA meeting lists read once from StaticDataManager, with
 * pull-to-refresh turned off, and lets the selected tab handle the back button before the activity
 * does.
 */
package com.priravia.insight.activity;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;

import com.priravia.insight.R;
import com.priravia.insight.adapter.tabs.MeetingsTabsAdapter;
import com.priravia.insight.manager.StaticDataManager;
import com.priravia.insight.model.meetings.MeetingAA;
import com.priravia.insight.model.meetings.MeetingNA;

import java.util.List;

public class MeetingsActivity extends TabbedFlexibleActivity<MeetingsTabsAdapter>
{


    @Override
    protected void initialize(Bundle savedInstanceState)
    {
        super.initialize(savedInstanceState);

        getWindow().setStatusBarColor(getColor(R.color.wetasphalt));

        // The lists are read only once, here, and nothing in this class reloads them, so the
        // refresh gesture is switched off.
        disableSwipeRefreshLayout();

        List<MeetingAA> meetingsAA = StaticDataManager.getInstance().getMeetingsAA(this);
        List<MeetingNA> meetingsNA = StaticDataManager.getInstance().getMeetingsNA(this);

        tabsAdapter = new MeetingsTabsAdapter(this, getSupportFragmentManager());
        // NA is added first, so it is tab position 0 and AA is position 1.
        tabsAdapter.addItemNA(new MeetingsTabsAdapter.TabItem("NA Meetings"), meetingsNA);
        tabsAdapter.addItemAA(new MeetingsTabsAdapter.TabItem("AA Meetings"), meetingsAA);
        viewPager.setAdapter(tabsAdapter);
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.tvTitle).setVisibility(View.GONE);
        ((CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout))
                .setTitle(getString(R.string.meetings_item));
        setTopBannerImage(R.drawable.meetings_background);
    }

    @Override
    protected void onBackButtonPressed()
    {
        // The adapter gets the selected tab index. If it returns true, that tab used the back
        // press and the activity stays open. Otherwise the default back handling runs.
        if (!tabsAdapter.onBackPressed(tabLayout.getSelectedTabPosition()))
        {
            super.onBackButtonPressed();
        }
    }
}
