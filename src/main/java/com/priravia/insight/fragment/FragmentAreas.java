package com.priravia.insight.fragment;

import android.support.v4.app.Fragment;

import com.priravia.insight.ui.MultipleChoiceFragment;

/**
 * The areas page: any number of the page's answers, up to its maximum.
 */
public class FragmentAreas extends MultipleChoiceFragment {
    public static Fragment create(String key) {
        return withKey(new FragmentAreas(), key);
    }
}
