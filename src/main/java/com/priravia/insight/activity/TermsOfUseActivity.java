/*
 * Shows the about layout titled with the privacy disclaimer. Its terms button and privacy button
 * each open their own activity.
 */
package com.priravia.insight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priravia.insight.R;

public class TermsOfUseActivity extends BaseActivity {

    private final View.OnClickListener termsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button starts a new activity on top of this one, so Back returns here.
            Intent intent = new Intent(TermsOfUseActivity.this, WhoWeAreTermsActivity.class);
            startActivity(intent);
        }
    };

    private final View.OnClickListener privacyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(TermsOfUseActivity.this, WhoWeArePrivacyActivity.class);
            startActivity(intent);
        }
    };

    @Override
    protected int getViewId() {
        return R.layout.about_content;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // The title text is replaced at runtime, because this screen reuses the about_content
        // layout.
        TextView tvTitleBar = findViewById(R.id.tvTitleBar);
        tvTitleBar.setText(getString(R.string.privacy_disclaimer));
        setToolbarImage(R.drawable.logo);
        findViewById(R.id.terms_button).setOnClickListener(termsListener);
        findViewById(R.id.privacy_button).setOnClickListener(privacyListener);
    }
}
