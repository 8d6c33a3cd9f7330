/*
 * Opens content screens directly with Robolectric and checks them against what the ApiServer from
 * Host.api() serves, after Host.startProcess in setUp. Helpers wait for lists to reach an expected
 * row count, scroll rows into view, answer activities started for a result, register
 * content-resolver documents and pick dates. All of them either idle the main looper or wait with
 * Host.until. Event tests log in first with StartTest.login, and listing and vacancy tests sync
 * reference data first. Host.answerErrors switches error replies on around the failure cases, and
 * server.stored shows what the server kept.
 */
package com.priravia.insight.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.priravia.insight.Host;
import com.priravia.insight.R;
import com.priravia.insight.manager.ProfileManager;
import com.priravia.insight.manager.StaticDataManager;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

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
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import stub.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.priravia.insight.Host.text;
import static com.priravia.insight.Host.type;

/**
 * The content screens that nothing in the tree starts: each is started by an intent with the
 * extras its code reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * Read by the contact and listing tests through server.stored.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.api();
        Host.startProcess();
    }

    /**
     * setClass fills in the component, so callers pass only the extras the screen reads. setup
     * runs create through resume, and get returns the live activity.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    private static RecyclerView rows(Activity screen, int id, final int count) throws Exception {
        // The wait ends only on exactly count items, so a list that settles on another size keeps
        // it waiting. The adapter must already be set, or getAdapter returns null inside the wait.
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
        // Scrolling only requests a layout; idling runs it, so rows beyond the first screen get a
        // view holder instead of null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }



    /** The dialog showing now, once the main looper has run. */
    private static Dialog dialog() {
        // Idling first lets a dialog that a click posted actually show before the latest one is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the server's answer in a dialog and returns its message. */
    private static String answer() throws Exception {
        // As in AccountsTest's alertAfter, the dialog showing before is remembered so that only a
        // newer AlertDialog counts. Unlike there, this does not require isShowing, and the message
        // is read after idling.
        final Dialog shown = ShadowDialog.getLatestDialog();
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** A refresh that the stand-in answers with an error status: its toast shows, the rows stay, the spinner stops. */
    private static void refreshFails(Activity screen, String toast, RecyclerView list) throws Exception {
        // The row count before the refresh is kept. onRefresh is called straight on the activity,
        // which must implement the listener, while the server answers with errors. Errors are
        // switched off again before the checks so that later requests succeed.
        int count = list.getAdapter().getItemCount();
        Host.answerErrors(true);
        ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
        Host.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        Host.answerErrors(false);
        assertEquals(count, list.getAdapter().getItemCount());
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    /** Taps a date field and picks the day in its date picker. */
    private static void pickDate(Activity screen, int id, int year, int month, int day) {
        screen.findViewById(id).performClick();
        // Months are zero-based, as in DatePickerDialog: picking 2031, 5, 1 shows as 2031-06-01 in
        // the events list.
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the activity that the screen started last for a result. */
    private static void result(Activity screen, Intent data) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first makes sure the start that the click posted is recorded. Passing its intent
        // back lets receiveResult find the request code.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, data);
    }

    /** A small PNG picture. */
    private static byte[] png() {
        // 40 by 30 pixels in one colour; PNG is lossless, so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** A document that the content resolver serves under the given uri. */
    private static Uri document(String uri, byte[] data) {
        Uri document = Uri.parse(uri);
        // openInputStream on this uri then yields these bytes; a ByteArrayInputStream is emptied
        // once it has been read.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(document, new ByteArrayInputStream(data));
        return document;
    }

    /** The reference data, synced as the launcher does it. */
    private static void sync() throws Exception {
        // The one-element array lets the anonymous listener set a flag that this method reads.
        // isUpdated is ignored, so the wait ends on any finish, whether or not the data was
        // updated.
        final boolean[] synced = new boolean[1];
        StaticDataManager.getInstance().update(RuntimeEnvironment.getApplication(), new StaticDataManager.OnUpdatingFinished() {
            @Override
            public void onFinished(StaticDataManager sdm, Context context, boolean isUpdated) {
                synced[0] = true;
            }
        });
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return synced[0];
            }
        });
    }

    @Test
    public void eventsListAllOrMineAndOpenDetails() throws Exception {
        StartTest.login("practitioner@example.com", "practitioner123");
        // events_type false gives the full list of three. Checking the switch below narrows it to
        // the one own event, which events_type true gives at once in later tests.
        EventsActivity screen = open(EventsActivity.class, new Intent().putExtra("events_type", false));
        RecyclerView list = rows(screen, R.id.recycler_view_events, 3);
        View first = row(list, 0);
        assertEquals("Mindful Morning", text(first, R.id.title));
        // The list formats the price with a dollar sign and two decimals, while the details screen
        // below shows 50.0 and the currency in a spinner.
        assertEquals("Price: $50.00", text(first, R.id.price));
        assertEquals("2030-03-07", text(first, R.id.start_date_tv));
        assertEquals("Weekly", text(first, R.id.recurring_tv));
        assertEquals("$15.0 (until 2030-04-01)", text(row(list, 1), R.id.early_bird_tv));
        // A failed refresh must leave these three rows in place.
        refreshFails(screen, "Unable to fetch json: HTTP 404", list);

        // Row 2 opens a web page titled Events, while row 0 of the own list opens the details
        // screen.
        row(list, 2).performClick();
        Activity web = Host.next();
        assertEquals(WebViewActivity.class, web.getClass());
        assertEquals("Events", text(web, R.id.tvTitleBar));

        ((Switch) screen.findViewById(R.id.events_switch)).setChecked(true);
        // After the switch the adapter is waited on again until it holds one row, and the heading
        // changes to My events.
        list = rows(screen, R.id.recycler_view_events, 1);
        assertEquals("My events", text(screen, R.id.events_type_text));
        row(list, 0).performClick();
        Activity details = Host.next();
        assertEquals("Mindful Morning", text(details, R.id.event_title));
        assertEquals("Community Hall", ((Spinner) details.findViewById(R.id.venues_dropdown)).getSelectedItem());
        // The details screen writes the same start date with slashes and puts Every in front of
        // the frequency.
        assertEquals("2030/03/07", text(details, R.id.start_date_tv));
        assertEquals("A calm start to the week.", text(details, R.id.description_tv));
        assertEquals("50.0", text(details, R.id.price_tv));
        assertEquals("E£", ((Spinner) details.findViewById(R.id.currencies_dropdown)).getSelectedItem());
        assertEquals("Every Weekly", text(details, R.id.frequency_tv));
        assertTrue(((CheckBox) details.findViewById(R.id.early_no_checkbox)).isChecked());
    }

    @Test
    public void noEventsShowsTheEmptyListText() throws Exception {
        StartTest.login("patient@example.com", "patient123");
        // A patient has no events of their own, so only the empty-list text shows and the adapter
        // is empty.
        final EventsActivity screen = open(EventsActivity.class, new Intent().putExtra("events_type", true));
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.empty_list_text).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("There are no events yet.", text(screen, R.id.empty_list_text));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycler_view_events)).getAdapter().getItemCount());
    }

    @Test
    public void aNewEventIsCreatedAndThenEdited() throws Exception {
        StartTest.login("practitioner@example.com", "practitioner123");
        // Only storage is granted, so the camera choice further down must first ask for CAMERA.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EventsActivity events = open(EventsActivity.class, new Intent().putExtra("events_type", true));
        rows(events, R.id.recycler_view_events, 1);
        events.findViewById(R.id.new_event_button).performClick();
        Activity form = Host.next();
        // Venue position 2 and currency position 2, picked below, are read back later as Garden
        // Centre and $.
        type(form, R.id.event_title, "Art and calm");
        ((Spinner) form.findViewById(R.id.venues_dropdown)).setSelection(2);
        // Choosing item 1 without CAMERA asks for it; Robolectric records that request as a
        // started REQUEST_PERMISSIONS activity.
        form.findViewById(R.id.iv_venue).performClick();
        ((AlertDialog) dialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(Manifest.permission.CAMERA, shadowOf(form).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(form).getNextStartedActivityForResult().intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With CAMERA granted, item 0 is chosen and answered with a content uri that serves the
        // PNG.
        form.findViewById(R.id.iv_venue).performClick();
        ((AlertDialog) dialog()).getListView().performItemClick(null, 0, 0);
        result(form, new Intent().setData(document("content://media/external/images/media/7", png())));
        // With zero-based months, these picks are June 1 and June 2, 2031, and the early deadline
        // below is May 20.
        pickDate(form, R.id.start_date_et, 2031, 5, 1);
        pickDate(form, R.id.end_date_et, 2031, 5, 2);
        type(form, R.id.description_et, "Painting to relax.");
        type(form, R.id.price_et, "30");
        ((Spinner) form.findViewById(R.id.currencies_dropdown)).setSelection(2);
        // Ticking yes for recurring and for early bird goes with the frequency and amount typed
        // after each. The list later shows Month and $25.0 (until 2031-05-20).
        form.findViewById(R.id.rec_yes_checkbox).performClick();
        type(form, R.id.frequency_et, "Month");
        form.findViewById(R.id.early_yes_checkbox).performClick();
        type(form, R.id.early_amount_et, "25");
        pickDate(form, R.id.early_deadline_et, 2031, 4, 20);
        form.findViewById(R.id.submit_button).performClick();
        assertEquals("The event was created", answer());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after OK on the created alert runs the form's finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());

        // onRefresh is called directly, and the new event appears as row 1 after the existing one.
        events.onRefresh();
        RecyclerView list = rows(events, R.id.recycler_view_events, 2);
        View created = row(list, 1);
        assertEquals("Art and calm", text(created, R.id.title));
        assertEquals("Price: $30.00", text(created, R.id.price));
        assertEquals("2031-06-01", text(created, R.id.start_date_tv));
        assertEquals("Month", text(created, R.id.recurring_tv));
        assertEquals("$25.0 (until 2031-05-20)", text(created, R.id.early_bird_tv));
        // Venue, currency and image are read from the activity's static events list, not from the
        // row.
        assertEquals("Garden Centre", EventsActivity.events.get(1).getVenue());
        assertEquals("$", EventsActivity.events.get(1).getCurrency());
        assertNotNull(EventsActivity.events.get(1).getImage());

        created.findViewById(R.id.change_event_btn).performClick();
        form = Host.next();
        assertEquals("Art and calm", text(form, R.id.event_title));
        type(form, R.id.event_title, "Art and quiet");
        // The first save meets error replies, so a toast shows and the form stays open. The second
        // save, with errors off, updates the event.
        Host.answerErrors(true);
        form.findViewById(R.id.submit_button).performClick();
        Host.until(() -> "Unable to fetch json: HTTP 404".equals(ShadowToast.getTextOfLatestToast()));
        Host.answerErrors(false);
        assertFalse(form.isFinishing());
        form.findViewById(R.id.submit_button).performClick();
        assertEquals("The event was updated", answer());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        events.onRefresh();
        // The refresh runs asynchronously, so the wait is on the static list holding two events
        // with the new title before the row is read.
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
    public void anEventWhoseStartDateDoesNotParseIsListedWithoutItsDay() throws Exception {
        StartTest.login("practitioner@example.com", "practitioner123");
        String user = ProfileManager.getInstance(RuntimeEnvironment.getApplication()).getId();
        // An event is posted straight through ApiInterface with a start date that is not a date.
        // Retrofit leaves out the null argument.
        ApiClient.getClient().create(ApiInterface.class).manageEvent(part(user), part("0"), null, part("Open day"),
                part("Spring 2031"), part("2031-06-02"), part("All welcome."), part("0"), part("1"), part("0"),
                part(""), part("0"), part(""), part(""), part("")).execute();
        EventsActivity screen = open(EventsActivity.class, new Intent().putExtra("events_type", true));
        View added = row(rows(screen, R.id.recycler_view_events, 2), 1);
        // The list shows the unparsable text as given and leaves the day empty.
        assertEquals("Spring 2031", text(added, R.id.start_date_tv));
        assertEquals("", text(added, R.id.day));
    }

    private static RequestBody part(String text) {
        // Each field is a text/plain body. RequestBody.create encodes the string as UTF-8 when the
        // media type names no charset.
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }

    @Test
    public void anEventWithoutTitleIsNotSent() throws Exception {
        StartTest.login("practitioner@example.com", "practitioner123");
        EventsActivity events = open(EventsActivity.class, new Intent().putExtra("events_type", true));
        rows(events, R.id.recycler_view_events, 1);
        events.findViewById(R.id.new_event_button).performClick();
        Activity form = Host.next();
        type(form, R.id.description_et, "No title yet.");
        // Only a description is typed, so the title check refuses the save with a toast and keeps
        // the form open.
        form.findViewById(R.id.submit_button).performClick();
        assertEquals("You must enter event title!", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void newsOpenAnArticleOrItsWebPage() throws Exception {
        NewsActivity screen = open(NewsActivity.class, new Intent());
        RecyclerView list = rows(screen, R.id.recycler_view, 3);
        // News reports a failed refresh as Error: HTTP 404, not the fetch message that the other
        // lists use.
        refreshFails(screen, "Error: HTTP 404", list);
        assertEquals("Talking helps", text(row(list, 0), R.id.news_item_title));
        assertEquals("2024/03/15", text(row(list, 1), R.id.news_item_date));
        // Row 0 opens the article inside the app, with its author and date; row 2 opens a web page
        // titled News.
        row(list, 0).performClick();
        Activity article = Host.next();
        assertEquals(NewsDetailsActivity.class, article.getClass());
        assertEquals("Talking helps", text(article, R.id.news_title));
        assertEquals("Insight team", text(article, R.id.news_author));
        assertEquals("2024/03/01", text(article, R.id.news_publish_date));
        assertEquals("Sharing how you feel is a first step.", text(article, R.id.news_content));
        row(list, 2).performClick();
        Activity web = Host.next();
        assertEquals(WebViewActivity.class, web.getClass());
        assertEquals("News", text(web, R.id.tvTitleBar));
    }

    @Test
    public void mindfulnessShowsTheServersItems() throws Exception {
        MindfulnessActivity screen = open(MindfulnessActivity.class, new Intent());
        RecyclerView list = rows(screen, R.id.recycler_view, 2);
        refreshFails(screen, "Unable to fetch json: HTTP 404", list);
        assertEquals("Breathing", text(row(list, 0), R.id.mindfulness_item_title));
        assertEquals("Body scan", text(row(list, 1), R.id.mindfulness_item_title));
        row(list, 1).performClick();
        Activity item = Host.next();
        assertEquals("Body scan", text(item, R.id.mindfulness_title));
        assertEquals("Notice each part of your body.", text(item, R.id.mindfulness_description));
        // The switch on the item screen closes it.
        item.findViewById(R.id.switch_mindfulness).performClick();
        assertTrue(item.isFinishing());
    }

    @Test
    public void vacanciesOpenAJobToBookByMailOrPhone() throws Exception {
        sync();
        VacanciesActivity screen = open(VacanciesActivity.class, new Intent());
        RecyclerView list = rows(screen, R.id.recycler_view, 2);
        row(list, 0).performClick();
        Activity job = Host.next();
        assertEquals("Psychiatric Nurse", text(job, R.id.vacancy_title));
        assertEquals("Full-time ward nurse.", text(job, R.id.vacancy_text));
        assertEquals("Nile Mental Health Hospital", text(job, R.id.facility_data));
        LinearLayout qualifications = job.findViewById(R.id.qualifications);
        // The job's qualifications are rows added to a LinearLayout, and child 1 holds the
        // expected line.
        assertEquals("Two years of experience", text(qualifications.getChildAt(1), R.id.qualification_text));
        job.findViewById(R.id.book_by_email).performClick();
        Intent mail = shadowOf(job).getNextStartedActivity();
        // The scheme-specific part of each intent's data uri is the bare address or number; the
        // phone click gives ACTION_DIAL.
        assertEquals("info@nile.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Booking Request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        job.findViewById(R.id.book_by_phone).performClick();
        Intent dial = shadowOf(job).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("+20 223450001", dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void contactUsSendsTheMessage() throws Exception {
        ContactUsActivity screen = open(ContactUsActivity.class, new Intent());
        type(screen, R.id.name_view, "Hoda");
        type(screen, R.id.email_view, "hoda@example.com");
        ((Spinner) screen.findViewById(R.id.categories_view)).setSelection(1);
        type(screen, R.id.subject_view, "Login");
        type(screen, R.id.message_view, "I cannot log in.");
        // The terms link shows a privacy dialog, which must be dismissed before the box is ticked.
        screen.findViewById(R.id.contact_us_terms_link).performClick();
        Dialog privacy = dialog();
        assertTrue(((TextView) privacy.findViewById(R.id.privacy_text)).getText().toString().startsWith("Privacy Policy"));
        privacy.dismiss();
        screen.findViewById(R.id.contact_us_checkbox).performClick();
        screen.findViewById(R.id.send_button).performClick();
        assertEquals("Thank you, your message was sent", answer());
        // The first stored contact carries the category Technical issue for spinner position 1,
        // together with the typed name and message.
        JsonObject stored = server.stored("contacts").get(0).getAsJsonObject();
        assertEquals("Hoda", stored.get("name").getAsString());
        assertEquals("Technical issue", stored.get("category").getAsString());
        assertEquals("I cannot log in.", stored.get("message").getAsString());
        Host.errorAfter(screen.findViewById(R.id.send_button), "Unable to fetch json: HTTP 404");

        screen.findViewById(R.id.phone_layout).performClick();
        // phone_layout starts an intent whose data holds the number. email_layout starts a
        // chooser, and the mail intent inside it sits under EXTRA_INTENT, where
        // Intent.createChooser puts it.
        assertEquals("+20 100 000 0000", shadowOf(screen).getNextStartedActivity().getData().getSchemeSpecificPart());
        screen.findViewById(R.id.email_layout).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@example.com", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void contactUsWithoutThePrivacyBoxShowsTheTermsError() throws Exception {
        ContactUsActivity screen = open(ContactUsActivity.class, new Intent());
        type(screen, R.id.email_view, "hoda@example.com");
        type(screen, R.id.message_view, "Hello");
        // Without the box ticked, sending shows the privacy error in a dialog and nothing reaches
        // the server's contacts.
        screen.findViewById(R.id.send_button).performClick();
        assertEquals("Please accept the privacy policy to continue.",
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, server.stored("contacts").size());
    }

    @Test
    public void termsOpenTheTermsAndThePrivacyTexts() throws Exception {
        TermsOfUseActivity screen = open(TermsOfUseActivity.class, new Intent());
        // Each button opens a screen with a title bar and a who_we_are_text view, and each title
        // matches the start of its text.
        screen.findViewById(R.id.terms_button).performClick();
        Activity terms = Host.next();
        assertEquals("Terms of Use", text(terms, R.id.tvTitleBar));
        assertTrue(text(terms, R.id.who_we_are_text).startsWith("Terms of Use"));
        screen.findViewById(R.id.privacy_button).performClick();
        Activity privacy = Host.next();
        assertEquals("Privacy Policy", text(privacy, R.id.tvTitleBar));
        assertTrue(text(privacy, R.id.who_we_are_text).startsWith("Privacy Policy"));
    }

    /** Opens the get-listed form with every field a user fills, and two specialties picked. */
    private static GetListedActivity listing() throws Exception {
        sync();
        final GetListedActivity screen = open(GetListedActivity.class, new Intent());
        final AutoCompleteTextView specialties = screen.findViewById(R.id.get_listed_specialties);
        for (final String name : new String[]{"Depression", "Anxiety"}) {
            // Three letters narrow the suggestions to one, and the wait needs that single item to
            // be the full name. Its view is built and handed to the item click listener at
            // position 0, as a tap on the dropdown would.
            specialties.setText(name.substring(0, 3));
            Host.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    ListAdapter suggestions = specialties.getAdapter();
                    return suggestions.getCount() == 1 && name.equals(suggestions.getItem(0));
                }
            });
            View suggestion = specialties.getAdapter().getView(0, null, (ViewGroup) specialties.getParent());
            specialties.getOnItemClickListener().onItemClick(null, suggestion, 0, 0);
        }
        // Every other field a user fills is typed here, so each send test fails only on the field
        // it changes.
        type(screen, R.id.get_listed_name, "Calm Minds Clinic");
        type(screen, R.id.get_listed_address, "14 River Road");
        type(screen, R.id.get_listed_phone, "+20 223450099");
        type(screen, R.id.get_listed_email, "info@calmminds.example");
        type(screen, R.id.get_listed_hours, "Sun: 09:00 - 17:00");
        type(screen, R.id.get_listed_facebook, "calmminds");
        type(screen, R.id.get_listed_fees, "300");
        type(screen, R.id.get_listed_directly_phone, "+20 1001119999");
        type(screen, R.id.get_listed_directly_email, "director@calmminds.example");
        type(screen, R.id.get_listed_about, "Outpatient therapy.");
        return screen;
    }

    @Test
    public void getListedSendsTheListingWithItsFiles() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GetListedActivity screen = listing();
        RecyclerView chips = screen.findViewById(R.id.get_listed_specialties_selected);
        shadowOf(Looper.getMainLooper()).idle();
        // Both chosen specialties show as chips. Closing the first, Depression, leaves Anxiety,
        // which is sent as services 2, the id AccountsTest sees stored for Anxiety.
        assertEquals(2, chips.getAdapter().getItemCount());
        row(chips, 0).findViewById(R.id.get_listed_specialty_close).performClick();
        assertEquals("Anxiety", text(row(chips, 0), R.id.get_listed_specialty_name));

        screen.findViewById(R.id.get_listed_upload_file_container).performClick();
        // Two documents come back in ClipData. The server names them by order and extension, so
        // license ends in file_1.pdf and license_0 ends in file_2.scan.
        ClipData files = ClipData.newRawUri("", document("content://docs/document/license.pdf", "%PDF-1.4 license".getBytes()));
        files.addItem(new ClipData.Item(document("content://docs/document/permit.scan", "permit".getBytes())));
        Intent picked = new Intent();
        picked.setClipData(files);
        result(screen, picked);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "logo.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting into MediaStore gives a uri whose DATA column is a file path. The PNG is
        // written there, after its parent folders are made, so the path holds a real picture when
        // the logo result arrives.
        Uri image = screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor row = screen.getContentResolver().query(image, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File logo = new File(row.getString(0));
        row.close();
        logo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(logo);
        out.write(png());
        out.close();
        screen.findViewById(R.id.get_listed_upload_logo_container).performClick();
        result(screen, new Intent().setData(image));

        screen.findViewById(R.id.get_listed_send).performClick();
        assertEquals("Thank you, your listing request will be reviewed", answer());
        // The stored listing has type facility, the remaining specialty, the direct email, the
        // facebook name, both files and a photo.
        JsonObject stored = server.stored("listings").get(0).getAsJsonObject();
        assertEquals("facility", stored.get("type").getAsString());
        assertEquals("Calm Minds Clinic", stored.get("name").getAsString());
        assertEquals("2", stored.get("services").getAsString());
        assertEquals("director@calmminds.example", stored.get("direct_email").getAsString());
        assertEquals("calmminds", stored.get("facebook").getAsString());
        assertTrue(stored.get("license").getAsString().endsWith("file_1.pdf"));
        assertTrue(stored.get("license_0").getAsString().endsWith("file_2.scan"));
        assertTrue(stored.has("photo"));

        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK on the thank-you alert leads to the home screen.
        assertEquals(HomeActivity.class, Host.next().getClass());
    }

    @Test
    public void getListedWithARequiredFieldEmptyIsNotSent() throws Exception {
        GetListedActivity screen = listing();
        // Clearing one required field blocks sending: the field carries an error and no listing is
        // stored.
        type(screen, R.id.get_listed_hours, "");
        screen.findViewById(R.id.get_listed_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This field is required", ((EditText) screen.findViewById(R.id.get_listed_hours)).getError().toString());
        assertEquals(0, server.stored("listings").size());
    }

    @Test
    public void getListedWithAnEmailWithoutAtIsNotSent() throws Exception {
        GetListedActivity screen = listing();
        // An email without @ is refused the same way, with its own error text.
        type(screen, R.id.get_listed_email, "info.calmminds.example");
        screen.findViewById(R.id.get_listed_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter a valid email address", ((EditText) screen.findViewById(R.id.get_listed_email)).getError().toString());
        assertEquals(0, server.stored("listings").size());
    }
}
