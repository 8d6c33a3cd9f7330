/*
 * Groups NA meetings by their misc field for an ExpandableListView. Each distinct misc value
 * becomes a group header, and expanding a group shows one child that holds a table with one row
 * per meeting. The constructor runs createTableData once to build the groups list and the tables
 * map, and every group and child method reads only those two. Later changes to the meetings list
 * therefore do not show up. Tapping a row opens the shared meeting details dialog with its NA
 * section filled from that meeting.
 */
package com.priravia.insight.adapter.meetings;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.priravia.insight.R;
import com.priravia.insight.model.meetings.MeetingNA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeetingsNATableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Source list, read only by createTableData during construction.
     */
    private List<MeetingNA> meetings;
    /**
     * Distinct misc values in the order they first appear; a group position is an index into this
     * list.
     */
    private List<String> groups;
    /**
     * Maps each misc value in groups to its meetings, kept in input order.
     */
    private HashMap<String, List<MeetingNA>> tables;

    public MeetingsNATableListAdapter(Context context, List<MeetingNA> meetings) {
        this.context = context;
        this.meetings = meetings;
        createTableData();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // the set row has one column that contains a nested table with the number of rows: tables.get(groups.get(groupPosition)).size()
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        //id = group name (meeting misc field)
        String id = groups.get(groupPosition);
        // Returns the group's whole meeting list, because each group has exactly one child that
        // lists all of them.
        return tables.get(id);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is consistent with hasStableIds returning false.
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

        final String group = (String) getGroup(groupPosition);

        // A recycled header view is reused, and only its text is replaced.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.meetings_na_row_item,
                    null);
        }
        setDataForGroup(convertView, group);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final List<MeetingNA> meetingsNA = (List<MeetingNA>) getChild(groupPosition, childPosition);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The child view is inflated fresh on every call and convertView is ignored. The table
        // therefore starts empty, with no rows left over from another group.
        convertView = inflater.inflate(R.layout.meetings_na_child_item, null);
        // Layout params that match the parent in both directions are set before the view is
        // returned, so the child takes the full space the list gives it.
        convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TableLayout table = convertView.findViewById(R.id.table);

        // Row index, stored in each row's tag so that the click handler can find its meeting.
        int i = 0;

        int black = context.getResources().getColor(R.color.black);

        for (MeetingNA meeting : meetingsNA) {
            final TableRow tableRow = (TableRow) inflater.inflate(R.layout.meetings_na_table_row, null);
            tableRow.setTag(i);

            tableRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The tag gives the meeting's index: the first row has tag 0 and opens
                    // meetingsNA.get(0).
                    int i = (int) view.getTag();
                    final MeetingNA m = meetingsNA.get(i);

                    // Meeting Details Dialog
                    final Dialog dialog = new Dialog(context);
                    final View theView = LayoutInflater.from(context).inflate(R.layout.meeting_details_dialog, null);

                    // The dialog layout contains both sections; here the NA section is shown and
                    // the AA section is hidden.
                    theView.findViewById(R.id.na_meeting_layout).setVisibility(View.VISIBLE);
                    theView.findViewById(R.id.aa_meeting_layout).setVisibility(View.GONE);

                    TextView group = theView.findViewById(R.id.meeting_group);
                    TextView time = theView.findViewById(R.id.meeting_time);
                    TextView topic = theView.findViewById(R.id.meeting_topic);
                    TextView capacity = theView.findViewById(R.id.meeting_capacity);
                    TextView language = theView.findViewById(R.id.meeting_language);
                    TextView day = theView.findViewById(R.id.meeting_day);
                    TextView comments = theView.findViewById(R.id.meeting_comments);

                    // The dialog shows seven fields, while the table row shows only group, time
                    // and topic.
                    group.setText(m.getGroup());
                    time.setText(m.getTime());
                    topic.setText(m.getTopic());
                    capacity.setText(m.getCapacity());
                    language.setText(m.getLanguage());
                    day.setText(m.getDay());
                    comments.setText(m.getComments());

                    // Set Dismiss button
                    theView.findViewById(R.id.dismiss_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dialog.dismiss();
                        }
                    });

                    // Each tap builds a new dialog, and its dismiss button closes only that
                    // dialog.
                    dialog.setContentView(theView);

                    dialog.show();
                }
            });

            TextView group_cell = tableRow.findViewById(R.id.group_cell);
            group_cell.setText(meeting.getGroup());
            // The cells are set to black explicitly rather than left to the row layout's text
            // colour.
            group_cell.setTextColor(black);

            TextView time_cell = tableRow.findViewById(R.id.time_cell);
            time_cell.setText(meeting.getTime());
            time_cell.setTextColor(black);

            TextView topic_cell = tableRow.findViewById(R.id.topic_cell);
            topic_cell.setText(meeting.getTopic());
            topic_cell.setTextColor(black);

            table.addView(tableRow);
            i++;
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The single child can be selected as a list item here, whereas the AA adapter returns
        // false.
        return true;
    }

    /**
     * This method takes a list of meetings and builds the groups list and the tables hash map
     */
    private void createTableData() {

        groups = new ArrayList<>();
        tables = new HashMap<>();

        // For misc values "P", "Q", "P" this gives groups [P, Q], with two meetings under P and
        // one under Q. A null value forms its own group, because ArrayList and HashMap both accept
        // null.
        for (MeetingNA meeting : meetings) {
            {
                String key = meeting.getMisc();

                if (!groups.contains(key)) {
                    groups.add(key);
                }
                if (tables.containsKey(key)) {
                    tables.get(key).add(meeting);
                } else {
                    List<MeetingNA> table = new ArrayList<>();
                    table.add(meeting);
                    tables.put(key, table);
                }
            }
        }
    }

    /**
     * This Method sets the header information of each group in the outer list
     */
    private void setDataForGroup(View convertView, String group) {
        // Looks up the header layout's text view on every call, so a reused header shows the new
        // group's name.
        TextView text = convertView.findViewById(R.id.text);
        text.setText(group);
    }
}
