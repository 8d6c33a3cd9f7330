/*
 * Screen setup depends on call order. setVisualStyle must run first in initialize, because it
 * assigns the recyclerView and swipeRefreshLayout fields that the rest of initialize and every
 * callback use. The jobs list is shared with the adapter and refilled in place by getJobs. Row
 * clicks serialise the chosen Job to JSON and pass it to the details screen as an extra. Swipe
 * refresh is allowed only while the app bar is fully expanded.
 */
package com.priravia.insight.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.priravia.insight.R;
import com.priravia.insight.adapter.VacanciesAdapter;
import com.priravia.insight.helper.DividerItemDecoration;
import com.priravia.insight.helper.InsightFirebaseInstanceIDService;
import com.priravia.insight.helper.SpaceDividerItemDecoration;
import com.priravia.insight.manager.StaticDataManager;
import com.priravia.insight.model.vacancies.Job;

import java.util.ArrayList;
import java.util.List;

/**
 * Job vacancy list backed by the static data cache. Tapping a row opens its details, and
 * pull-to-refresh reloads the list only when the cache update says the data changed.
 */
public class VacanciesActivity extends FlexibleActivity implements SwipeRefreshLayout.OnRefreshListener, VacanciesAdapter.OnVacanciesClickListener {

    private VacanciesAdapter adapter;
    /**
     * The adapter holds this list, so it is refilled in place and never reassigned.
     */
    private final List<Job> jobs = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected int getViewId() {
        return R.layout.flexable_content_main;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // This must run first, because recyclerView and swipeRefreshLayout are still null until it
        // does.
        setVisualStyle();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // This activity is its own click listener, and onClick receives positions in jobs.
        adapter = new VacanciesAdapter(this, jobs, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This divider is added after the spacing divider from setVisualStyle, and both
        // decorations apply.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        InsightFirebaseInstanceIDService.sendTokenIfNeed(this, 0);
        // The first load is queued to run after initialize returns.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getJobs();
            }
        });
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        // After the base logout handling, this screen closes.
        finish();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        super.onOffsetChanged(appBarLayout, verticalOffset);
        // pull-to-refresh only when the app bar is fully expanded
        swipeRefreshLayout.setEnabled(verticalOffset == 0);
    }

    @Override
    public void onRefresh() {
        // The spinner stays on until the update callback runs. Jobs are reloaded only when the
        // update reports that the data changed.
        swipeRefreshLayout.setRefreshing(true);
        // The update runs asynchronously, and the callback does the rest of the refresh.
        StaticDataManager.getInstance().update(this, new StaticDataManager.OnUpdatingFinished() {
            @Override
            public void onFinished(StaticDataManager sdm, Context context, boolean isUpdated) {
                if (isUpdated) {
                    getJobs();
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(int position) {
        // position indexes jobs, the same list the adapter shows.
        Job job = jobs.get(position);
        Gson gson = new Gson();
        // The details screen rebuilds the Job from this JSON, so only fields Gson serialises reach
        // it.
        String jsonJob = gson.toJson(job);
        Intent i = new Intent(VacanciesActivity.this, VacanciesDetailsActivity.class);
        i.putExtra(VacanciesDetailsActivity.EXTRA_JOBS_KEY, jsonJob);
        startActivity(i);
    }

    /**
     * Assigns the view fields and installs the refresh listener. It also sets the empty-list text
     * that getJobs later shows or hides.
     */
    public void setVisualStyle() {
        recyclerView = findViewById(R.id.recycler_view);
        Drawable customDivider = ResourcesCompat.getDrawable(getResources(), R.drawable.divider, null);
        recyclerView.addItemDecoration(new SpaceDividerItemDecoration(getResources().getDimensionPixelOffset(R.dimen.divider), customDivider));
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        findViewById(R.id.tvTitle).setVisibility(View.GONE);
        CollapsingToolbarLayout ctl = findViewById(R.id.collapsingToolbarLayout);
        ctl.setTitle(getString(R.string.job_vacancies));
        setTopBannerImage(R.drawable.jobs_background);

        int appBackgroundColorTransparent = ContextCompat.getColor(getApplicationContext(), R.color.asphalt_triadic_transparent);
        CardView cardView = findViewById(R.id.card_view_content);
        cardView.setCardBackgroundColor(appBackgroundColorTransparent);
        setEmptyListText(getString(R.string.vacancies_empty_list));
    }

    /**
     * Copies the cached jobs into the shared list. It toggles the empty-list text before telling
     * the adapter to redraw.
     */
    private void getJobs() {
        jobs.clear();
        for (Job job : StaticDataManager.getInstance().getJobs(this)) {
            Log.d("Title: ", job.getTitle());
            jobs.add(job);
        }
        setEmptyListVisibility(jobs.isEmpty());
        adapter.notifyDataSetChanged();
    }
}
