/*
 * One rating question with an id, text and an integer active flag. It is built either by Gson or
 * by createFromData, which copies its three arguments unchanged.
 */
package com.priravia.insight.model.rating;

public class Question {
    private int id;
    private String question;
    private int active;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public int getActive() {
        return active;
    }

    /**
     * Only the value 1 counts as active, so 0, 2 and -1 all return false.
     */
    public boolean isActive() {
        return active == 1;
    }

    public static Question createFromData(int id, String question, int active) {
        Question item = new Question();
        item.id = id;
        item.question = question;
        item.active = active;
        return item;
    }
}
