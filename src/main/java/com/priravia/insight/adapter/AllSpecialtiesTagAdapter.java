/*
 * Renders specialties as toggleable tags and tracks which specialty ids the user has checked. The
 * checked list is shared state: the constructor keeps the caller's list, or a new empty one when
 * given null. Each tap adds or removes the tag's id in that list, and getSelected hands back that
 * same list. Binding reads the list to choose between two backgrounds, and a tap calls
 * notifyItemChanged so the row is rebound with its new background.
 */
package com.priravia.insight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravia.insight.R;
import com.priravia.insight.model.Specialty;

import java.util.ArrayList;
import java.util.List;

public class AllSpecialtiesTagAdapter extends RecyclerView.Adapter<AllSpecialtiesTagAdapter.MyViewHolder> {

    private final Context context;
    private final List<Specialty> specialties;
    /**
     * Holds specialty ids, not adapter positions; membership alone decides whether a tag is drawn
     * as checked.
     */
    private final List<Integer> checked;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView text;

        public MyViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text);
        }
    }

    public interface OnItemClickListener {
        void onClick(int tagId);
    }


    public AllSpecialtiesTagAdapter(Context context, List<Specialty> allSpecialties,
                                    List<Integer> checkedSpecialties) {
        this.context = context;
        this.specialties = allSpecialties;

        // A null argument becomes an empty list so contains, add and remove never run on null.
        if (checkedSpecialties == null) {
            this.checked = new ArrayList<>();
        } else {
            this.checked = checkedSpecialties;
        }
    }


    // returns the spec ids that are checked
    public List<Integer> getSelected() {
        // Returns the live list, so taps made after this call keep changing what the caller holds.
        return this.checked;
    }


    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.specialties_tag_item, parent, false);

        return new MyViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return this.specialties.size();
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Specialty specialty = this.specialties.get(position);
        holder.text.setText(specialty.getName());

        // toggling tag background according to whether its been checked or not
        if (this.checked.contains(specialty.getId())) {
            holder.text.setBackground(
                    this.context.getResources().getDrawable(
                            R.drawable.bg_cloud_tag_more_item, this.context.getTheme()
                    )
            );
        } else {
            holder.text.setBackground(
                    this.context.getResources().getDrawable(
                            R.drawable.bg_cloud_tag_item, this.context.getTheme()
                    )
            );
        }

        // The listener is set again on each bind because recycled holders move between positions.
        applyClickEvents(holder, position);
    }


    private void applyClickEvents(final MyViewHolder holder, final int position) {
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is looked up when the tap happens, from the position captured at bind.
                int tagId = AllSpecialtiesTagAdapter.this.specialties.get(position).getId();

                if (checked.contains(tagId)) {
                    // tag already checked, so remove it
                    AllSpecialtiesTagAdapter.this.checked.remove(Integer.valueOf(tagId));
                } else {
                    // tag not found, so add it
                    AllSpecialtiesTagAdapter.this.checked.add(tagId);
                }

                // Rebinding just this row redraws its background from the updated list.
                notifyItemChanged(position);
            }
        });
    }

}
