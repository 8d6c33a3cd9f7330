/*
 * Drives an expandable list in which each group is a CommunityMessage question and its children
 * are TicketMessage replies, loaded only when needed. The first time a group is expanded, a
 * Retrofit call fetches that question's ticket messages. The reply is cached in childMessages
 * under the group position, and notifyDataSetChanged redraws the list. Until the reply arrives, or
 * if the call fails, the group has no children. refreshChildren drops the cache so the next
 * expansion fetches again.
 */
package com.priravia.insight.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.priravia.insight.R;
import com.priravia.insight.model.supportGroups.CommunityMessage;
import com.priravia.insight.model.supportGroups.TicketData;
import com.priravia.insight.model.supportGroups.TicketMessage;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportGroupsListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * The cache is keyed by group position. A key with an empty list means the fetch returned no
     * messages; a missing key means no reply has been stored yet.
     */
    private HashMap<Integer, List<TicketMessage>> childMessages;
    private List<CommunityMessage> messages;

    public SupportGroupsListAdapter(Context context, List<CommunityMessage> messages) {
        this.context = context;
        this.messages = messages;
        this.childMessages = new HashMap<>();
    }

    private OnReplyClickListener listener;
    /**
     * The view's tag must hold an Integer group position. The (int) cast unboxes it and throws if
     * the tag is null or of another type.
     */
    private final View.OnClickListener onReplyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int tag = (int) view.getTag();
            if (listener != null) listener.onClick(tag);
        }
    };

    public void setOnReplyClickListener(OnReplyClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces every cached reply list without notifying the list, so each group fetches again on
     * its next expansion.
     */
    public void refreshChildren() {
        childMessages = new HashMap<>();
    }

    @Override
    public int getGroupCount() {
        return messages.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Groups with no stored reply report 0 children, so an expanded group appears empty until
        // its fetch completes.
        return childMessages.containsKey(groupPosition)
                ? childMessages.get(groupPosition).size()
                : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return messages.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // ExpandableListView asks only for child positions that getChildrenCount allowed, so the
        // key exists whenever this runs.
        return childMessages.get(groupPosition).get(childPosititon);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, and hasStableIds returns false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CommunityMessage communityMessage = (CommunityMessage) getGroup(groupPosition);

        // Inflating with a null root drops the layout_* attributes of the layout's root element.
        convertView = convertView == null
                ? ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.support_groups_row_item2, null)
                : convertView;

        setDataForGroup(convertView, communityMessage,isExpanded);
        return convertView;
    }
    private void setDataForGroup( View convertView, CommunityMessage communityMessage, boolean isExpanded){
        TextView dateTv = convertView.findViewById(R.id.date_posted_tv);
        TextView questionTv = convertView.findViewById(R.id.question_content_tv);

        // The published date is shown exactly as the model stores it, after the localised label.
        dateTv.setText(context.getResources().getString(R.string.date_posted) + " " + communityMessage.getPublished_date());
        questionTv.setText(communityMessage.getText());
        final String answers = communityMessage.getAnswers();
        boolean hasAnswers = (answers != null) && !answers.isEmpty();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TicketMessage ticketMessage = (TicketMessage) getChild(groupPosition, childPosition);
        convertView = convertView == null
                ? ((LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.support_groups_child_item, null)
                : convertView;
        setDataForChildItem(convertView, ticketMessage, true);
        return convertView;
    }
    @Override
    public void onGroupExpanded(final int groupPosition) {
        // The cache key is set only when a response arrives, so expanding the group again while
        // its first request is still pending starts a second call.
        if (childMessages.containsKey(groupPosition)) return;
        final CommunityMessage message = (CommunityMessage) getGroup(groupPosition);

        final ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<TicketData> call = apiService.getTicketMessages(message.getId());

        call.enqueue(new Callback<TicketData>() {
            @Override
            public void onResponse(Call<TicketData> call, Response<TicketData> response) {
                TicketData ticketData = response.body();
                // Retrofit gives a null body for an unsuccessful response. A null body or a null
                // list becomes an empty list, which is cached so that group is not fetched again.
                List<TicketMessage> messenges = ticketData == null ? null : ticketData.getMessages();
                if (messenges == null) {
                    messenges = new ArrayList<>();
                }
                childMessages.put(groupPosition, messenges);
                // On Android, Retrofit delivers enqueue callbacks on the main thread, so the
                // adapter can be notified directly here.
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<TicketData> call, Throwable t) {
                // Nothing is cached on failure, so the next expansion of this group retries the
                // request.
                Toast.makeText(context, "Unable to fetch json: " + t.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private void setDataForChildItem(View convertView, TicketMessage ticketMessage, boolean isExpanded) {
        TextView replyContentTv = convertView.findViewById(R.id.reply_content_tv);
        TextView practitionersAdviceTv = convertView.findViewById(R.id.practitioners_advice_tv);
        TextView datePostedTv = convertView.findViewById(R.id.date_posted_tv);
        TextView authorNameTv = convertView.findViewById(R.id.author_name_title);
        // An author type of "3" gets the adviser colour and the expert-advice label. Every other
        // value resets the drawables and colour, which matters when a view is recycled from a "3"
        // row.
        if (ticketMessage.getAuthorType() != null && ticketMessage.getAuthorType().equals("3")) {
            authorNameTv.setTextColor(ContextCompat.getColor(context, R.color.support_group_adviser_label_));
            practitionersAdviceTv.setText(context.getResources().getString(R.string.expert_advice));
        } else {
            authorNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            authorNameTv.setTextColor(ContextCompat.getColor(context, R.color.wetasphalt));
            practitionersAdviceTv.setText(context.getResources().getString(R.string.practitioner_advice));
        }
        String author_name = ticketMessage.getAuthor_name();
        // getAuthor_title must not return null. For example, name "A" with title "B" shows "A |
        // B", and an empty title shows the name alone.
        String author_title = !ticketMessage.getAuthor_title().isEmpty() ?
                String.format("%s | %s", author_name, ticketMessage.getAuthor_title()) :
                author_name;
        // Splits on a space and shows only the first part, so a value shaped like "yyyy-MM-dd
        // HH:mm:ss" shows just its date. A value with no space is shown whole.
        String[] datetime = ticketMessage.getPublished_date().split(" ");
        authorNameTv.setText(author_title);
        replyContentTv.setText(ticketMessage.getText());
        // INVISIBLE keeps the label's space in the layout, so the row's other content stays where
        // it is.
        practitionersAdviceTv.setVisibility(ticketMessage.is_expert() ? View.VISIBLE : View.INVISIBLE);
        datePostedTv.setText("Date Posted: " + datetime[0]);
    }

    public interface OnReplyClickListener {
        void onClick(int groupPosition);
    }
}
