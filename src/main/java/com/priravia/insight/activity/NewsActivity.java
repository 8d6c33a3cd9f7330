/*
 * Shows a list of news articles fetched from the server inside a collapsing-toolbar screen, with
 * pull-to-refresh. initialize sets up the list, adapter and swipe layout, then posts the first
 * fetch. getArticles enqueues a Retrofit call whose callback empties the shared articles list,
 * refills it and notifies the adapter. Row clicks read that same list and open either a web view
 * or the details screen, which gets the article as JSON.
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
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.priravia.insight.R;
import com.priravia.insight.adapter.NewsAdapter;
import com.priravia.insight.helper.DividerItemDecoration;
import com.priravia.insight.helper.InsightFirebaseInstanceIDService;
import com.priravia.insight.helper.SpaceDividerItemDecoration;
import com.priravia.insight.model.news.News;
import com.priravia.insight.model.news.NewsData;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsActivity extends FlexibleActivity
        implements SwipeRefreshLayout.OnRefreshListener, NewsAdapter.MessageAdapterListener {

    private NewsAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The list the adapter is built with. Only a successful fetch changes it, clearing and
     * refilling it, so a failed refresh leaves the earlier rows showing.
     */
    private List<News> articles = new ArrayList<>();

    @Override
    public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
        super.onOffsetChanged(appBarLayout, verticalOffset);
        // verticalOffset is 0 only when the app bar is fully expanded, so pull-to-refresh can
        // start only there and not while the header is partly collapsed.
        swipeRefreshLayout.setEnabled(verticalOffset == 0);
    }

    @Override
    protected void initialize(final Bundle savedInstanceState) {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        final Drawable divider = ResourcesCompat.getDrawable(getResources(), R.drawable.divider, null);
        // A second decoration, DividerItemDecoration, is added further down. RecyclerView applies
        // both to every row.
        recyclerView.addItemDecoration(
                new SpaceDividerItemDecoration(getResources().getDimensionPixelOffset(R.dimen.divider), divider));

        this.swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The plain title view is hidden because the collapsing toolbar shows the title instead.
        findViewById(R.id.tvTitle).setVisibility(View.GONE);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        collapsingToolbarLayout.setTitle(getString(R.string.news_title));
        setTopBannerImage(R.drawable.news_background);


        mAdapter = new NewsAdapter(this, articles, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        InsightFirebaseInstanceIDService
                .sendTokenIfNeed(this, 1);

        // Posting runs the first fetch after the layout is attached, so the refresh indicator that
        // getArticles turns on can show.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getArticles();
            }
        });
    }

    @Override
    protected int getViewId() {
        return R.layout.flexable_content_main;
    }

    private void getArticles() {
        // The indicator goes on before the request, and each callback path turns it off again.
        swipeRefreshLayout.setRefreshing(true);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<NewsData> call = apiService.getNews();
        call.enqueue(new Callback<NewsData>() {
            @Override
            public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                // Retrofit leaves the body null for non-2xx replies. Sending these to onFailure
                // gives one path for the toast and for stopping the spinner, and the list is left
                // untouched. For example, a 404 shows "Error: HTTP 404".
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // clear the list
                articles.clear();

                // Get Articles
                List<News> news = response.body().getFeeds();

                for (News article : news) {
                    Log.d("Title: ", article.getTitle());
                    articles.add(article);
                }

                // refreshing recycler view
                mAdapter.notifyDataSetChanged();

                // stop refreshing
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<NewsData> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        getArticles();
    }

    @Override
    public void onMessageRowClicked(int position) {
        // The position indexes articles directly, which works because the adapter renders this
        // same list.
        final News news = articles.get(position);

        // Web-view articles pass their text straight to WebViewActivity. Other articles open the
        // native details screen.
        if (news.isItWebView()) {
            startActivity(WebViewActivity
                    .createIntent(this, news.getText(), getString(R.string.web_news_title)));
        } else {
            // The whole article is serialized with Gson, and NewsDetailsActivity parses it back
            // with Gson under the shared extra key.
            String sNews = new Gson().toJson(news);
            Intent intent = new Intent(this, NewsDetailsActivity.class);
            intent.putExtra(NewsDetailsActivity.EXTRA_DETAILS_KEY, sNews);
            startActivity(intent);
        }
    }
}
