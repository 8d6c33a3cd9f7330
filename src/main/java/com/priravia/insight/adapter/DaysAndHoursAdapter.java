/*
 * Lists day-and-hours entries held in a SparseArray, one row per entry, showing the day name with
 * its start and end times. SparseArray keeps entries in ascending key order, so rows follow that
 * order and a row position indexes values, not keys. Row count and contents are read from the
 * array each time, so they reflect it as it stands when the RecyclerView asks.
 */
package com.priravia.insight.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravia.insight.R;
import com.priravia.insight.model.DaysAndHoursModel;

public class DaysAndHoursAdapter extends RecyclerView.Adapter<DaysAndHoursAdapter.DaysAndHoursVH> {

    private FragmentActivity fragmentActivity;
    /**
     * Only the values are displayed; the keys decide row order but are never shown.
     */
    private SparseArray<DaysAndHoursModel> daysAndHoursList;


    public DaysAndHoursAdapter(FragmentActivity fragmentActivity, SparseArray<DaysAndHoursModel> daysAndHoursList) {
        this.fragmentActivity = fragmentActivity;
        this.daysAndHoursList = daysAndHoursList;
    }


    @Override
    public DaysAndHoursVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.days_and_hours_item, parent, false);
        return new DaysAndHoursVH(v);
    }


    @Override
    public void onBindViewHolder(DaysAndHoursVH holder, int position) {

        // valueAt takes an index from 0 to size()-1, not a key; e.g. with keys {1, 5}, position 1
        // binds the entry stored under key 5.
        DaysAndHoursModel model = daysAndHoursList.valueAt(position);

        holder.dayName.setText(model.getDayName());
        holder.startTime.setText(model.getStartTime());
        holder.endTime.setText(model.getEndTime());

    }


    @Override
    public int getItemCount() {
        return daysAndHoursList.size();
    }


    class DaysAndHoursVH extends RecyclerView.ViewHolder {
        TextView dayName, startTime, endTime;

        private DaysAndHoursVH(View view) {
            super(view);
            dayName = view.findViewById(R.id.day_name);
            startTime = view.findViewById(R.id.start_time);
            endTime = view.findViewById(R.id.end_time);
        }
    }

}
