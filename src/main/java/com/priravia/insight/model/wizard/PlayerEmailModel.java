/*
 * Email page that keeps the address and the team photo choice under two separate keys in the page
 * data.
 */
package com.priravia.insight.model.wizard;

import android.support.v4.app.Fragment;

import com.priravia.insight.fragment.FragmentEmail;

import java.util.ArrayList;

/**
 * A page asking for an email.
 */
public class PlayerEmailModel extends Page {
    public static final String EMAILLINK_KEY = "emaillink";
    public static final String EMAIL_KEY = "email";

    public PlayerEmailModel(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        return FragmentEmail.create(getKey());
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
        // The email row uses weight -1 while the photo row uses ReviewItem.DEFAULT_WEIGHT; both
        // values come straight from mData and are null if never set.
        dest.add(new ReviewItem("Email", mData.getString(EMAIL_KEY), getKey(), -1));
        dest.add(new ReviewItem("Receive Team Photo?", mData.getString(EMAILLINK_KEY), getKey(), ReviewItem.DEFAULT_WEIGHT));
    }

    @Override
    public boolean isCompleted() {
        // Always completed, so the wizard can move on with the email left blank.
        return true;
    }
}
