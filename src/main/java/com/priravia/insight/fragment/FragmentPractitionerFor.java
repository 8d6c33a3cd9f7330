package com.priravia.insight.fragment;

import android.support.v4.app.Fragment;

import com.priravia.insight.ui.SingleChoiceFragment;

/**
 * Who the practitioner is sought for: a single choice among the page's answers.
 */
public class FragmentPractitionerFor extends SingleChoiceFragment {
    public static Fragment create(String key) {
        return withKey(new FragmentPractitionerFor(), key);
    }
}
