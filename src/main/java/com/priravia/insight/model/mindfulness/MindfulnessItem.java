/*
 * One mindfulness entry with an id, title, description and image reference, normally filled by
 * Gson. createTestItem instead builds a sample with a random id and long placeholder text.
 */
package com.priravia.insight.model.mindfulness;

import java.util.UUID;

public class MindfulnessItem {

    private int id;
    private String title;
    private String description;
    private String image;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    /**
     * The sample item gets no image, so getImage returns null for it.
     */
    public static MindfulnessItem createTestItem() {
        MindfulnessItem item = new MindfulnessItem();

        // Hashing a random UUID gives an int id that rarely repeats across calls. Collisions are
        // still possible, because 128 bits fold into 32.
        item.id = UUID.randomUUID().hashCode();
        // Puts the id into the title so that separate test items can be told apart.
        item.title = "Test item text, id == " + item.id;
        // Repeats one phrase nineteen times to produce a long description.
        item.description = "Very big text description; Very big text description; Very big text description; " +
                "Very big text description; Very big text description; Very big text description; " +
                "Very big text description; Very big text description; Very big text description; " +
                "Very big text description; Very big text description; Very big text description; " +
                "Very big text description; Very big text description; Very big text description; " +
                "Very big text description; Very big text description; " +
                "Very big text description; Very big text description; ";

        return item;
    }
}
