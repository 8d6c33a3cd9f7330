/*
 * Shows community questions in a RecyclerView. Each row shows the posting date, the author after a
 * "by" label, and the question text, using the same row layout as the group rows in
 * SupportGroupsListAdapter. A row tap goes to an optional RecyclerViewItemClickListener with the
 * adapter position and the code 1, and each row view carries the tag "sg_question".
 */
package com.priravia.insight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravia.insight.R;
import com.priravia.insight.interactor.RecyclerViewItemClickListener;
import com.priravia.insight.model.supportGroups.CommunityMessage;

import java.util.List;

public class SupportQuestionsAdapter extends RecyclerView.Adapter<SupportQuestionsAdapter.SupportViewHolder> {
    private Context context;
    private List<CommunityMessage> questionsArray;
    /**
     * Stays null until setOnRecyclerViewItemClickListener is called, and row taps are ignored
     * until then.
     */
    private RecyclerViewItemClickListener listener = null;

    public SupportQuestionsAdapter(Context context, List<CommunityMessage> questionsArray) {
        this.context = context;
        this.questionsArray = questionsArray;
    }

    @Override
    public SupportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.support_groups_row_item2, parent, false);
        return new SupportViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SupportViewHolder holder, int position) {
        CommunityMessage communityMessage = questionsArray.get(position);

        // Each localised label is joined to its value by a single space, and the values are shown
        // exactly as the model stores them.
        String date_posted = context.getResources().getString(R.string.date_posted) + " " + communityMessage.getPublished_date();
        String asked_by = context.getResources().getString(R.string.by)+" "+communityMessage.getAuthor();

        holder.dateTv.setText(date_posted);
        holder.askedBy.setText(asked_by);
        holder.questionTv.setText(communityMessage.getText());
    }

    @Override
    public int getItemCount() {
        return questionsArray.size();
    }

    class SupportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView dateTv, titleTv, askedBy, questionTv;

        private SupportViewHolder(View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.date_posted_tv);
            askedBy = itemView.findViewById(R.id.asked_by);
            questionTv = itemView.findViewById(R.id.question_content_tv);
            itemView.setOnClickListener(this);
            // The tag lets code that receives the view tell a question row apart from a row tagged
            // "sg_header".
            itemView.setTag("sg_question");
        }

        @Override
        public void onClick(View view) {
            // Only clicks on the whole row view are reported, with the holder's current adapter
            // position.
            if (view == itemView) {
                if (listener != null) {
                    listener.onItemClick(getAdapterPosition(), 1, itemView);
                }
            }
        }
    }

    public void setOnRecyclerViewItemClickListener(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }
}
