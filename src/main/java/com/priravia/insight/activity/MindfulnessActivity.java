/*
 * Loads the mindfulness list through Retrofit and shows it in a RecyclerView with pull-to-refresh.
 * A load starts when the screen is built and again on every refresh gesture. The public static
 * items list holds the last successful result. MindfulnessDetailsActivity searches that same list
 * for the id passed when a row is tapped.
 */
package com.priravia.insight.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.priravia.insight.R;
import com.priravia.insight.adapter.MindfulnessAdapter;
import com.priravia.insight.helper.SpaceDividerItemDecoration;
import com.priravia.insight.helper.VerticalSpaceItemDecoration;
import com.priravia.insight.model.mindfulness.MindfulnessItem;
import com.priravia.insight.model.mindfulness.MindfulnessResponse;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MindfulnessActivity extends FlexibleActivity implements SwipeRefreshLayout.OnRefreshListener
{
    private SwipeRefreshLayout swipeRefreshLayout;

    private MindfulnessAdapter adapter;

    /**
     * Public and static so the details screen can look items up by id. The list is cleared and
     * refilled in place and never reassigned.
     */
    public final static List<MindfulnessItem> items = new ArrayList<>();

    /**
     * On mindfulness row clicked listener
     */
    private final MindfulnessAdapter.MindfulnessAdapterListener listener =
            new MindfulnessAdapter.MindfulnessAdapterListener()
            {
                @Override
                public void onRowClicked(int position)
                {
                    // The position is used directly as an index into items.
                    MindfulnessItem item = items.get(position);
                    Intent intent = new Intent(MindfulnessActivity.this, MindfulnessDetailsActivity.class);
                    // Only the id is passed. The details screen finds the item again in items.
                    intent.putExtra(MindfulnessDetailsActivity.EXTRA_MINDFULNESS_ID, item.getId());
                    startActivity(intent);
                }
            };

    @Override
    protected int getViewId()
    {
        return R.layout.flexable_content_main;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
    {
        super.onOffsetChanged(appBarLayout, verticalOffset);
        // Refresh can start only when the app bar is fully expanded, which is an offset of 0.
        swipeRefreshLayout.setEnabled(verticalOffset == 0);
    }

    @Override
    protected void initialize(Bundle savedInstanceState)
    {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        Drawable verticalDivider = ResourcesCompat.getDrawable(getResources(), R.drawable.divider, null);
        recyclerView.addItemDecoration(new SpaceDividerItemDecoration(getResources()
                .getDimensionPixelOffset(R.dimen.divider), verticalDivider));

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        findViewById(R.id.tvTitle).setVisibility(View.GONE);
        ((CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout))
                .setTitle(getString(R.string.mindfulness_title));
        setTopBannerImage(R.drawable.mindfullness_background);

        adapter = new MindfulnessAdapter(this, items, listener);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This spacing is added on top of the divider decoration added above.
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(30));
        recyclerView.setAdapter(adapter);

        // The first load is posted to the refresh view's queue, so the spinner started in getList
        // runs after the view has been laid out.
        swipeRefreshLayout.post(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getList();
                    }
                }
        );
    }

    @Override
    protected void onLogout()
    {
        super.onLogout();
        finish();
    }

    @Override
    public void onRefresh()
    {
        // Starts a new request. getList turns the spinner on itself, so a refresh started in code
        // behaves the same as the gesture.
        getList();
    }

    private void getList()
    {
        swipeRefreshLayout.setRefreshing(true);

        // Retrofit
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        // enqueue runs the request in the background, and on Android Retrofit delivers the
        // callbacks on the main thread, so the views can be changed inside them.
        Call<MindfulnessResponse> call = apiService.getMindfulnessList();
        call.enqueue(new Callback<MindfulnessResponse>()
        {
            @Override
            public void onResponse(Call<MindfulnessResponse> call, Response<MindfulnessResponse> response)
            {
                // The spinner is stopped before the body is checked, so it stops in every outcome.
                swipeRefreshLayout.setRefreshing(false);
                if (response.body() == null) {
                    // A response without a body takes the failure path with its status code.
                    // Example: a 404 shows "Unable to fetch json: HTTP 404", and the old list
                    // stays on screen.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // The shared list is replaced only on success, so a failed load keeps the previous
                // items.
                items.clear();
                items.addAll(response.body().contents);

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<MindfulnessResponse> call, Throwable error)
            {
                Toast.makeText(MindfulnessActivity.this, "Unable to fetch json: " + error.getMessage(), Toast.LENGTH_LONG).show();
                // This repeats the stop from onResponse when onFailure is called from there, which
                // has no effect.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
