/*
 * Inflates the text layout with the page title, then lets bindText fill the field from the saved
 * answer and write each edit back.
 */
package com.priravia.insight.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.priravia.insight.R;

/**
 * Free text page: the text goes under "_".
 */
public class TextFragment extends PageFragment {
    public static Fragment create(String key) {
        return withKey(new TextFragment(), key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflatePage(inflater, container, R.layout.fragment_page_text);
        // bindText sets the saved text before adding its watcher, so the initial fill does not
        // count as an edit.
        bindText((EditText) view.findViewById(R.id.page_text), "_");
        return view;
    }
}
