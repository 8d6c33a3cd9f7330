package com.priravia.insight.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravia.insight.R;

/**
 * Base for list screens with a collapsing banner header above the content: banner image,
 * pull-to-refresh, an empty-list text and a footer. The subclass layout must contain the ids used
 * here; subclasses receive the app bar offset through onOffsetChanged.
 */
public abstract class FlexibleActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout is inflated inside super.onCreate, so the app bar exists only now.
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Nothing to adjust here; subclasses override this and call super.
    }

    protected void setTopBannerImage(int drawableRes) {
        ((ImageView) findViewById(R.id.top_banner_image)).setImageResource(drawableRes);
    }

    protected void setCoordinatorLayoutBackground(int drawableRes) {
        findViewById(R.id.coordinator_layout).setBackgroundResource(drawableRes);
    }

    protected void setEmptyListText(String text) {
        ((TextView) findViewById(R.id.empty_list_text)).setText(text);
    }

    protected void setEmptyListVisibility(boolean visible) {
        findViewById(R.id.empty_list_text).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * For screens without anything to reload. Subclasses that call this must not enable the layout
     * again in onOffsetChanged.
     */
    protected void disableSwipeRefreshLayout() {
        findViewById(R.id.swipe_refresh_layout).setEnabled(false);
    }

    protected void setFooterData(String firstLine, String secondLine) {
        findViewById(R.id.footer).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.first_line)).setText(firstLine);
        ((TextView) findViewById(R.id.second_line)).setText(secondLine);
    }
}
