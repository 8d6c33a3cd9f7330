/*
 * One news article as read by Gson: text, image, keyword, author, publication date and a numeric
 * article type. isItWebView combines the text and the type into a single flag.
 */
package com.priravia.insight.model.news;

public class News {

    private int id;
    private String title;
    private String text;
    private String image;
    private String keyword;
    private String author;
    /**
     * Bound from the JSON key publish_date, even though its getter is named getPublished_date.
     */
    private String publish_date;
    private int article_type_id;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getAuthor() {
        return author;
    }

    public String getPublished_date() {
        return publish_date;
    }

    public int getArticlTypeId() {
        return article_type_id;
    }

    /**
     * True only when text is non-null, non-empty and article_type_id is exactly 4. For example,
     * type 4 with empty text gives false, as does type 3 with any text.
     */
    public boolean isItWebView(){
        return this.text != null && !text.isEmpty() && this.article_type_id == 4;
    }
}
