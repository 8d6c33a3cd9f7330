/*
 * Reuses the single-choice list with multiple-choice mode switched on through isMultiple,
 * overriding only how a saved selection is restored and how a click is stored.
 */
package com.priravia.insight.ui;

import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;

import com.priravia.insight.model.wizard.MultipleFixedChoicePage;

import java.util.ArrayList;

/**
 * Lists the answers of a MultipleFixedChoicePage; the checked texts go under "_" as a string list,
 * in list order. A check past the page's maximum is undone.
 */
public class MultipleChoiceFragment extends SingleChoiceFragment {
    public static Fragment create(String key) {
        return withKey(new MultipleChoiceFragment(), key);
    }

    @Override
    protected boolean isMultiple() {
        return true;
    }

    @Override
    protected void showSelection() {
        ArrayList<String> selected = mPage.getData().getStringArrayList("_");
        if (selected == null) {
            return;
        }
        for (String selection : selected) {
            // Saved texts no longer among the choices give -1 and are skipped; with duplicate
            // texts only the first row is checked.
            int position = mChoices.indexOf(selection);
            if (position >= 0) {
                mList.setItemChecked(position, true);
            }
        }
    }

    @Override
    protected void onChoiceClicked(int position) {
        // The ListView has already flipped the clicked row's check before the click listener runs,
        // so this reads the state after the click.
        SparseBooleanArray checked = mList.getCheckedItemPositions();
        ArrayList<String> selected = new ArrayList<>();
        for (int i = 0; i < mChoices.size(); i++) {
            if (checked.get(i)) {
                selected.add(mChoices.get(i));
            }
        }

        int max = ((MultipleFixedChoicePage) mPage).getMaxChoicesCount();
        // With max 2, A and B checked, clicking C gives three, so C is unchecked and the saved
        // list stays [A, B]; an uncheck only shrinks the list, so it is never refused.
        if (max != MultipleFixedChoicePage.CHOICES_COUNT_INFINITY && selected.size() > max) {
            mList.setItemChecked(position, false);
            return;
        }
        mPage.getData().putStringArrayList("_", selected);
        mPage.notifyDataChanged();
    }
}
