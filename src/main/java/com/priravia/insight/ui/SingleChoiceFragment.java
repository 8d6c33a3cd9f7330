/*
 * Fills mChoices from the page in onCreateView and shows it in a ListView whose mode and row
 * layout follow isMultiple, then restores and records picks through showSelection and
 * onChoiceClicked, which a subclass can override.
 */
package com.priravia.insight.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.priravia.insight.R;
import com.priravia.insight.model.wizard.SingleFixedChoicePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the answers of a SingleFixedChoicePage (and its "other" text, if any); the picked text goes
 * under "_".
 */
public class SingleChoiceFragment extends PageFragment {
    protected SingleFixedChoicePage mPage;
    protected final List<String> mChoices = new ArrayList<>();
    protected ListView mList;

    public static Fragment create(String key) {
        return withKey(new SingleChoiceFragment(), key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPage = (SingleFixedChoicePage) getPage();
        View view = inflatePage(inflater, container, R.layout.fragment_page_choice);

        // The fragment can create its view again while keeping this list, so clearing it stops the
        // choices from being appended twice.
        mChoices.clear();
        for (int i = 0; i < mPage.getOptionCount(); i++) {
            mChoices.add(mPage.getOptionAt(i).getAnswer());
        }
        // The other text sits after all options, so positions 0 to getOptionCount()-1 are options
        // and the next position is the other entry.
        if (mPage.isHasOther()) {
            mChoices.add(mPage.getOtherText());
        }

        mList = view.findViewById(R.id.page_choices);
        mList.setChoiceMode(isMultiple() ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        // The adapter shows mChoices itself, so list positions and mChoices indexes agree.
        mList.setAdapter(new ArrayAdapter<>(getActivity(), isMultiple()
                ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, mChoices));
        showSelection();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onChoiceClicked(position);
            }
        });
        return view;
    }

    protected boolean isMultiple() {
        return false;
    }

    protected void showSelection() {
        // Matches the saved text, not a position; no saved value, or a text no longer offered,
        // gives -1 and leaves nothing checked.
        int position = mChoices.indexOf(mPage.getData().getString("_"));
        if (position >= 0) {
            mList.setItemChecked(position, true);
        }
    }

    protected void onChoiceClicked(int position) {
        // Stores the text rather than the index, which is what showSelection matches; with two
        // equal texts, the first row is the one restored.
        mPage.getData().putString("_", mChoices.get(position));
        mPage.notifyDataChanged();
    }
}
