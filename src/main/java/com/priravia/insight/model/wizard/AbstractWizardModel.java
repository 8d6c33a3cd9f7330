package com.priravia.insight.model.wizard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the page tree of a wizard and passes page changes on to one listener, the hosting
 * activity.
 */
public abstract class AbstractWizardModel implements ModelCallbacks {
    protected Context mContext;
    protected Intent mIntent;
    protected PageList mRootPageList;
    private ModelCallbacks mListener;

    protected abstract PageList onNewRootPageList();

    public void setListener(ModelCallbacks listener) {
        mListener = listener;
    }

    @Override
    public void onPageDataChanged(Page page) {
        if (mListener != null) {
            mListener.onPageDataChanged(page);
        }
    }

    @Override
    public void onPageTreeChanged() {
        if (mListener != null) {
            mListener.onPageTreeChanged();
        }
    }

    public Page findByKey(String key) {
        return mRootPageList.findByKey(key);
    }

    public List<Page> getCurrentPageSequence() {
        ArrayList<Page> flattened = new ArrayList<>();
        mRootPageList.flattenCurrentPageSequence(flattened);
        return flattened;
    }

    /**
     * The data of every page, under its page key.
     */
    public Bundle save() {
        Bundle bundle = new Bundle();
        for (Page page : getCurrentPageSequence()) {
            bundle.putBundle(page.getKey(), page.getData());
        }
        return bundle;
    }

    /**
     * Gives back the data from save() to the pages that still exist.
     */
    public void load(Bundle savedValues) {
        for (String key : savedValues.keySet()) {
            Page page = findByKey(key);
            if (page != null) {
                page.getData().putAll(savedValues.getBundle(key));
            }
        }
    }
}
