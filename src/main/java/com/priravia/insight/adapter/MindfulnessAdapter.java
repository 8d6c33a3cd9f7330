/*
 * Binds a list of MindfulnessItem objects to RecyclerView rows and loads each cover through Glide.
 * Each bind sets the text, a click listener and the image, so a recycled row keeps nothing from
 * its previous item. The adapter reads the caller's list by position on each bind and never
 * changes it.
 */
package com.priravia.insight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priravia.insight.R;
import com.priravia.insight.model.mindfulness.MindfulnessItem;

import java.util.List;

/**
 * Lists mindfulness exercises with cover, title and the start of the description; a tap reports
 * the adapter position to the listener, which may be null.
 */
public class MindfulnessAdapter extends RecyclerView.Adapter<MindfulnessAdapter.MyViewHolder> {

    private final Context context;
    private final List<MindfulnessItem> items;
    private final MindfulnessAdapterListener listener;

    public interface MindfulnessAdapterListener {
        void onRowClicked(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView description;

        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.mindfulness_item_image);
            title = view.findViewById(R.id.mindfulness_item_title);
            description = view.findViewById(R.id.mindfulness_item_description);
        }
    }

    /**
     * The context serves only the Glide requests; the list is held by reference, so the owner must
     * notify the adapter after changing it.
     */
    public MindfulnessAdapter(Context context, List<MindfulnessItem> items, MindfulnessAdapterListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mindfulness, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        MindfulnessItem item = items.get(position);

        holder.title.setText(item.getTitle());
        holder.description.setText(item.getDescription());

        // Each bind replaces the listener left over from the row's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRowClicked(position);
                }
            }
        });

        // Same cover as the details screen: the image, or the launcher icon without one.
        if (!TextUtils.isEmpty(item.getImage())) {
            // thumbnail(0.5f) shows a half-size version first, and DiskCacheStrategy.ALL caches
            // both the source and the resized image.
            Glide.with(context)
                    .load(item.getImage())
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image);
        } else {
            // Clearing cancels any load still pending for the recycled view, so an earlier request
            // cannot replace the launcher icon later.
            Glide.clear(holder.image);
            holder.image.setImageResource(R.mipmap.ic_launcher);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
