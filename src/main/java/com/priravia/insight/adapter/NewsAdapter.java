/*
 * Binds News items to RecyclerView rows. Title and author get their first character capitalized
 * through Tools, the publish date has each '-' replaced by '/', and applyPicture loads the
 * picture. Each bind resets every view and the click listener, so a recycled row shows only the
 * current article.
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
import com.priravia.insight.helper.CircleTransform;
import com.priravia.insight.helper.Tools;
import com.priravia.insight.model.news.News;

import java.util.List;

/**
 * Lists news articles with picture, title, author and publish date; a tap reports the adapter
 * position to the listener, which may be null.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {

    private final Context context;
    private final List<News> news;
    private final MessageAdapterListener listener;

    public interface MessageAdapterListener {
        void onMessageRowClicked(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView author;
        private TextView date;

        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.news_item_image);
            title = view.findViewById(R.id.news_item_title);
            author = view.findViewById(R.id.news_item_author);
            date = view.findViewById(R.id.news_item_date);
        }
    }

    /**
     * The list is held by reference, so the owner must notify the adapter after changing it.
     */
    public NewsAdapter(Context context, List<News> news, MessageAdapterListener listener) {
        this.context = context;
        this.news = news;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        News article = news.get(position);

        holder.title.setText(Tools.capitalizeFirstChar(article.getTitle()));
        holder.author.setText(Tools.capitalizeFirstChar(article.getAuthor()));
        // Only the separator changes; the order of the date parts stays as the server sent it.
        holder.date.setText(Tools.safeReplace(article.getPublished_date(), '-', '/'));

        // Each bind replaces the listener left over from the row's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageRowClicked(position);
                }
            }
        });

        applyPicture(holder, article);
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    /**
     * Same picture as the details screen: the image cropped to a circle, or the logo without one.
     */
    private void applyPicture(MyViewHolder holder, News article) {
        if (!TextUtils.isEmpty(article.getImage())) {
            // CircleTransform crops the loaded bitmap to a circle before it is shown; the
            // half-size thumbnail appears first, and the disk cache keeps both the source and the
            // result.
            Glide.with(context)
                    .load(article.getImage())
                    .thumbnail(0.5f)
                    .crossFade()
                    .transform(new CircleTransform(context))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image);
        } else {
            // Clearing cancels any load still pending for the recycled view, so an earlier request
            // cannot replace the logo later.
            Glide.clear(holder.image);
            holder.image.setImageResource(R.drawable.logo);
        }
    }
}
