/*
 * Base for flexible screens that show tabs instead of the card content. It hides the card, shows
 * the TabLayout and ViewPager, shortens the collapsing header and moves its title, and on Back
 * sends the user to the first tab. tabsAdapter is declared for subclasses, and nothing here
 * assigns it.
 */
package com.priravia.insight.activity;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravia.insight.R;

public abstract class TabbedFlexibleActivity<T extends FragmentPagerAdapter> extends FlexibleActivity {

    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected T tabsAdapter;

    @Override
    protected int getViewId() {
        return R.layout.flexable_content_main;
    }

    @Override
    protected void initialize(final Bundle savedInstanceState) {
        findViewById(R.id.card_view_content).setVisibility(View.GONE);

        tabLayout = findViewById(R.id.materialup_tabs);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setVisibility(View.VISIBLE);

        //Resize header collapsing layout
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        ViewGroup.LayoutParams params = collapsingToolbarLayout.getLayoutParams();
        int offset = (int) getResources().getDimension(R.dimen.flexible_cardview_overlap_top);
        // The header loses the card-overlap height because no card overlaps it now. For example, a
        // 250 px header with a 50 px offset becomes 200 px. Precondition: the layout must give the
        // header a fixed pixel height.
        params.height = params.height - offset;
        collapsingToolbarLayout.setLayoutParams(params);
        //Move title position in collapsing layout
        collapsingToolbarLayout.setExpandedTitleMarginBottom((int) getResources().getDimension(R.dimen.toolbar_title_margin_top));
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        // After the base logout handling runs, this tabbed screen is closed.
        finish();
    }

    @Override
    protected void setFooterData(final String firstLine, final String secondLine) {
        // The bottom padding equals the footer height, so the last pager content is not hidden
        // under the footer.
        viewPager.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.footer_content_size));

        findViewById(R.id.footer).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.first_line)).setText(firstLine);
        ((TextView)findViewById(R.id.second_line)).setText(secondLine);

    }

    @Override
    protected void onBackButtonPressed() {
        // Back from any later tab jumps to tab 0, and only the first tab passes Back on to the
        // base handling. There must be at least one tab.
        if(tabLayout.getSelectedTabPosition() > 0) {
            tabLayout.getTabAt(0).select();
        } else {
            super.onBackButtonPressed();
        }
    }


}
