/*
 * A choice page that allows several selections, stored as a string list under the "_" key of the
 * page data. It reuses the answer list and question id of its single-choice parent, and
 * getSelectedIds maps the chosen texts back to answer ids. The PAGE type picks the fragment that
 * shows the page, and a maximum choice count, unlimited by default, is kept through a chained
 * setter and a getter.
 */
package com.priravia.insight.model.wizard;

import android.support.v4.app.Fragment;

import com.priravia.insight.fragment.FragmentAreas;
import com.priravia.insight.fragment.FragmentWords;
import com.priravia.insight.model.survey.Answer;
import com.priravia.insight.ui.MultipleChoiceFragment;

import java.util.ArrayList;
import java.util.List;

public class MultipleFixedChoicePage extends SingleFixedChoicePage {
    /**
     * The value -1 marks no upper limit on how many answers may be picked.
     */
    public static final int CHOICES_COUNT_INFINITY = -1;
    private int choicesCount = CHOICES_COUNT_INFINITY;

    public enum PAGE {
        AREAS,
        WORDS
    }

    private PAGE page;

    public MultipleFixedChoicePage(ModelCallbacks callbacks, String title, PAGE type) {
        super(callbacks, title);
        page = type;
    }

    @Override
    public Fragment createFragment() {
        // AREAS and WORDS get their own fragments; the default branch covers any other enum value.
        switch (page) {
            case AREAS:
                return FragmentAreas.create(getKey());
            case WORDS:
                return FragmentWords.create(getKey());
            default:
                return MultipleChoiceFragment.create(getKey());
        }
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
        StringBuilder selection = new StringBuilder();
        // Joins the selections with ", ", e.g. [Calm, Tired] gives "Calm, Tired"; with nothing
        // selected the review value is an empty string.
        ArrayList<String> selected = mData.getStringArrayList("_");
        if (selected != null && selected.size() > 0) {
            for (String sel : selected) {
                if (selection.length() > 0) {
                    selection.append(", ");
                }
                selection.append(sel);
            }
        }
        dest.add(new ReviewItem(getTitle(), selection.toString(), getKey()));
    }

    @Override
    public boolean isCompleted() {
        ArrayList<String> selected = mData.getStringArrayList("_");
        // The page counts as completed once at least one item is selected.
        return (selected != null && selected.size() > 0);
    }

    /**
     * Each selected text maps to the first answer with equal text. Texts with no match are
     * dropped, so the result can be shorter than the selection. Order follows the selection.
     * With nothing picked, the list is empty.
     */
    @Override
    public List<Integer> getSelectedIds() {
        List<Integer> result = new ArrayList<>();
        ArrayList<String> selected = mData.getStringArrayList("_");
        if (selected == null) {
            return result;
        }

        for (String selection: selected) {
            for (Answer answer: answers) {
                if (answer.getAnswer().equals(selection)) {
                    result.add(answer.getAnswerId());
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public MultipleFixedChoicePage setMaxChoicesCount(int value) {
        choicesCount = value;
        return this;
    }

    public int getMaxChoicesCount() {
        return choicesCount;
    }
}
