package com.priravia.insight.activity;

import com.priravia.insight.R;

/**
 * Shows the bundled privacy policy, the same text PrivacyDialog shows.
 */
public class WhoWeArePrivacyActivity extends WhoWeAreTermsActivity {

    @Override
    protected int getTitleId() {
        return R.string.who_we_are_privacy;
    }

    @Override
    protected int getTextId() {
        return R.raw.privacy_html;
    }
}
