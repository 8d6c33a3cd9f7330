/*
 * Shows a list of support ticket replies in a RecyclerView. Each row holds the author name with an
 * optional title, the reply text, the date part of the published timestamp and an advice label.
 * onCreateViewHolder inflates a row, SupportReplyVH looks up its four text views once, and
 * onBindViewHolder fills them from the reply at the given position. The list passed in is kept by
 * reference and read on every bind and count.
 */
package com.priravia.insight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravia.insight.R;
import com.priravia.insight.model.supportGroups.TicketMessage;

import java.util.List;

public class SupportRepliesAdapter extends RecyclerView.Adapter<SupportRepliesAdapter.SupportReplyVH> {

    private Context context;
    private List<TicketMessage> replyMessages;

    public SupportRepliesAdapter(Context context, List<TicketMessage> replyMessages) {
        this.context = context;
        this.replyMessages = replyMessages;
    }

    @Override
    public SupportReplyVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.support_groups_child_item, parent, false);
        return new SupportReplyVH(itemView);
    }

    @Override
    public void onBindViewHolder(SupportReplyVH holder, int position) {
        // Get each member of list
        TicketMessage reply = replyMessages.get(position);

        // Set the text for the Expert/Practitioner flag
        if (reply.getAuthorType() != null && reply.getAuthorType().equals("3")) {
            // An author type of exactly "3" picks the expert label; any other value, null
            // included, picks the practitioner label.
            holder.pracAdvice.setText(context.getResources().getString(R.string.expert_advice));
        } else {
            holder.pracAdvice.setText(context.getResources().getString(R.string.practitioner_advice));
        }

        // Get the name of the replier and strip the post date from the reply's "published_date"
        String authorName = reply.getAuthor_name();
        // The title is added after a bar only when it is non-empty: name "A" with title "B" shows
        // as "A | B".
        if (!reply.getAuthor_title().isEmpty()) {
            authorName = String.format("%s | %s", authorName, reply.getAuthor_title());
        }
        // Only the text before the first space is kept as the date; a value with no space is shown
        // whole.
        String[] datePosted = reply.getPublished_date().split(" ");

        holder.authorName.setText(authorName);
        holder.replyText.setText(reply.getText());
        // Visibility follows is_expert, which is separate from the author type that chose the
        // label text; INVISIBLE still keeps the label's space in the row.
        holder.pracAdvice.setVisibility(reply.is_expert() ? View.VISIBLE : View.INVISIBLE);

        // Set the date posted
        String date = "Date Posted: " + datePosted[0];
        holder.datePosted.setText(date);
    }

    @Override
    public int getItemCount() {
        return replyMessages.size();
    }


    class SupportReplyVH extends RecyclerView.ViewHolder {

        TextView authorName;
        TextView datePosted;
        TextView pracAdvice;
        TextView replyText;

        /**
         * The views are looked up once per inflated row, so rebinding a recycled row does no view
         * searches.
         */
        private SupportReplyVH(View v) {
            super(v);
            authorName = v.findViewById(R.id.author_name_title);
            datePosted = v.findViewById(R.id.date_posted_tv);
            pracAdvice = v.findViewById(R.id.practitioners_advice_tv);
            replyText = v.findViewById(R.id.reply_content_tv);
        }
    }
}
