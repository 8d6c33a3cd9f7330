/*
 * Free-text page that keeps its entry as a string under the "_" key and shows it in the review
 * list.
 */
package com.priravia.insight.model.wizard;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.priravia.insight.ui.TextFragment;

import java.util.ArrayList;

/**
 * A page asking the user for free text.
 */
public class TextPage extends Page {
    public TextPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        return TextFragment.create(getKey());
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
        dest.add(new ReviewItem(getTitle(), mData.getString("_"), getKey()));
    }

    @Override
    public boolean isCompleted() {
        // Incomplete for a missing key, null or an empty string; a single space already counts as
        // text.
        return !TextUtils.isEmpty(mData.getString("_"));
    }

    public TextPage setValue(String value) {
        mData.putString("_", value);
        return this;
    }
}
