package com.priravia.insight.model.wizard;

/**
 * One row of the review: a title, the answer shown for it and the key of the page that asked it.
 * Rows are shown in ascending weight.
 */
public class ReviewItem {
    public static final int DEFAULT_WEIGHT = 0;

    private final String mTitle;
    private final String mDisplayValue;
    private final String mPageKey;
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
        mPageKey = pageKey;
        mWeight = weight;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDisplayValue() {
        return mDisplayValue;
    }

    public String getPageKey() {
        return mPageKey;
    }

    public int getWeight() {
        return mWeight;
    }
}
