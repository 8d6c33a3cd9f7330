/*
 * Groups AA meetings by their format for an ExpandableListView. Each format becomes a group
 * header, and expanding a group shows one child that holds a table with one row per meeting in
 * that format. The constructor runs createTableData once to fill the groups list and the tables
 * map, and every group and child method reads only those two. Later changes to the meetings list
 * therefore do not show up. Tapping a table row opens a dialog with that meeting's details, found
 * through the row's tag.
 */
package com.priravia.insight.adapter.meetings;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.priravia.insight.R;
import com.priravia.insight.model.meetings.MeetingAA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeetingsAATableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Source list, read only by createTableData during construction.
     */
    private List<MeetingAA> meetings;
    /**
     * Distinct formats in the order they first appear; a group position is an index into this
     * list.
     */
    private List<String> groups;
    /**
     * Maps each format in groups to its meetings, kept in input order.
     */
    private HashMap<String, List<MeetingAA>> tables;

    public MeetingsAATableListAdapter(Context context, List<MeetingAA> meetings) {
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
        //id = group name (meeting format)
        String id = groups.get(groupPosition);
        // Returns the group's whole meeting list rather than one meeting, because each group has
        // exactly one child.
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
            convertView = inflater.inflate(R.layout.meetings_aa_row_item,
                    null);
        }
        setDataForGroup(convertView, group);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final List<MeetingAA> meetingsAA = (List<MeetingAA>) getChild(groupPosition, childPosition);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The child view is inflated fresh on every call and convertView is ignored. Rows are
        // therefore never appended to a table that still holds rows from another group.
        convertView = inflater.inflate(R.layout.meetings_aa_child_item, null);

        TableLayout table = convertView.findViewById(R.id.table);
        int black = context.getResources().getColor(R.color.black);

        // Row index, stored in each row's tag so that the click handler can find its meeting.
        int i = 0;

        for (MeetingAA meeting : meetingsAA) {
            final TableRow tableRow = (TableRow) inflater.inflate(R.layout.meetings_aa_table_row, null);
            tableRow.setTag(i);

            tableRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag gives the meeting's index: the third row has tag 2 and opens
                    // meetingsAA.get(2).
                    int i = (int) view.getTag();
                    final MeetingAA m = meetingsAA.get(i);

                    // Meeting Details Dialog
                    final Dialog dialog = new Dialog(context);
                    final View theView = LayoutInflater.from(context).inflate(R.layout.meeting_details_dialog, null);

                    // The dialog layout contains both an AA section and an NA section; only the AA
                    // section is shown here.
                    theView.findViewById(R.id.na_meeting_layout).setVisibility(View.GONE);
                    theView.findViewById(R.id.aa_meeting_layout).setVisibility(View.VISIBLE);

                    // AA Meeting details
                    TextView day = theView.findViewById(R.id.meeting_day_aa);
                    TextView time = theView.findViewById(R.id.meeting_time_aa);
                    TextView location = theView.findViewById(R.id.meeting_location_aa);
                    TextView audience = theView.findViewById(R.id.meeting_audience_aa);

                    // Lets a long audience text scroll inside its own view.
                    audience.setMovementMethod(new ScrollingMovementMethod());
                    TextView smoking = theView.findViewById(R.id.meeting_smoking_aa);

                    day.setText(m.getDay());
                    time.setText(m.getTime());
                    location.setText(m.getLocation());
                    audience.setText(m.getAudience());
                    smoking.setText(m.getSmoking());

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

            TextView location_cell = tableRow.findViewById(R.id.location_cell);
            location_cell.setText(meeting.getLocation());
            // The cells are set to black explicitly rather than left to the row layout's text
            // colour.
            location_cell.setTextColor(black);

            TextView time_cell = tableRow.findViewById(R.id.time_cell);
            time_cell.setText(meeting.getTime());
            time_cell.setTextColor(black);

            TextView day_cell = tableRow.findViewById(R.id.day_cell);
            day_cell.setText(meeting.getDay());
            day_cell.setTextColor(black);

            table.addView(tableRow);
            i++;
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The single child cannot be selected as a list item; taps are handled by the click
        // listeners on the individual rows.
        return false;
    }

    /**
     * This method takes a list of meetings and builds the groups list and the tables hash map
     */
    private void createTableData() {


        groups = new ArrayList<>();
        tables = new HashMap<>();

        // For formats "X", "Y", "X" this gives groups [X, Y], with two meetings under X and one
        // under Y. A null format forms its own group, because ArrayList and HashMap both accept
        // null.
        for (MeetingAA meeting : meetings) {
            // Add format of the current meeting
            String type = meeting.getFormat();
            if (!groups.contains(type)) {
                groups.add(type);
            }

                if (tables.containsKey(type)) {
                    tables.get(type).add(meeting);
                } else {
                    List<MeetingAA> table = new ArrayList<>();
                    table.add(meeting);
                    tables.put(type, table);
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
