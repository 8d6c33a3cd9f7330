package com.priravia.insight.model.wizard;

/**
 * One row of the review: a title and the answer shown for it. Rows are shown in ascending weight.
 */
public class ReviewItem {
    public static final int DEFAULT_WEIGHT = 0;

    private final String mTitle;
    private final String mDisplayValue;
    private final int mWeight;

    /**
     * displayValue is shown through toString(); null shows as an empty answer.
     */
    public ReviewItem(String title, Object displayValue, String pageKey) {
        this(title, displayValue == null ? null : displayValue.toString(), pageKey, DEFAULT_WEIGHT);
    }

    public ReviewItem(String title, String displayValue, String pageKey, int weight) {
        mTitle = title;
        mDisplayValue = displayValue;
        mWeight = weight;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDisplayValue() {
        return mDisplayValue;
    }

    public int getWeight() {
        return mWeight;
    }
}
