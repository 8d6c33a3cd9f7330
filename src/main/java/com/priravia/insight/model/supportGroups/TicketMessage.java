/*
 * One ticket message as read by Gson: ids, text, date, author name and title, an integer expert
 * flag and an author type. Most fields bind by their snake_case names, while authorType is renamed
 * from author_type.
 */
package com.priravia.insight.model.supportGroups;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketMessage {
    private int id;
    private int user_id;
    private int article_id;
    private String text;
    private String published_date;
    private String author_name;
    private String author_title;

    /**
     * Stored as an int; is_expert turns any nonzero value into true.
     */
    private int is_expert;
    @SerializedName("author_type")
    @Expose
    private String authorType;

    public int getId() {
        return id;
    }

    public int getArticle_id() {
        return article_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getText() {
        return text;
    }

    public String getPublished_date() {
        return published_date;
    }

    public boolean is_expert() {
        return is_expert != 0;
    }

    public String getAuthor_name() {
        return author_name;
    }

    /**
     * Turns a missing author_title into the empty string, so callers can concatenate it without a
     * null check. The other string getters return null as is.
     */
    public String getAuthor_title() {
        return author_title == null ? "" : author_title;
    }

    public String getAuthorType() {
        return authorType;
    }

    public void setAuthorType(String authorType) {
        this.authorType = authorType;
    }

}
