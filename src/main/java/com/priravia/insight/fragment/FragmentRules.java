package com.priravia.insight.fragment;

import android.support.v4.app.Fragment;

import com.priravia.insight.ui.SingleChoiceFragment;

/**
 * The rules page: a single choice among the page's answers.
 */
public class FragmentRules extends SingleChoiceFragment {
    public static Fragment create(String key) {
        return withKey(new FragmentRules(), key);
    }
}
