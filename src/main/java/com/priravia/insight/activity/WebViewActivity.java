package com.priravia.insight.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.priravia.insight.R;

/**
 * Shows an HTML text, such as an event description or a news article, under the given title.
 */
public class WebViewActivity extends BaseActivity {

    private static final String EXTRA_CONTENT = "extra_web_content";
    private static final String EXTRA_TITLE = "extra_web_title";

    public static Intent createIntent(Context context, String content, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected int getViewId() {
        return R.layout.web_view_content;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setToolbarImage(R.drawable.logo);
        TextView tvTitleBar = findViewById(R.id.tvTitleBar);
        tvTitleBar.setText(getIntent().getStringExtra(EXTRA_TITLE));

        WebView webView = findViewById(R.id.web_view);
        // loadDataWithBaseURL, unlike loadData, needs no escaping of '#' and '%' in the content.
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra(EXTRA_CONTENT), "text/html", "UTF-8", null);
    }
}
