/*
 * Reuses the shared text layout for two fields. The second field is made visible for the last
 * name, and bindText ties each field to its key in the PlayerNameModel page data.
 */
package com.priravia.insight.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.priravia.insight.R;
import com.priravia.insight.model.wizard.PlayerNameModel;
import com.priravia.insight.ui.PageFragment;

/**
 * Asks for the first and the last name of a PlayerNameModel page.
 */
public class FragmentName extends PageFragment {
    public static Fragment create(String key) {
        return withKey(new FragmentName(), key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflatePage(inflater, container, R.layout.fragment_page_text);
        EditText firstName = view.findViewById(R.id.page_text);
        EditText lastName = view.findViewById(R.id.page_text2);
        firstName.setHint("First Name");
        lastName.setHint("Last Name");
        // Shown here because the same layout also serves pages that use only the first field.
        lastName.setVisibility(View.VISIBLE);
        bindText(firstName, PlayerNameModel.FIRST_NAME_KEY);
        bindText(lastName, PlayerNameModel.LAST_NAME_KEY);
        return view;
    }
}
