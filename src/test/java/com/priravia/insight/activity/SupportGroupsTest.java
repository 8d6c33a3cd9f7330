/*
 * Robolectric tests of the support-groups screen, which shows three nested lists inside one
 * activity: groups, a group's questions and a question's replies, with each back press stepping
 * out one level. Tests sign in through StartTest.login, open the screen from the home button, then
 * poll with Host.until until the stub API's data is laid out. Helpers post questions and comments
 * through the screen's own dialogs. Further tests cover the error toast on each level, dialogs
 * kept open across a recreate, and the practitioner filter reached through the screen's private
 * listener.
 */
package com.priravia.insight.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.priravia.insight.Host;
import com.priravia.insight.R;
import com.priravia.insight.dialog.FilterSupportGroupsDialog;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.priravia.insight.Host.text;

@RunWith(RobolectricTestRunner.class)
public class SupportGroupsTest {
    @Before
    public void setUp() throws Exception {
        Host.api();
        Host.startProcess();
    }

    /**
     * Signs in, opens the screen from the home button and waits until the groups list holds at
     * least one item, since the groups arrive from the stub API after the activity has started.
     */
    private static SupportGroupsActivity open(String email, String password) throws Exception {
        Activity home = StartTest.login(email, password);
        home.findViewById(R.id.btnSupport).performClick();
        SupportGroupsActivity screen = (SupportGroupsActivity) Host.next();
        final RecyclerView groups = screen.findViewById(R.id.rv);
        Host.until(() -> groups.getAdapter().getItemCount() > 0);
        return screen;
    }

