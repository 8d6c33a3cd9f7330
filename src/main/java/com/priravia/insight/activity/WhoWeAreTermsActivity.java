/*
 * Renders a bundled HTML resource as styled text under a title: initialize reads the raw resource
 * chosen by getTextId through Tools.readTextFromRaw and the string chosen by getTitleId, so a
 * subclass changes both by overriding these two hooks.
 */
package com.priravia.insight.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.priravia.insight.R;
import com.priravia.insight.helper.Tools;

/**
 * Shows the bundled terms of use, read from a raw HTML resource and rendered through
 * Html.fromHtml.
 */
public class WhoWeAreTermsActivity extends BaseActivity {

    @Override
    protected int getViewId() {
        return R.layout.who_we_are_content;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        TextView tvTitleBar = findViewById(R.id.tvTitleBar);
        tvTitleBar.setText(getString(getTitleId()));
        setToolbarImage(R.drawable.logo);

        TextView text = findViewById(R.id.who_we_are_text);
        text.setText(Html.fromHtml(Tools.readTextFromRaw(this, getTextId())));
    }

    /**
     * Overridden together with getTextId so that the title and the text stay matched.
     */
    protected int getTitleId() {
        return R.string.who_we_are_terms;
    }

    protected int getTextId() {
        return R.raw.terms_html;
    }
}
