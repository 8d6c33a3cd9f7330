/*
 * Binds a list of Specialty items to RecyclerView rows that show each name, and tracks which rows
 * are selected. Taps on the icon area, taps on the message area and long presses are all forwarded
 * to the host's SpecialtiesAdapterListener as adapter positions. Selection is stored in a
 * SparseBooleanArray keyed by position. onBindViewHolder reads that array to set each row's
 * activated state, which is why toggleSelection and clearSelections notify the adapter. removeData
 * edits the backing list in place.
 */
package com.priravia.insight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravia.insight.R;
import com.priravia.insight.model.Specialty;

import java.util.ArrayList;
import java.util.List;

public class SpecialtiesAdapter extends RecyclerView.Adapter<SpecialtiesAdapter.MyViewHolder> {
    private Context mContext;
    private List<Specialty> specialties;
    /**
     * Holds the position last passed to toggleSelection, or -1 after removeData. Because the field
     * is static, every instance of this adapter shares one value.
     */
    private static int currentSelectedIndex = -1;
    /**
     * Only selected positions are stored, each mapped to true. Deselecting deletes the key instead
     * of storing false, so size() always equals the number of selected rows.
     */
    private SparseBooleanArray selectedItems;

    // array used to perform multiple animation at once
    private SparseBooleanArray animationItemsIndex;
    /**
     * clearSelections sets this to true and resetAnimationIndex sets it back to false.
     */
    private boolean reverseAllAnimations = false;

    private SpecialtiesAdapterListener listener;

    /**
     * Looks up the row's child views once per holder and registers a long-press handler on the
     * whole row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener{
        public TextView type;
        public RelativeLayout iconBack;
        public RelativeLayout iconFront;
        public ImageView typeProfile;
        public LinearLayout messageContainer;
        public RelativeLayout iconContainer;
        public MyViewHolder(View view) {
            super(view);
            type = view.findViewById(R.id.txt_articleDate);
            iconBack = view.findViewById(R.id.icon_back);
            iconFront = view.findViewById(R.id.icon_front);
            typeProfile = view.findViewById(R.id.icon_profile);
            messageContainer = view.findViewById(R.id.message_container);
            iconContainer = view.findViewById(R.id.icon_container);
            view.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is pending
            // removal, and that value is passed on unchanged.
            listener.onRowLongClicked(getAdapterPosition());
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            // Returning true consumes the long press, so no ordinary click fires after it.
            return true;
        }
    }

    public interface SpecialtiesAdapterListener {
        void onIconClicked(int position);
        void onMessageRowClicked(int position);
        void onRowLongClicked(int position);
    }

    /**
     * The list is kept by reference, so removeData also changes the caller's list.
     */
    public SpecialtiesAdapter(Context mContext, List<Specialty> specialties, SpecialtiesAdapterListener listener) {
        this.mContext = mContext;
        this.specialties = specialties;
        this.listener = listener;

        selectedItems = new SparseBooleanArray();
        animationItemsIndex = new SparseBooleanArray();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Specialty specialty = specialties.get(position);

        // displaying text view data
        holder.type.setText(specialty.getName());
        // The default of false covers positions that were never selected or were deselected.
        holder.itemView.setActivated(selectedItems.get(position, false));
        // Listeners are reattached on every bind because they capture this bind's position.
        applyClickEvents(holder, position);
    }

    private void applyClickEvents(MyViewHolder holder, final int position) {
        holder.iconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onIconClicked(position);
            }
        });

        holder.messageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMessageRowClicked(position);
            }
        });

        // The message area needs its own long-press handler because a child view that handles
        // clicks consumes the touch, and the row's handler would not see it.
        holder.messageContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onRowLongClicked(position);
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                return true;
            }
        });
    }

    /**
     * Clears the per-row animation flags and the reverse flag that clearSelections sets.
     * selectedItems is left untouched.
     */
    public void resetAnimationIndex() {
        reverseAllAnimations = false;
        animationItemsIndex.clear();
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses these ids only when setHasStableIds(true) has been called.
        return specialties.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return specialties.size();
    }

    /**
     * Example: if position 2 is unselected, both arrays gain key 2; calling again with 2 deletes
     * it from both. Only that row is rebound.
     */
    public void toggleSelection(int pos) {
        currentSelectedIndex = pos;
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
            animationItemsIndex.delete(pos);
        }
        else {
            selectedItems.put(pos, true);
            animationItemsIndex.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Sets the reverse flag and empties selectedItems, but leaves animationItemsIndex as it is.
     * The full rebind then draws every row as not activated.
     */
    public void clearSelections() {
        reverseAllAnimations = true;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * SparseBooleanArray keeps its keys sorted, so the result is ascending whatever the selection
     * order. Selecting 5 and then 1 returns [1, 5].
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items =
                new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * No RecyclerView notification is sent here, so the caller must send one. Selection keys above
     * the removed position are not shifted down.
     */
    public void removeData(int position) {
        specialties.remove(position);
        resetCurrentIndex();
    }

    private void resetCurrentIndex() {
        currentSelectedIndex = -1;
    }
}
