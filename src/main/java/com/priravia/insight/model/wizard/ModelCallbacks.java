package com.priravia.insight.model.wizard;

/**
 * A callback interface that allows communication from models up to the activity. This allows the
 * activity (or another model) to respond to model changes.
 */
public interface ModelCallbacks {
    /**
     * WellnessSurveyModel passes itself as this callback to every page it builds.
     */
    void onPageDataChanged(Page page);

    void onPageTreeChanged();
}
