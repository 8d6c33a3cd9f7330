package com.priravia.insight.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.priravia.insight.Host;
import com.priravia.insight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The content screens that nothing in the tree starts: each is started by an intent with the
 * extras its code reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    @Before
    public void setUp() throws Exception {
        Host.api();
        Host.startProcess();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    private static RecyclerView rows(Activity screen, int id, final int count) throws Exception {
        final RecyclerView list = screen.findViewById(id);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
        return list;
    }

    /** The row at this position, scrolled into view. */
    private static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    /** The dialog showing now, once the main looper has run. */
    private static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the server's answer in a dialog and returns its message. */
    private static String answer() throws Exception {
        final Dialog shown = ShadowDialog.getLatestDialog();
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps a date field and picks the day in its date picker. */
    private static void pickDate(Activity screen, int id, int year, int month, int day) {
        screen.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the activity that the screen started last for a result. */
    private static void result(Activity screen, Intent data) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, data);
    }

    /** A small picture that the content resolver serves under the given uri. */
    private static Uri picture(String uri) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse(uri);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        return picture;
    }

    @Test
    public void eventsListAllOrMineAndOpenDetails() throws Exception {
        StartTest.login("practitioner@example.com", "practitioner123");
        EventsActivity screen = open(EventsActivity.class, new Intent().putExtra("events_type", false));
        RecyclerView list = rows(screen, R.id.recycler_view_events, 3);
        View first = row(list, 0);
        assertEquals("Mindful Morning", text(first, R.id.title));
        assertEquals("Price: $50.00", text(first, R.id.price));
        assertEquals("2030-03-07", text(first, R.id.start_date_tv));
        assertEquals("Weekly", text(first, R.id.recurring_tv));
        assertEquals("$15.0 (until 2030-04-01)", text(row(list, 1), R.id.early_bird_tv));

        row(list, 2).performClick();
        Activity web = Host.next();
        assertEquals(WebViewActivity.class, web.getClass());

        ((Switch) screen.findViewById(R.id.events_switch)).setChecked(true);
        list = rows(screen, R.id.recycler_view_events, 1);
        assertEquals("My events", text(screen.findViewById(android.R.id.content), R.id.events_type_text));
        row(list, 0).performClick();
        Activity details = Host.next();
        assertEquals("Mindful Morning", text(details.findViewById(android.R.id.content), R.id.event_title));
        assertEquals("Community Hall", ((Spinner) details.findViewById(R.id.venues_dropdown)).getSelectedItem());
        assertEquals("2030/03/07", text(details.findViewById(android.R.id.content), R.id.start_date_tv));
        assertEquals("A calm start to the week.", text(details.findViewById(android.R.id.content), R.id.description_tv));
        assertEquals("50.0", text(details.findViewById(android.R.id.content), R.id.price_tv));
        assertEquals("E£", ((Spinner) details.findViewById(R.id.currencies_dropdown)).getSelectedItem());
        assertEquals("Every Weekly", text(details.findViewById(android.R.id.content), R.id.frequency_tv));
        assertTrue(((CheckBox) details.findViewById(R.id.early_no_checkbox)).isChecked());
    }

    @Test
    public void noEventsShowsTheEmptyListText() throws Exception {
        StartTest.login("patient@example.com", "patient123");
        final EventsActivity screen = open(EventsActivity.class, new Intent().putExtra("events_type", true));
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.empty_list_text).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("There are no events yet.", text(screen.findViewById(android.R.id.content), R.id.empty_list_text));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycler_view_events)).getAdapter().getItemCount());
    }

    @Test
    public void aNewEventIsCreatedAndThenEdited() throws Exception {
        StartTest.login("practitioner@example.com", "practitioner123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EventsActivity events = open(EventsActivity.class, new Intent().putExtra("events_type", true));
        rows(events, R.id.recycler_view_events, 1);
        events.findViewById(R.id.new_event_button).performClick();
        Activity form = Host.next();
        type(form, R.id.event_title, "Art and calm");
        ((Spinner) form.findViewById(R.id.venues_dropdown)).setSelection(2);
        form.findViewById(R.id.iv_venue).performClick();
        ((AlertDialog) dialog()).getListView().performItemClick(null, 0, 0);
        result(form, new Intent().setData(picture("content://media/external/images/media/7")));
        pickDate(form, R.id.start_date_et, 2031, 5, 1);
        pickDate(form, R.id.end_date_et, 2031, 5, 2);
        type(form, R.id.description_et, "Painting to relax.");
        type(form, R.id.price_et, "30");
        ((Spinner) form.findViewById(R.id.currencies_dropdown)).setSelection(2);
        form.findViewById(R.id.rec_yes_checkbox).performClick();
        type(form, R.id.frequency_et, "Month");
        form.findViewById(R.id.early_yes_checkbox).performClick();
        type(form, R.id.early_amount_et, "25");
        pickDate(form, R.id.early_deadline_et, 2031, 4, 20);
        form.findViewById(R.id.submit_button).performClick();
        assertEquals("The event was created", answer());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());

        events.onRefresh();
        RecyclerView list = rows(events, R.id.recycler_view_events, 2);
        View created = row(list, 1);
        assertEquals("Art and calm", text(created, R.id.title));
        assertEquals("Price: $30.00", text(created, R.id.price));
        assertEquals("2031-06-01", text(created, R.id.start_date_tv));
        assertEquals("Month", text(created, R.id.recurring_tv));
        assertEquals("$25.0 (until 2031-05-20)", text(created, R.id.early_bird_tv));
        assertEquals("Garden Centre", EventsActivity.events.get(1).getVenue());
        assertEquals("$", EventsActivity.events.get(1).getCurrency());

        created.findViewById(R.id.change_event_btn).performClick();
        form = Host.next();
        assertEquals("Art and calm", text(form.findViewById(android.R.id.content), R.id.event_title));
        type(form, R.id.event_title, "Art and quiet");
        form.findViewById(R.id.submit_button).performClick();
        assertEquals("The event was updated", answer());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        events.onRefresh();
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return EventsActivity.events.size() == 2 && "Art and quiet".equals(EventsActivity.events.get(1).getTitle());
            }
        });
        assertEquals("Art and quiet", text(row(list, 1), R.id.title));
        assertEquals("Month", text(row(list, 1), R.id.recurring_tv));
    }

    @Test
    public void anEventWithoutTitleIsNotSent() throws Exception {
        StartTest.login("practitioner@example.com", "practitioner123");
        EventsActivity events = open(EventsActivity.class, new Intent().putExtra("events_type", true));
        rows(events, R.id.recycler_view_events, 1);
        events.findViewById(R.id.new_event_button).performClick();
        Activity form = Host.next();
        type(form, R.id.description_et, "No title yet.");
        form.findViewById(R.id.submit_button).performClick();
        assertEquals("You must enter event title!", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}
