package com.priravia.insight.model.wizard;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One wizard page. Its answer lives in mData, its title is also its key, and every change is
 * reported to the model through the callbacks.
 */
public abstract class Page implements PageTreeNode {
    protected ModelCallbacks mCallbacks;
    protected Bundle mData = new Bundle();
    protected String mTitle;
    protected boolean mRequired = false;

    protected Page(ModelCallbacks callbacks, String title) {
        mCallbacks = callbacks;
        mTitle = title;
    }

    public Bundle getData() {
        return mData;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getKey() {
        return mTitle;
    }

    public boolean isRequired() {
        return mRequired;
    }

    public Page setRequired(boolean required) {
        mRequired = required;
        return this;
    }

    @Override
    public Page findByKey(String key) {
        return getKey().equals(key) ? this : null;
    }

    @Override
    public void flattenCurrentPageSequence(ArrayList<Page> dest) {
        dest.add(this);
    }

    public abstract Fragment createFragment();

    public abstract void getReviewItems(ArrayList<ReviewItem> dest);

    public boolean isCompleted() {
        return true;
    }

    /**
     * The question id sent with the answers. Pages that are no survey question have 0.
     */
    public int getId() {
        return 0;
    }

    /**
     * The answer ids chosen on this page. Pages without fixed answers have none.
     */
    public List<Integer> getSelectedIds() {
        return new ArrayList<>();
    }

    /**
     * Fragments call this after writing into getData().
     */
    public void notifyDataChanged() {
        mCallbacks.onPageDataChanged(this);
    }
}
