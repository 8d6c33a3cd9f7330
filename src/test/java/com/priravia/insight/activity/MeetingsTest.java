/*
 * Drives the meetings screen under Robolectric after a patient logs in. It checks the two tab
 * titles, expands a group in each tab's expandable list, taps a row of that group's table and
 * reads the fields of the details dialog that opens. The helpers build on each other: list lays
 * out a tab's list so its rows exist, open taps through that list and returns the latest dialog,
 * and text reads one field of that dialog. The test also checks that the back key collapses an
 * expanded group and starts no other screen.
 */
package com.priravia.insight.activity;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.priravia.insight.Host;
import com.priravia.insight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {
    /**
     * Runs before each test, and both calls come ahead of any login in the test.
     */
    @Before
    public void setUp() throws Exception {
        Host.api();
        Host.startProcess();
    }

    /** The meetings list of tab {@code tab}, laid out as on screen. */
    private static ExpandableListView list(MeetingsActivity screen, int tab) {
        // getView is only non-null once the tab's fragment has created its view, so this works
        // only after the screen is showing.
        ExpandableListView list = screen.tabsAdapter.getItem(tab).getView().findViewById(R.id.expandable_list_view);
        // A list view creates its child rows only during layout. Measuring and laying it out at a
        // fixed 1080 by 1920 size is what lets getChildAt return rows; without it, getChildAt
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Taps group {@code group} (counted among the shown rows) and then row {@code row} of its table; returns the details dialog. */
    private static Dialog open(MeetingsActivity screen, int tab, int group, int row) {
        ExpandableListView list = list(screen, tab);
        // The group is clicked at the flat position equal to its index. This matches only while no
        // group above it is expanded.
        list.performItemClick(list.getChildAt(group), group, group);
        // The list is fetched and laid out again because expanding the group adds its child row,
        // and that row exists only after a new layout. The child sits right after its group, hence
        // group + 1.
        list = list(screen, tab);
        ((TableLayout) list.getChildAt(group + 1).findViewById(R.id.table)).getChildAt(row).performClick();
        // Returns the dialog Robolectric last saw shown. It is the details dialog only if the row
        // click showed one.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        // The id must name a TextView inside the dialog, or the cast or the getText call fails.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void meetingsAreGroupedPerTabAndShowTheirDetails() throws Exception {
        Activity home = StartTest.login("patient@example.com", "patient123");
        home.findViewById(R.id.btnMeetings).performClick();
        MeetingsActivity screen = (MeetingsActivity) Host.next();
        TabLayout tabs = screen.findViewById(R.id.materialup_tabs);
        assertEquals("NA Meetings", tabs.getTabAt(0).getText().toString());
        assertEquals("AA Meetings", tabs.getTabAt(1).getText().toString());

        ExpandableListView na = list(screen, 0);
        // With no group expanded, each child view is one group row, so the NA tab shows two
        // groups; the one at index 1 is labelled Closed.
        assertEquals(2, na.getChildCount());
        assertEquals("Closed", ((TextView) na.getChildAt(1).findViewById(R.id.text)).getText().toString());
        // Tab 0, group 1 (Closed), first row of its table.
        Dialog details = open(screen, 0, 1, 0);
        assertEquals("Serenity", text(details, R.id.meeting_group));
        assertEquals("17:00", text(details, R.id.meeting_time));
        assertEquals("Sharing", text(details, R.id.meeting_topic));
        assertEquals("15", text(details, R.id.meeting_capacity));
        assertEquals("Arabic", text(details, R.id.meeting_language));
        assertEquals("Friday", text(details, R.id.meeting_day));
        assertEquals("Ring the bell", text(details, R.id.meeting_comments));
        details.findViewById(R.id.dismiss_button).performClick();
        assertFalse(details.isShowing());

        // Back with a group expanded collapses it. A null next started activity shows the press
        // opened no other screen.
        screen.onBackPressed();
        assertFalse(list(screen, 0).isGroupExpanded(1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        tabs.getTabAt(1).select();
        // The AA details are read through separate _aa ids, so its dialog's fields differ from the
        // NA one.
        details = open(screen, 1, 0, 0);
        assertEquals("Sunday", text(details, R.id.meeting_day_aa));
        assertEquals("19:00", text(details, R.id.meeting_time_aa));
        assertEquals("Community Hall", text(details, R.id.meeting_location_aa));
        assertEquals("Everyone", text(details, R.id.meeting_audience_aa));
        assertEquals("No", text(details, R.id.meeting_smoking_aa));
        details.findViewById(R.id.dismiss_button).performClick();
        assertFalse(details.isShowing());
    }
}
