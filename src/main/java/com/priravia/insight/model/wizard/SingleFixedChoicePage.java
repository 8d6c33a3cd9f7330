/*
 * A page for picking one answer from a list; the chosen text is stored under the "_" key of the
 * page data. The answers, question id and optional other text are set through chained setters
 * after construction. The stored text is later matched against the answer texts to yield ids, and
 * the PAGE value given at construction decides which fragment displays the page.
 */
package com.priravia.insight.model.wizard;

import android.support.v4.app.Fragment;

import com.priravia.insight.fragment.FragmentAge;
import com.priravia.insight.fragment.FragmentPractitionerFor;
import com.priravia.insight.fragment.FragmentReferralType;
import com.priravia.insight.fragment.FragmentRules;
import com.priravia.insight.model.survey.Answer;
import com.priravia.insight.ui.SingleChoiceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A page offering the user a number of mutually exclusive choices.
 */
public class SingleFixedChoicePage extends Page {
    public enum PAGE {
        NONE,
        PRACTITIONER_FOR,
        REFERRAL_TYPE,
        RULES,
        AGE
    }

    /**
     * Package-private; the two-argument constructor sets NONE, which falls through to the generic
     * single choice fragment.
     */
    PAGE mPage;
    protected List<Answer> answers = new ArrayList<>();
    /**
     * isHasOther reports true as soon as any value is set here, including an empty string.
     */
    protected String otherText = null;
    protected int questionId;

    public SingleFixedChoicePage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
        mPage = PAGE.NONE;
    }

    public SingleFixedChoicePage(ModelCallbacks callbacks, String title, PAGE type) {
        super(callbacks, title);
        mPage = type;
    }

    /**
     * Linear search that returns the first answer whose text is equal, or null when none matches.
     */
    public Answer getAnswerByText(String text) {
        for (Answer answer: answers) {
            if (answer.getAnswer().equals(text)) {
                return answer;
            }
        }
        return null;
    }

    // Extension for custom pages
    @Override
    public Fragment createFragment() {
        switch (mPage) {
            case PRACTITIONER_FOR:
                return FragmentPractitionerFor.create(getKey());
            case REFERRAL_TYPE:
                return FragmentReferralType.create(getKey());
            case RULES:
                return FragmentRules.create(getKey());
            case AGE:
                return FragmentAge.create(getKey());
            default:
                return SingleChoiceFragment.create(getKey());
        }
    }

    /**
     * position must be between 0 and getOptionCount() - 1, because List.get throws otherwise.
     */
    public Answer getOptionAt(int position) {
        return answers.get(position);
    }

    public int getOptionCount() {
        return answers.size();
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
        dest.add(new ReviewItem(getTitle(), mData.get("_"), getKey()));
    }

    @Override
    public boolean isCompleted() {
        // Completed whenever the key exists, even if setValue stored null.
        return mData.containsKey("_");
    }

    @Override
    public int getId() {
        return questionId;
    }

    @Override
    public List<Integer> getSelectedIds() {
        // A missing selection gives null, which matches no answer, so the list comes back empty;
        // otherwise it holds at most one id, taken from the first answer with matching text.
        String selection = (String) mData.get("_");
        List<Integer> result = new ArrayList<>();

        for (Answer answer: answers) {
            if (answer.getAnswer().equals(selection)) {
                result.add(answer.getAnswerId());
                break;
            }
        }

        return result;
    }

    /**
     * Stores the given list reference rather than a copy, so later changes to the passed list show
     * up here.
     */
    public SingleFixedChoicePage setChoices(List<Answer> value) {
        answers = value;
        return this;
    }

    public SingleFixedChoicePage setQuestionId(int id) {
        questionId = id;
        return this;
    }

    public SingleFixedChoicePage setValue(String value) {
        mData.putString("_", value);
        return this;
    }

    public SingleFixedChoicePage setOther(String value) {
        otherText = value;
        return this;
    }

    public String getOtherText() {
        return otherText;
    }

    public boolean isHasOther() {
        return otherText != null;
    }
}
