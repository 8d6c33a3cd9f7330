package com.priravia.insight.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.priravia.insight.R;
import com.priravia.insight.model.wizard.Page;

/**
 * Base of the wizard page fragments. The page key travels in the arguments and the page itself is
 * asked from the hosting activity, which implements Callbacks.
 */
public abstract class PageFragment extends Fragment {
    private static final String ARG_KEY = "key";

    public interface Callbacks {
        Page onGetPage(String key);
    }

    protected static Fragment withKey(Fragment fragment, String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asked only from onCreateView on: a fragment restored with its activity is created before the
     * activity has built its model.
     */
    protected Page getPage() {
        return ((Callbacks) getActivity()).onGetPage(getArguments().getString(ARG_KEY));
    }

    /**
     * Inflates layout, whose page_title shows the page title.
     */
    protected View inflatePage(LayoutInflater inflater, ViewGroup container, int layout) {
        View view = inflater.inflate(layout, container, false);
        ((TextView) view.findViewById(R.id.page_title)).setText(getPage().getTitle());
        return view;
    }

    /**
     * Shows the page text under dataKey and writes every edit back there.
     */
    protected void bindText(EditText editText, final String dataKey) {
        final Page page = getPage();
        editText.setText(page.getData().getString(dataKey));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                page.getData().putString(dataKey, s.toString());
                page.notifyDataChanged();
            }
        });
    }
}
