/*
 * Shows a checklist of SpecialtyChooserModel entries, each a checkbox with a name, and checks the
 * box from the model's selected flag on every bind. A click on either the checkbox or the row goes
 * to one optional RecyclerViewItemClickListener with the adapter position and the code 0. The
 * adapter never changes a model itself, so the checkbox state lasts across rebinds only if the
 * host updates the model.
 */
package com.priravia.insight.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priravia.insight.R;
import com.priravia.insight.interactor.RecyclerViewItemClickListener;
import com.priravia.insight.model.SpecialtyChooserModel;

import java.util.List;

public class SpecialtiesArrayAdapter extends RecyclerView.Adapter<SpecialtiesArrayAdapter.SpecialtiesViewHolder> {
    private FragmentActivity fragmentActivity;
    private List<SpecialtyChooserModel> specialtyChooserModels;
    /**
     * Stays null until setOnRecyclerViewItemClickListener is called, and clicks are ignored until
     * then.
     */
    private RecyclerViewItemClickListener listener = null;

    public SpecialtiesArrayAdapter(FragmentActivity fragmentActivity, List<SpecialtyChooserModel> specialtyChooserModels) {
        this.fragmentActivity = fragmentActivity;
        this.specialtyChooserModels = specialtyChooserModels;
    }

    @Override
    public SpecialtiesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.specialties_chooser_item,parent,false);
        return new SpecialtiesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SpecialtiesViewHolder holder, int position) {
        SpecialtyChooserModel model = specialtyChooserModels.get(position);
        // Both states are set explicitly because a recycled holder keeps the checked state of the
        // row it showed before.
        if (model.isSelected()) {
            holder.specialtyCheckbox.setChecked(true);
        } else {
            holder.specialtyCheckbox.setChecked(false);
        }

        holder.specialtyName.setText(model.getSpecialtyName());
    }

    @Override
    public int getItemCount() {
        return specialtyChooserModels.size();
    }

    class SpecialtiesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        CheckBox specialtyCheckbox;
        TextView specialtyName;

        public SpecialtiesViewHolder(View itemView) {
            super(itemView);
            specialtyCheckbox = itemView.findViewById(R.id.specialty_checkbox);
            specialtyName = itemView.findViewById(R.id.specialty_name);
            // The checkbox is clickable and consumes its own taps, so it needs the same listener
            // for those taps to be reported.
            specialtyCheckbox.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The second argument is 0 here, while the support-group adapters in this package
                // pass 1.
                listener.onItemClick(getAdapterPosition(), 0, view);
            }
        }
    }

    public void setOnRecyclerViewItemClickListener(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }
}
