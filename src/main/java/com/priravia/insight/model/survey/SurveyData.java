/*
 * Collects the answer ids a user picked for each question and turns them into JSON with Gson. Each
 * addData call appends one entry to results, so the output holds a "results" array of objects,
 * each with question_id and an answers array of answer_id objects.
 */
package com.priravia.insight.model.survey;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SurveyData {
    private static class AnswerData {
        public int answer_id;
    }

    private static class QuestionData {
        public int question_id;
        public List<AnswerData> answers;
    }

    private final List<QuestionData> results = new ArrayList<>();

    /**
     * Calling twice with the same question id adds two entries; an empty id list gives an empty
     * answers array.
     */
    public void addData(int question_id, List<Integer> answer_ids) {
        QuestionData question = new QuestionData();
        question.question_id = question_id;
        question.answers = new ArrayList<>();
        for (int answer_id: answer_ids) {
            AnswerData answer = new AnswerData();
            answer.answer_id = answer_id;
            question.answers.add(answer);
        }
        results.add(question);
    }

    /**
     * Gson takes the JSON keys from the field names, so renaming results or the nested fields
     * changes the output.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
