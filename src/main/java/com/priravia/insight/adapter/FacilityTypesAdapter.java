/*
 * Shows facility types as selectable rows with a name, a circular logo or a color-tinted circle,
 * and a two-sided icon that flips between front and back as a row's selection changes. Icon taps,
 * row taps and long presses go to FacilityTypesAdapterListener by position. toggleSelection
 * records the row in currentSelectedIndex and rebinds it. applyIconAnimation then plays the flip
 * once for that row and resets the index. clearSelections sets reverseAllAnimations, so every row
 * still in animationItemsIndex flips back on rebind until resetAnimationIndex clears both.
 */
package com.priravia.insight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priravia.insight.R;
import com.priravia.insight.helper.CircleTransform;
import com.priravia.insight.helper.FlipAnimator;
import com.priravia.insight.model.FacilityType;

import java.util.ArrayList;
import java.util.List;

public class FacilityTypesAdapter extends RecyclerView.Adapter<FacilityTypesAdapter.MyViewHolder> {

    private Context mContext;
    private List<FacilityType> facilities;
    private SparseBooleanArray selectedItems;

    // array used to perform multiple animation at once
    private SparseBooleanArray animationItemsIndex;
    private boolean reverseAllAnimations = false;

    // index is used to animate only the selected row
    private static int currentSelectedIndex = -1;

    /**
     * Must not be null, since every click and long press calls it.
     */
    private FacilityTypesAdapterListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        public TextView type;
        public ImageView typeProfile;
        public RelativeLayout iconBack, iconFront, iconContainer;
        public LinearLayout messageContainer;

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
            // getAdapterPosition is read at press time and is NO_POSITION (-1) while the holder's
            // position is pending a layout pass.
            listener.onRowLongClicked(getAdapterPosition());
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }


    public FacilityTypesAdapter(Context mContext, List<FacilityType> facilities, FacilityTypesAdapterListener listener) {
        this.mContext = mContext;
        this.facilities = facilities;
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
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        FacilityType facility = facilities.get(position);

        // displaying text view data
        holder.type.setText(facility.getName());

        // change the row state to activated
        holder.itemView.setActivated(selectedItems.get(position, false));

        applyIconAnimation(holder, position);

        applyProfilePicture(holder, facility);

        applyClickEvents(holder, position);
    }

    /**
     * These listeners capture the bound position. messageContainer also gets its own long-click
     * handler, separate from the whole-row one set in the holder.
     */
    private void applyClickEvents(MyViewHolder holder, final int position) {
        holder.iconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIconClicked(position);
            }
        });

        holder.messageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMessageRowClicked(position);
            }
        });

        holder.messageContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onRowLongClicked(position);
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                return true;
            }
        });
    }

    private void applyProfilePicture(MyViewHolder holder, FacilityType facility) {
        if (!TextUtils.isEmpty(facility.getLogo())) {
            Glide.with(mContext).load(facility.getLogo())
                    .thumbnail(0.5f)
                    .crossFade()
                    .transform(new CircleTransform(mContext))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.typeProfile);
            holder.typeProfile.setColorFilter(null);
        } else {
            // Without a logo, a circle is tinted with the type's color. The logo branch clears the
            // filter because a recycled holder may still carry this tint. A logo load still pending
            // for the holder's earlier row is cancelled, so it cannot replace the circle.
            Glide.clear(holder.typeProfile);
            holder.typeProfile.setImageResource(R.drawable.bg_circle);
            holder.typeProfile.setColorFilter(facility.getColor());
        }
    }

    /**
     * A selected row shows the back icon and an unselected row shows the front. Rotation and alpha
     * are reset first, because a reused view may still hold an earlier animation's state.
     */
    private void applyIconAnimation(MyViewHolder holder, int position) {
        if (selectedItems.get(position, false)) {
            holder.iconFront.setVisibility(View.GONE);
            resetIconYAxis(holder.iconBack);
            holder.iconBack.setVisibility(View.VISIBLE);
            holder.iconBack.setAlpha(1);
            // Only the row just toggled animates. Resetting the index stops the flip from
            // replaying when the row rebinds while scrolling.
            if (currentSelectedIndex == position) {
                FlipAnimator.flipView(mContext, holder.iconBack, holder.iconFront, true);
                resetCurrentIndex();
            }
        } else {
            holder.iconBack.setVisibility(View.GONE);
            resetIconYAxis(holder.iconFront);
            holder.iconFront.setVisibility(View.VISIBLE);
            holder.iconFront.setAlpha(1);
            // An unselected row flips back either after clearSelections, if it had been animated,
            // or when it was just toggled off. animationItemsIndex is not cleared here, so rows
            // keep flipping back on each rebind until resetAnimationIndex runs.
            if ((reverseAllAnimations && animationItemsIndex.get(position, false)) || currentSelectedIndex == position) {
                FlipAnimator.flipView(mContext, holder.iconBack, holder.iconFront, false);
                resetCurrentIndex();
            }
        }
    }

    // As the views will be reused, sometimes the icon appears as
    // flipped because older view is reused. Reset the Y-axis to 0
    private void resetIconYAxis(View view) {
        if (view.getRotationY() != 0) {
            view.setRotationY(0);
        }
    }

    /**
     * Ends the reverse-all pass that clearSelections starts and forgets which rows have animated.
     */
    public void resetAnimationIndex() {
        reverseAllAnimations = false;
        animationItemsIndex.clear();
    }

    @Override
    public long getItemId(int position) {
        return facilities.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return facilities.size();
    }

    /**
     * Flips the row's membership in both sparse arrays and marks it as the row to animate.
     * notifyItemChanged makes applyIconAnimation play the flip.
     */
    public void toggleSelection(int pos) {
        currentSelectedIndex = pos;
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
            animationItemsIndex.delete(pos);
        } else {
            selectedItems.put(pos, true);
            animationItemsIndex.put(pos, true);
        }
        notifyItemChanged(pos);
    }


    /**
     * Selections are emptied, but animationItemsIndex is kept, so the full rebind can flip each of
     * those rows back.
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
     * Positions come out in ascending order, since SparseBooleanArray keeps its keys sorted.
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
     * Removes from the caller's list without notifying the RecyclerView. Selected positions are
     * not shifted to match.
     */
    public void removeData(int position) {
        facilities.remove(position);
        resetCurrentIndex();
    }

    private void resetCurrentIndex() {
        currentSelectedIndex = -1;
    }

    public interface FacilityTypesAdapterListener {
        void onIconClicked(int position);

        void onMessageRowClicked(int position);

        void onRowLongClicked(int position);
    }
}
