/*
 * Shows a single news article that the list screen passes as Gson JSON in an intent extra. It
 * parses the JSON back into a News object, fills the title, author, date and body views, then
 * loads the article picture into a circular image or falls back to the logo.
 */
package com.priravia.insight.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.priravia.insight.R;
import com.priravia.insight.helper.CircleTransform;
import com.priravia.insight.helper.Tools;
import com.priravia.insight.model.news.News;

public class NewsDetailsActivity extends BaseActivity {

    /**
     * NewsActivity uses this key to put the JSON, and this screen uses it to read the JSON back.
     */
    public static final String EXTRA_DETAILS_KEY = "details_key";

    private News article;
    private ImageView imageView;

    @Override
    protected void initialize(final Bundle savedInstanceState) {
        final Bundle extras = getIntent().getExtras();
        // Precondition: the launching intent must carry extras that hold this key.
        final String jsonNews = extras.getString(EXTRA_DETAILS_KEY);

        Gson gson = new Gson();
        article = gson.fromJson(jsonNews, News.class);

        setToolbarImage(R.drawable.logo);
        TextView tvTitleBar = findViewById(R.id.tvTitleBar);
        tvTitleBar.setText(getString(R.string.news_details));

        TextView tvTitle = findViewById(R.id.news_title);
        tvTitle.setText(Tools.capitalizeFirstChar(article.getTitle()));

        TextView tvAuthor = findViewById(R.id.news_author);
        tvAuthor.setText(Tools.capitalizeFirstChar(article.getAuthor()));

        TextView tvPublishDate = findViewById(R.id.news_publish_date);
        // The date is passed to Tools.safeReplace with '-' and '/', so a value shaped like "x-y-z"
        // is shown as "x/y/z".
        tvPublishDate.setText(Tools.safeReplace(article.getPublished_date(), '-', '/'));

        imageView = findViewById(R.id.new_image_view);

        TextView tvContent = findViewById(R.id.news_content);
        tvContent.setText(article.getText());


        applyNewsPicture(article);
    }

    @Override
    protected Class<? extends Activity> getLoginBackActivity() {
        // The news list is given as this screen's login-back target.
        return NewsActivity.class;
    }

    private void applyNewsPicture(News news) {
        // With an image URL, Glide first shows a half-size thumbnail, crops the picture to a
        // circle and caches it on disk. The colour filter is cleared so no tint covers the photo.
        // With no URL, the logo stands in.
        if (!TextUtils.isEmpty(news.getImage())) {
            Glide.with(this).load(news.getImage())
                    .thumbnail(0.5f)
                    .crossFade()
                    .transform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
            imageView.setColorFilter(null);
        } else {
            imageView.setImageResource(R.drawable.logo);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.news_details_content;
    }
}
