/*
 * Describes one survey question with its id, text, format and type fields and its answer options.
 * Whether the question accepts many answers is worked out from the format string, which
 * setAllowManyAnswers writes as "multiple" or "single".
 */
package com.priravia.insight.model.survey;

import java.util.ArrayList;
import java.util.List;

public class Question {
    private int id;

    private String question;
    private int answer_format_id;
    private String format;
    private int type_id;
    private String type;

    private List<Answer> answers;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public int getAnsweFormatId() {
        return answer_format_id;
    }

    public String getFormat() {
        return format;
    }

    public int getTypeId() {
        return type_id;
    }

    public String getType() {
        return type;
    }

    public List<Answer> getAnswers() {
        // Never returns null: a missing list yields a new empty list, so anything added to that
        // list is not kept.
        return answers == null ? new ArrayList<Answer>() : answers;
    }

    public boolean isAllowManyAnswers() {
        if (answers == null) {
            return false;
        } else {
            // True only when answers exist and format equals "multiple"; format must be non-null
            // once answers are set, because equals is called on it.
            return format.equals("multiple");
        }
    }

    public int allowManyAnswersInt() {
        return isAllowManyAnswers() ? 1 : 0;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setQuestionText(String text) {
        question = text;
    }

    /**
     * Any value other than 1, such as 0 or 2, stores "single".
     */
    public void setAllowManyAnswers(int value) {
        format = value == 1 ? "multiple" : "single";
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }
}
