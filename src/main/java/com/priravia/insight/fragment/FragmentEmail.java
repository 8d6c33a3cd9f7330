/*
 * Builds the email page from the shared text layout. The first field is bound to the page's email
 * value. The check box is made visible and stores the photo choice in the page data as the string
 * Yes or No, notifying the page on each change.
 */
package com.priravia.insight.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.priravia.insight.R;
import com.priravia.insight.model.wizard.Page;
import com.priravia.insight.model.wizard.PlayerEmailModel;
import com.priravia.insight.ui.PageFragment;

/**
 * Asks for an email and whether the team photo should be sent to it ("Yes" or "No").
 */
public class FragmentEmail extends PageFragment {
    public static Fragment create(String key) {
        return withKey(new FragmentEmail(), key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflatePage(inflater, container, R.layout.fragment_page_text);
        EditText email = view.findViewById(R.id.page_text);
        email.setHint("Email");
        // The email variation asks for an email keyboard, and TYPE_CLASS_TEXT must be set with it
        // for the variation to apply.
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        bindText(email, PlayerEmailModel.EMAIL_KEY);

        final Page page = getPage();
        CheckBox link = view.findViewById(R.id.page_check);
        link.setText("Receive Team Photo?");
        link.setVisibility(View.VISIBLE);
        // Any value other than exactly "Yes", including no stored value, starts the box unchecked.
        link.setChecked("Yes".equals(page.getData().getString(PlayerEmailModel.EMAILLINK_KEY)));
        link.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                page.getData().putString(PlayerEmailModel.EMAILLINK_KEY, isChecked ? "Yes" : "No");
                // Called after putString, so anything notified reads the new value.
                page.notifyDataChanged();
            }
        });
        return view;
    }
}
