/*
 * Shows degrees in a list where each row's check mark mirrors the model's selected flag. A tap
 * flips the check mark directly on the view and reports the row's adapter position to a registered
 * listener. The adapter never changes the Degree model itself. Binding resets the mark from
 * isSelected, so a toggle lasts past a rebind only if the listener updates the model. With no
 * listener set, taps change nothing.
 */
package com.priravia.insight.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravia.insight.R;
import com.priravia.insight.interactor.RecyclerViewItemClickListener;
import com.priravia.insight.model.Degree;

import java.util.List;

public class DegreesArrayAdapter extends RecyclerView.Adapter<DegreesArrayAdapter.DegreeViewHolder> {

    /**
     * Stays null until setOnRecyclerViewItemClickListener is called; taps are ignored while it is
     * null.
     */
    private RecyclerViewItemClickListener listener = null;
    private FragmentActivity fragmentActivity;
    private List<Degree> degreeList;


    public DegreesArrayAdapter(FragmentActivity fragmentActivity, List<Degree> degreeList) {
        this.fragmentActivity = fragmentActivity;
        this.degreeList = degreeList;
    }


    @Override
    public DegreeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.degree_dialog_item, parent, false);
        return new DegreeViewHolder(v);
    }


    @Override
    public void onBindViewHolder(DegreeViewHolder holder, int position) {
        Degree degreeModel = degreeList.get(position);

        // Visibility is set in both branches because a recycled holder may still show the previous
        // row's mark.
        if (degreeModel.isSelected()) {
            holder.checkMarkSign.setVisibility(View.VISIBLE);
        } else {
            holder.checkMarkSign.setVisibility(View.GONE);
        }

        holder.degreeName.setText(degreeModel.getDegree_name());
    }


    @Override
    public int getItemCount() {
        return degreeList.size();
    }


    public void setOnRecyclerViewItemClickListener(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }


    class DegreeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView degreeName, checkMarkSign;
        RelativeLayout degreeLayout;

        private DegreeViewHolder(View view) {
            super(view);
            degreeName = view.findViewById(R.id.degree_name);
            checkMarkSign = view.findViewById(R.id.check_mark_sign);
            degreeLayout = view.findViewById(R.id.degree_layout);
            // The click listener is attached once per holder, and onClick resolves the row through
            // getAdapterPosition when the tap happens.
            degreeLayout.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            if (view == degreeLayout) {
                if (listener != null) {
                    // The mark is flipped on the view before the listener is told, so the user
                    // sees the change at once.
                    if (checkMarkSign.getVisibility() == View.VISIBLE) {
                        checkMarkSign.setVisibility(View.GONE);
                    } else {
                        checkMarkSign.setVisibility(View.VISIBLE);
                    }

                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a row is
                    // being removed; the second argument is the constant 0.
                    listener.onItemClick(getAdapterPosition(), 0, view);
                }
            }
        }
    }

}
