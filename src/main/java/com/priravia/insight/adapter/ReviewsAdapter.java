/*
 * Binds the text and date of each Review into an item_review row; rows have no click handling, and
 * the list is read by position on each bind.
 */
package com.priravia.insight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravia.insight.R;
import com.priravia.insight.model.Review;

import java.util.ArrayList;

/**
 * Read-only list of a facility's reviews, each with its text and date.
 */
public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.MyViewHolder> {

    private final Context context;
    private final ArrayList<Review> reviews;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView text;
        private TextView date;

        public MyViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.review_text);
            date = view.findViewById(R.id.review_date);
        }
    }

    /**
     * The list is held by reference, so reviews appended to it appear once the owner notifies the
     * adapter.
     */
    public ReviewsAdapter(Context context, ArrayList<Review> reviews) {
        this.context = context;
        this.reviews = reviews;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's; attachToRoot is false
        // because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_review, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Review review = reviews.get(position);
        holder.text.setText(review.getText());
        // Reviews added in this session have no date yet; the date line is then empty.
        holder.date.setText(review.getDate());
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }
}
