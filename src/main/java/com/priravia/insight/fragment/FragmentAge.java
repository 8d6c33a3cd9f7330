package com.priravia.insight.fragment;

import android.support.v4.app.Fragment;

import com.priravia.insight.ui.SingleChoiceFragment;

/**
 * The age question: a single choice among the page's answers.
 */
public class FragmentAge extends SingleChoiceFragment {
    public static Fragment create(String key) {
        return withKey(new FragmentAge(), key);
    }
}
