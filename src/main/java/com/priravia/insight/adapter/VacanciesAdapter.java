/*
 * Shows job vacancies as RecyclerView rows with a title, the facility name and an image, and
 * reports row taps by position to a listener supplied by the caller. onCreateViewHolder inflates a
 * row and MyViewHolder caches its three views. onBindViewHolder fills the text, sets a click
 * handler and passes image loading to applyPicture, which chooses between a Glide load and a
 * tinted placeholder. The job list is held by reference, so a position given to the listener
 * indexes into that same list.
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
import com.priravia.insight.model.vacancies.Job;

import java.util.List;

public class VacanciesAdapter extends RecyclerView.Adapter<VacanciesAdapter.MyViewHolder>
{
    private final Context context;
    private final List<Job> jobs;
    /**
     * May be null; taps are then ignored.
     */
    private final OnVacanciesClickListener listener;

    public interface OnVacanciesClickListener
    {
        void onClick(int position);
    }

    public VacanciesAdapter(Context context, List<Job> jobs, OnVacanciesClickListener listener)
    {
        this.context = context;
        this.listener = listener;
        this.jobs = jobs;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView image;
        private TextView title;
        private TextView content;

        public MyViewHolder(View view)
        {
            super(view);

            image = view.findViewById(R.id.vacancies_imageView);
            title = view.findViewById(R.id.vacancies_title);
            content = view.findViewById(R.id.vacancies_text);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vacancies_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        Job currentJob = jobs.get(position);

        holder.title.setText(currentJob.getTitle());
        holder.content.setText(currentJob.getFacilityName());

        // Every bind sets a new click handler, replacing the one left on a recycled row by its
        // previous job. The handler passes the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                { listener.onClick(position); }
            }
        });

        applyPicture(holder, currentJob);
    }

    @Override
    public int getItemCount()
    {
        return jobs.size();
    }

    private void applyPicture(MyViewHolder holder, Job currentJob)
    {
        // TextUtils.isEmpty treats null and "" alike, so both go to the placeholder branch.
        if (!TextUtils.isEmpty(currentJob.getImage()))
        {
            // Glide first shows a thumbnail at half the full size, then cross-fades to the full
            // image, and it caches both the source and the resized result on disk.
            Glide.with(context)
                    .load(currentJob.getImage())
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image);

            // A recycled holder may still carry the orange tint set by the placeholder branch;
            // clearing it shows the loaded picture untinted.
            holder.image.setColorFilter(null);
        }
        else
        {
            // A null or empty image URL gets the orange circle placeholder, after any load still
            // pending for the holder's earlier job is cancelled.
            Glide.clear(holder.image);
            holder.image.setImageResource(R.drawable.bg_circle);
            holder.image.setColorFilter(context.getResources().getColor(R.color.portal_orange));
        }
    }
}
