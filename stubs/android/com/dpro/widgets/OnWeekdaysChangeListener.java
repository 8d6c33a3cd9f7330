/*
 * Stand-in for WeekdaysPicker's change listener, which no reachable registry serves. Days are
 * java.util.Calendar numbers, 1 (Sunday) to 7 (Saturday).
 */
package com.dpro.widgets;

import android.view.View;

import java.util.List;

public interface OnWeekdaysChangeListener {
    /** selectedDays is a new list, in week order, that the listener may change. */
    void onChange(View view, int clickedDayOfWeek, List<Integer> selectedDays);
}
