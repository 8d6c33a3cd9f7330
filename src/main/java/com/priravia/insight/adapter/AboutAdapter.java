/*
 * Shows a list of label strings as RecyclerView rows and opens a screen when a row is tapped. Each
 * holder inflates one row layout, and binding writes the string at that position into its text
 * view. On a tap, the string is compared with two string resources to choose which activity to
 * start, and a row matching neither does nothing. The adapter keeps the list it was given, so that
 * list's contents decide both what is shown and what a tap does.
 */
package com.priravia.insight.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravia.insight.R;
import com.priravia.insight.activity.WhoWeArePrivacyActivity;
import com.priravia.insight.activity.WhoWeAreTermsActivity;

import java.util.List;

public class AboutAdapter extends RecyclerView.Adapter<AboutAdapter.MyViewHolder> {

    private Context context;
    private List<String> items;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public TextView text;

        public MyViewHolder(View view) {
            super(view);
            item = view;
            text = view.findViewById(R.id.item_text);
        }
    }


    public AboutAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public AboutAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.who_we_are_item, parent, false);

        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final String item = items.get(position);

        holder.text.setText(item);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is passed on, so the tap reads whatever item
                // sits at that index when it fires.
                onItemClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    private void onItemClick(int position) {
        String item = items.get(position);

        // Matching is exact string equality against the current resource text, so list labels must
        // be built from these same resources (in the same locale) for a tap to navigate.
        if (item.equals(context.getString(R.string.who_we_are_privacy))) {
            Intent intent = new Intent(context, WhoWeArePrivacyActivity.class);
            context.startActivity(intent);
        } else if (item.equals(context.getString(R.string.who_we_are_terms))) {
            Intent intent = new Intent(context, WhoWeAreTermsActivity.class);
            // Both branches start a plain intent with no extras from the stored context.
            context.startActivity(intent);
        }
    }

}
