/*
 * Name page that holds the first and last name strings under two keys in the page data.
 */
package com.priravia.insight.model.wizard;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.priravia.insight.fragment.FragmentName;

import java.util.ArrayList;

/**
 * A page asking for a first and a last name.
 */
public class PlayerNameModel extends Page {
    public static final String FIRST_NAME_KEY = "first_name";
    public static final String LAST_NAME_KEY = "last_name";

    public PlayerNameModel(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        return FragmentName.create(getKey());
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
        // Both rows pass weight -1, the same weight as the email row on the email page.
        dest.add(new ReviewItem("First Name", mData.getString(FIRST_NAME_KEY), getKey(), -1));
        dest.add(new ReviewItem("Last Name", mData.getString(LAST_NAME_KEY), getKey(), -1));
    }

    @Override
    public boolean isCompleted() {
        // TextUtils.isEmpty treats null and "" alike, so a missing key counts as empty; the page
        // completes only when both names have text, so a first name with an empty last name stays
        // incomplete.
        boolean firstNameEmpty = TextUtils.isEmpty((String) mData.get(FIRST_NAME_KEY));
        boolean lastNameEmpty = TextUtils.isEmpty((String) mData.get(LAST_NAME_KEY));

        return !(firstNameEmpty || lastNameEmpty);
    }
}
