/*
 * Keeps a wizard's page tree under mRootPageList, which a subclass builds through
 * onNewRootPageList, and serves as the callbacks its pages report to, forwarding each report to
 * one listener.
 */
package com.priravia.insight.model.wizard;

import android.content.Context;
import android.content.Intent;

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
    /**
     * Only one listener is kept: setListener replaces the previous one, and while none is set,
     * page reports are dropped.
     */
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

    /**
     * Returns a new list on each call, in the order the tree appends its pages; mRootPageList must
     * be set before this or findByKey runs.
     */
    public List<Page> getCurrentPageSequence() {
        ArrayList<Page> flattened = new ArrayList<>();
        mRootPageList.flattenCurrentPageSequence(flattened);
        return flattened;
    }
}
