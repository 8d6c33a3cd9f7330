/*
 * One community post as read by Gson: title, text, date, asker, specialty, answers held as a
 * single string, and an integer expert-reply flag.
 */
package com.priravia.insight.model.supportGroups;

public class CommunityMessage {

    private int id;
    private String title;
    private String text;
    private String published_date;
    private String asked_by;
    private String specialty;
    private String answers;
    private int has_expert_reply;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getPublished_date() {
        return published_date;
    }

    /**
     * Returns the asked_by field; the accessor name differs from the JSON key.
     */
    public String getAuthor() {
        return asked_by;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getAnswers() {
        return answers;
    }

    /**
     * Any nonzero value counts as true, so 1 and 2 both report an expert reply.
     */
    public boolean hasExpertReply() {
        return has_expert_reply != 0;
    }
}
