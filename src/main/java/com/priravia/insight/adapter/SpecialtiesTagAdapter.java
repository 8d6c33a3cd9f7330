/*
 * Shows a facility's specialties as tags, parsing the facility's comma-separated id string once
 * and looking each id up in a shared id-to-name SparseArray. When useMore is set, the list starts
 * collapsed to at most three items, with the third item replaced by a "more" label. Tapping any
 * tag toggles between the collapsed and full lists and redraws everything.
 */
package com.priravia.insight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravia.insight.R;
import com.priravia.insight.model.Facility;

public class SpecialtiesTagAdapter extends RecyclerView.Adapter<SpecialtiesTagAdapter.MyViewHolder> {
    /**
     * The collapsed item count. Position MinCountForMore - 1, which is 2, holds the "more" label.
     */
    private static final int MinCountForMore = 3;
    private final Context context;
    private final SparseArray<String> specialties;
    private final int[] ids;
    private final boolean useMore;
    /**
     * Starts equal to useMore and is flipped by the click listener.
     */
    private boolean isShowMore;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView text;
        public MyViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            // The listener field is initialised during construction, before any holder can exist,
            // so it is never null here.
            itemView.setOnClickListener(listener);
        }
    }

    public SpecialtiesTagAdapter(Context context,
                                 Facility facility,
                                 SparseArray<String> specialties,
                                 boolean useMore) {
        this.context = context;
        this.specialties = specialties;
        this.ids = getSpecialtiesIds(facility.getSpecialties());
        this.useMore = useMore;
        this.isShowMore = useMore;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.specialties_tag_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SpecialtiesTagAdapter.MyViewHolder holder, final int position) {
        // With 5 ids collapsed, the count is 3: positions 0 and 1 show names and position 2 shows
        // "more". With 2 ids, position 2 is never bound, so no "more" label appears.
        if (isShowMore && position == MinCountForMore - 1) {
            holder.text.setText(context.getString(R.string.more_button));
        } else {
            // SparseArray.get returns null for an id that is not in the map, and TextView shows a
            // null text as empty.
            String name = specialties.get(ids[position]);
            holder.text.setText(name);
        }
    }

    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without useMore, taps change nothing.
            if (!useMore) return;
            isShowMore = !isShowMore;
            notifyDataSetChanged();
        }
    };

    @Override
    public int getItemCount() {
        if (isShowMore) return Math.min(ids.length, MinCountForMore);
        return ids.length;
    }

    /**
     * Example: "12,7,30" becomes [12, 7, 30], and null or "" becomes an empty array.
     * Integer.parseInt throws NumberFormatException for any part that is not a plain integer,
     * including parts with spaces such as " 7".
     */
    private static int[] getSpecialtiesIds(String ids_str) {
        if (ids_str == null || ids_str.isEmpty()) return new int[0];
        final String[] items = ids_str.split(",");
        final int[] ids = new int[items.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = Integer.parseInt(items[i]);
        }
        return ids;
    }
}
