/*
 * Stand-in for WeekdaysPicker, which no reachable registry serves: a row of seven day toggles,
 * Sunday to Saturday (java.util.Calendar numbers 1 to 7), labelled with the locale's short day
 * names. A click toggles the day and tells the listener; setSelectedDays sets the toggles without
 * telling it.
 */
package com.dpro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class WeekdaysPicker extends LinearLayout {
    private final ToggleButton[] days = new ToggleButton[7];
    private OnWeekdaysChangeListener listener;

    public WeekdaysPicker(Context context) {
        this(context, null);
    }

    public WeekdaysPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            final int day = i + 1;
            ToggleButton toggle = new ToggleButton(context);
            toggle.setText(names[day]);
            toggle.setTextOn(names[day]);
            toggle.setTextOff(names[day]);
            toggle.setPadding(0, toggle.getPaddingTop(), 0, toggle.getPaddingBottom());
            toggle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onChange(WeekdaysPicker.this, day, getSelectedDays());
                    }
                }
            });
            addView(toggle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            days[i] = toggle;
        }
    }

    public List<Integer> getSelectedDays() {
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            if (days[i].isChecked()) {
                selected.add(i + 1);
            }
        }
        return selected;
    }

    public void setSelectedDays(List<Integer> selectedDays) {
        for (int i = 0; i < 7; i++) {
            days[i].setChecked(selectedDays.contains(i + 1));
        }
    }

    public void setOnWeekdaysChangeListener(OnWeekdaysChangeListener listener) {
        this.listener = listener;
    }
}
