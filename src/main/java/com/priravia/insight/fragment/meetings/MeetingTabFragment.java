/*
 * Shows meetings in an expandable list backed by whichever adapter setDataAA or setDataNA built
 * last. The setter has to run before onCreateView, because the adapter is attached to the list
 * only there. onBackPressed lets the host spend a back press on collapsing groups and scrolling to
 * the top before leaving.
 */
package com.priravia.insight.fragment.meetings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.priravia.insight.R;
import com.priravia.insight.adapter.meetings.MeetingsAATableListAdapter;
import com.priravia.insight.adapter.meetings.MeetingsNATableListAdapter;
import com.priravia.insight.model.meetings.MeetingAA;
import com.priravia.insight.model.meetings.MeetingNA;

import java.util.List;

public class MeetingTabFragment extends Fragment {


    /**
     * Null until one of the setters runs. Each setter call replaces it.
     */
    private BaseExpandableListAdapter adapter;
    private ExpandableListView expandableListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_meeting_tab, null);
        rootView.setBackgroundColor(getContext().getColor(R.color.white));

        expandableListView = rootView.findViewById(R.id.expandable_list_view);
        expandableListView.setGroupIndicator(null);
        expandableListView.setAdapter(adapter);
        expandableListView.setPadding(20,10,20,10);

        ViewCompat.setNestedScrollingEnabled(expandableListView, true);

        return rootView;
    }

    public void setDataAA(Context context, List<MeetingAA> meetingsAA){
        adapter = new MeetingsAATableListAdapter(context, meetingsAA);
    }

    public void setDataNA(Context context, List<MeetingNA> meetingsNA){
        adapter = new MeetingsNATableListAdapter(context, meetingsNA);
    }

    /**
     * Returns true when it consumed the back press. For example, with the list scrolled and group
     * 2 expanded, one press collapses every group, scrolls to the top and returns true; the next
     * press finds the list at the top with nothing expanded and returns false. It also returns
     * false before the view or the adapter exists.
     */
    public boolean onBackPressed() {
        if (adapter != null && expandableListView != null){
            boolean atTop = expandableListView.getFirstVisiblePosition() == 0;
            boolean expanded = hasExpanded();
            // Consume the back press unless the list is already at the top with nothing expanded
            if (!atTop || expanded){
                if (expanded){
                    for (int i = 0; i < adapter.getGroupCount(); ++i)
                        expandableListView.collapseGroup(i);
                }
                if (!atTop){
                    expandableListView.smoothScrollToPositionFromTop(0, 0);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Stops scanning at the first expanded group.
     */
    private boolean hasExpanded(){
        for (int i = 0; i < adapter.getGroupCount(); ++i){
            if (expandableListView.isGroupExpanded(i))
                return true;
        }
        return false;
    }
}
