/*
 * Carries a survey version number and its list of questions; neither field has a setter, so both
 * are only read here.
 */
package com.priravia.insight.model.survey;

import java.util.List;

public class IntakeResponse {
    private float version;

    private List<Question> questions;

    public List<Question> getQuestions() {
        return questions;
    }

    public float getVersion() {
        return version;
    }
}
