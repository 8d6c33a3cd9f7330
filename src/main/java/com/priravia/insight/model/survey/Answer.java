/*
 * Holds one survey answer option, a numeric id and its display text, written and read through
 * plain setters and getters.
 */
package com.priravia.insight.model.survey;

public class Answer {
    private int answer_id;

    private String answer;

    public void setAnswerId(int id) {
        answer_id = id;
    }

    public void setAnswerText(String text) {
        answer = text;
    }

    public int getAnswerId() {
        return answer_id;
    }

    public String getAnswer() {
        return answer;
    }
}
