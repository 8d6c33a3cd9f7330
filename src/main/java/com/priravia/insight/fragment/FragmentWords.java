package com.priravia.insight.fragment;

import android.support.v4.app.Fragment;

import com.priravia.insight.ui.MultipleChoiceFragment;

/**
 * The words page: any number of the page's answers, up to its maximum.
 */
public class FragmentWords extends MultipleChoiceFragment {
    public static Fragment create(String key) {
        return withKey(new FragmentWords(), key);
    }
}