    /** Row {@code position} of a shown list, laid out as on screen. */
    private static View row(Activity screen, int list, int position) {
        RecyclerView rv = screen.findViewById(list);
        // A RecyclerView only creates view holders during layout, so the list is measured and laid
        // out at an exact 1080 by 1920 pixels first; without this findViewHolderForAdapterPosition
        // finds no holder and reading itemView fails.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The message of the latest dialog, if it shows one. */
    private static String message() {
        // Returns null when the latest dialog has no android.R.id.message view, so a polling
        // caller simply keeps waiting rather than failing.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * True only when the list is visible, has an adapter and holds exactly count items; the exact
     * count is what tells a reload with one more item apart from the old contents.
     */
    private static boolean shown(Activity screen, int list, int count) {
        RecyclerView rv = screen.findViewById(list);
        return rv.getVisibility() == View.VISIBLE && rv.getAdapter() != null && rv.getAdapter().getItemCount() == count;
    }

    @Test
    public void groupsLeadToQuestionsAndReplies() throws Exception {
        // With this user's stub data the first group, Depression, has one question and the second
        // group none; the test walks groups, questions and replies and then backs out again.
        final SupportGroupsActivity screen = open("patient@example.com", "patient123");
        assertEquals("Depression", text(row(screen, R.id.rv, 0), R.id.tv_title));
        assertEquals("1", text(row(screen, R.id.rv, 0), R.id.tv_count));
        assertEquals("0", text(row(screen, R.id.rv, 1), R.id.tv_count));

        row(screen, R.id.rv, 0).performClick();
        // Clicking a group row switches the screen to that group's questions once they arrive; one
        // question is expected here.
        Host.until(() -> shown(screen, R.id.questions_recycler, 1));
        View question = row(screen, R.id.questions_recycler, 0);
        assertEquals("How do I know if I am depressed?", text(question, R.id.question_content_tv));
        assertEquals("By Mona", text(question, R.id.asked_by));

        question.performClick();
        Host.until(() -> shown(screen, R.id.replies_recycler, 2));
        // Of the two replies only the first carries the expert marker: its advice label is
        // VISIBLE, while the second reply's label is INVISIBLE and so still takes up its space.
        View expert = row(screen, R.id.replies_recycler, 0);
        assertEquals("Karim Hassan | Clinical Psychologist", text(expert, R.id.author_name_title));
        assertEquals("Expert advice", text(expert, R.id.practitioners_advice_tv));
        assertEquals(View.VISIBLE, expert.findViewById(R.id.practitioners_advice_tv).getVisibility());
        assertEquals("Low mood for over two weeks is worth a visit.", text(expert, R.id.reply_content_tv));
        assertEquals("Date Posted: 2024-03-03", text(expert, R.id.date_posted_tv));
        assertEquals(View.INVISIBLE, row(screen, R.id.replies_recycler, 1).findViewById(R.id.practitioners_advice_tv).getVisibility());

        // Adds a third reply straight through the API client, outside the screen, so only a
        // refresh can bring it into the replies list; Retrofit's execute() runs the call
        // synchronously.
        ApiClient.getClient().create(ApiInterface.class).commentTicketMessage(1, "2", "Sleep matters too.").execute();
        screen.onRefresh(); // what the refresh layout calls at the end of a pull (its animation never ends here)
        Host.until(() -> shown(screen, R.id.replies_recycler, 3));

        // Each back press steps out one list level, from replies to the one question and then to
        // the three groups.
        screen.onBackPressed();
        assertTrue(shown(screen, R.id.questions_recycler, 1));
        screen.onBackPressed();
        assertTrue(shown(screen, R.id.rv, 3));
        row(screen, R.id.rv, 1).performClick();
        screen.onBackPressed(); // before the group's (empty) questions arrive
        // The second group's empty questions answer arrives after backing out; the screen is
        // checked to stay on the groups list, with the questions list and the empty text both
        // GONE, instead of switching to the late result.
        Host.until(() -> ((RecyclerView) screen.findViewById(R.id.questions_recycler)).getAdapter().getItemCount() == 0);
        assertTrue(shown(screen, R.id.rv, 3));
        assertEquals(View.GONE, screen.findViewById(R.id.questions_recycler).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.empty_list_text).getVisibility());
        // With the groups list shown, back leaves the screen and HomeActivity is the activity seen
        // next.
        screen.onBackPressed();
        assertEquals(HomeActivity.class, Host.next().getClass());
    }

    @Test
    public void aGroupWithNoQuestionsShowsTheEmptyListText() throws Exception {
        final SupportGroupsActivity screen = open("patient@example.com", "patient123");
        // The second group has no questions, so once its empty answer arrives the empty text turns
        // visible and the questions adapter holds zero items.
        row(screen, R.id.rv, 1).performClick();
        final TextView empty = screen.findViewById(R.id.empty_list_text);
        Host.until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("There are no posts in this group yet.", empty.getText().toString());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.questions_recycler)).getAdapter().getItemCount());
    }

    /** Opens the new-inquiry dialog, picks {@code specialty} (0 is the placeholder), writes the message and presses OK. */
    private static void inquire(SupportGroupsActivity screen, int specialty, String message) {
        screen.findViewById(R.id.add_question_button).performClick();
        // Idling the main looper lets the inquiry dialog finish showing before the overload below
        // reads it as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        inquire(specialty, message);
    }

    /** In the new-inquiry dialog on screen: picks {@code specialty}, writes the message and presses OK. */
    private static void inquire(int specialty, String message) {
        // Needs the new-inquiry dialog to be the latest dialog already; the rotation test calls
        // this overload after a recreate, when the dialog is open and the add button must not be
        // clicked again.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.specialty_spinner)).setSelection(specialty);
        ((EditText) dialog.findViewById(R.id.edit_message)).setText(message);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work started by OK, the post or a validation toast, run before the
        // caller checks its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewQuestionIsPostedAndListed() throws Exception {
        final SupportGroupsActivity screen = open("patient@example.com", "patient123");
        row(screen, R.id.rv, 0).performClick();
        Host.until(() -> shown(screen, R.id.questions_recycler, 1));
        // Specialty 1 is the first real choice after the placeholder; the post is confirmed by a
        // message dialog, and after its OK the questions list is expected to reload with two
        // items, the new one at index 1.
        inquire(screen, 1, "Is it normal to sleep all day?");
        Host.until(() -> "Your question was posted".equals(message()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until(() -> shown(screen, R.id.questions_recycler, 2));
        assertEquals("Is it normal to sleep all day?", text(row(screen, R.id.questions_recycler, 1), R.id.question_content_tv));
    }

    @Test
    public void aQuestionNeedsASpecialty() throws Exception {
        SupportGroupsActivity screen = open("patient@example.com", "patient123");
        // Position 0 is the placeholder, so the inquiry is refused with a toast; the toast is read
        // without polling because inquire already idled the looper.
        inquire(screen, 0, "Is it normal to sleep all day?");
        assertEquals("Please select a specialty", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the first question of the first group, then the add button's comment option, writes the text and presses OK. */
    private static SupportGroupsActivity comment(String text) throws Exception {
        // A practitioner account is used because the comment is checked against the practitioner's
        // name and title in the replies list.
        final SupportGroupsActivity screen = open("practitioner@example.com", "practitioner123");
        row(screen, R.id.rv, 0).performClick();
        Host.until(() -> shown(screen, R.id.questions_recycler, 1));
        row(screen, R.id.questions_recycler, 0).performClick();
        Host.until(() -> shown(screen, R.id.replies_recycler, 2));
        comment(screen, text);
        return screen;
    }

    /** On a question's replies, the add button's comment option: writes the text and presses OK. */
    private static void comment(SupportGroupsActivity screen, String text) {
        screen.findViewById(R.id.add_question_button).performClick();
        // The add button on the replies level first offers a choice; clicking the comment option
        // leads to the comment dialog, and idling lets it show before it is read as the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_radio_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text_comment)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCommentIsPostedAndShownWithTheReplies() throws Exception {
        // The new reply is expected as the third row, index 2, after the two seeded replies.
        final SupportGroupsActivity screen = comment("Try a short walk each morning.");
        Host.until(() -> "Your reply was posted".equals(message()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until(() -> shown(screen, R.id.replies_recycler, 3));
        View reply = row(screen, R.id.replies_recycler, 2);
        assertEquals("Try a short walk each morning.", text(reply, R.id.reply_content_tv));
        assertEquals("Karim Hassan | Clinical Psychologist", text(reply, R.id.author_name_title));
    }

    @Test
    public void aCommentNeedsText() throws Exception {
        // Text of only spaces is treated as empty and answered with a toast.
        comment("  ");
        assertEquals("Text can't be empty", ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the toast of a call answered with an error status, then forgets it. */
    private static void toldError() throws Exception {
        Host.until(() -> "Unable to fetch json: HTTP 404".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast keeps the next toldError call from matching this same old toast at
        // once.
        ShadowToast.reset();
    }

    @Test
    public void errorStatusesAreToldOnEachScreen() throws Exception {
        // Error answers are switched on around one refresh and one post on the questions level,
        // then again on the replies level; they are switched off in between so the lists can load,
        // and at the end.
        final SupportGroupsActivity screen = open("practitioner@example.com", "practitioner123");
        row(screen, R.id.rv, 0).performClick();
        Host.until(() -> shown(screen, R.id.questions_recycler, 1));
        Host.answerErrors(true);
        screen.onRefresh();
        toldError();
        // The inquiry dialog behaves as usual, but the post itself gets the error status and so
        // the same toast.
        inquire(screen, 1, "Is it normal to sleep all day?");
        toldError();
        Host.answerErrors(false);
        screen.onRefresh();
        Host.until(() -> shown(screen, R.id.questions_recycler, 1));
        row(screen, R.id.questions_recycler, 0).performClick();
        Host.until(() -> shown(screen, R.id.replies_recycler, 2));
        Host.answerErrors(true);
        screen.onRefresh();
        toldError();
        comment(screen, "Try a short walk each morning.");
        toldError();
        Host.answerErrors(false);
    }

    @Test
    public void thePostDialogsOutliveARotation() throws Exception {
        StartTest.login("practitioner@example.com", "practitioner123").findViewById(R.id.btnSupport).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is built through a controller from the intent the home button started, so the
        // test can recreate it the way a rotation does; Host.next() returns only an Activity, with
        // no controller.
        ActivityController<SupportGroupsActivity> controller = Robolectric.buildActivity(SupportGroupsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        final SupportGroupsActivity screen = controller.get();
        Host.until(() -> shown(screen, R.id.rv, 3));
        row(screen, R.id.rv, 0).performClick();
        Host.until(() -> shown(screen, R.id.questions_recycler, 1));
        row(screen, R.id.questions_recycler, 0).performClick();
        Host.until(() -> shown(screen, R.id.replies_recycler, 2));
        screen.findViewById(R.id.add_question_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_radio_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Recreates with the comment dialog open; the dialog found afterwards is used to post, and
        // the post still reaches the API, leaving three messages on ticket 1.
        controller.recreate();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text_comment)).setText("Rest helps.");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until(() -> "Your reply was posted".equals(message()));
        assertEquals(3, ApiClient.getClient().create(ApiInterface.class).getTicketMessages(1).execute().body().getMessages().size());

        // After recreate the controller holds a new activity instance, which is expected to show
        // the three-group list again.
        final SupportGroupsActivity rotated = controller.get();
        Host.until(() -> shown(rotated, R.id.rv, 3));
        rotated.findViewById(R.id.add_question_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This time the inquiry dialog is open across the recreate, so the dialog-only inquire
        // overload fills it without pressing the add button again.
        controller.recreate();
        inquire(1, "Is it normal to sleep all day?");
        Host.until(() -> "Your question was posted".equals(message()));
    }

    @Test
    public void thePractitionersFilterKeepsOnlyTheirSpecialties() throws Exception {
        final SupportGroupsActivity screen = open("practitioner@example.com", "practitioner123");
        row(screen, R.id.rv, 2).performClick();
        Host.until(() -> shown(screen, R.id.questions_recycler, 1));

        // The filter dialog is built by the test itself, so the screen's private filterListener is
        // read by reflection to wire the dialog back to the screen.
        Field listener = SupportGroupsActivity.class.getDeclaredField("filterListener");
        listener.setAccessible(true);
        FilterSupportGroupsDialog filter = new FilterSupportGroupsDialog();
        filter.setData((FilterSupportGroupsDialog.onFinishFiltering) listener.get(screen), new FilterSupportGroupsDialog.FilterData());
        filter.show(screen.getSupportFragmentManager(), "filter");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Toggling the switch and pressing OK leaves the third group's list with none of its one
        // question, so the adapter holds zero items and the empty text is visible.
        dialog.findViewById(R.id.switch_button).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.questions_recycler)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_list_text).getVisibility());

        screen.onBackPressed();
        // Back on the groups list, the first group still lists its question when opened again
        // after the filtered view.
        row(screen, R.id.rv, 0).performClick();
        Host.until(() -> shown(screen, R.id.questions_recycler, 1));
        assertEquals("How do I know if I am depressed?", text(row(screen, R.id.questions_recycler, 0), R.id.question_content_tv));

        // the shown filter outlives a rotation
        filter = new FilterSupportGroupsDialog();
        filter.setData((FilterSupportGroupsDialog.onFinishFiltering) listener.get(screen), new FilterSupportGroupsDialog.FilterData());
        filter.show(screen.getSupportFragmentManager(), "filter");
        shadowOf(Looper.getMainLooper()).idle();
        // Activity.recreate with the filter dialog fragment shown; the latest dialog is expected
        // to be showing again afterwards.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
