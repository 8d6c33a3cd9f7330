/*
 * Builds the wellness survey wizard from the questions that SurveyManager returns, turning each
 * question into one required page. Multi-answer questions become multiple choice pages using the
 * words fragment, and the rest become single choice pages. The context and intent are set before
 * the page list is built because onNewRootPageList reads mContext.
 */
package com.priravia.insight.model.wizard;

import android.content.Context;
import android.content.Intent;

import com.priravia.insight.manager.SurveyManager;
import com.priravia.insight.model.survey.Question;

import java.util.List;

public class WellnessSurveyModel extends AbstractWizardModel {
    public WellnessSurveyModel(Context context, Intent intent) {
        mContext = context;
        mIntent = intent;
        // Must stay after the mContext assignment; building the list earlier would pass an unset
        // context to SurveyManager.
        mRootPageList = onNewRootPageList();
    }

    @Override
    protected PageList onNewRootPageList() {
        PageList pageList = new PageList();

        List<Question> questions = SurveyManager.getInstance().getQuestions(mContext);
        for (Question question: questions) {
            // A question with no answer list is never multi-answer, so it becomes a single choice
            // page with an empty option list.
            if (question.isAllowManyAnswers()) {
                MultipleFixedChoicePage page = new MultipleFixedChoicePage(this,
                        question.getQuestion(), MultipleFixedChoicePage.PAGE.WORDS);
                page.setChoices(question.getAnswers());
                page.setQuestionId(question.getId());
                page.setRequired(true);
                pageList.add(page);
            } else {
                SingleFixedChoicePage page = new SingleFixedChoicePage(this, question.getQuestion());
                page.setChoices(question.getAnswers());
                page.setQuestionId(question.getId());
                page.setRequired(true);
                pageList.add(page);
            }
        }

        return pageList;
    }
}
