/*
 * Robolectric tests of the settings screen for a patient account and a practitioner account. Each
 * test logs in, opens settings from home, edits the profile form or the preference list, and then
 * checks both the values kept in ProfileManager and what the server returns through the API.
 * Host.answerErrors steers the server replies to cover refused, error-status and successful
 * submits. Dialog activities and pickers are driven through Robolectric shadows, and their results
 * are fed back with receiveResult. Each private helper wraps one user step, and the tests call
 * them in the order a user would take.
 */
package com.priravia.insight.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceFragment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.priravia.insight.Host;
import com.priravia.insight.R;
import com.priravia.insight.dialog.DaysAndHoursDialog;
import com.priravia.insight.dialog.DegreesArrayDialog;
import com.priravia.insight.manager.LocationsManager;
import com.priravia.insight.manager.ProfileManager;
import com.priravia.insight.manager.StaticDataManager;
import com.priravia.insight.model.UserDetails;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.priravia.insight.Host.type;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set afresh in setUp for every test. It is used to reach the managers, the cache and files
     * directories, and the permissions.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.api();
        Host.startProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /** Logs in, waits for the areas and keywords, and opens the drawer's settings. */
    private SettingsActivity openSettings(String email, String password) throws Exception {
        Activity home = StartTest.login(email, password);
        // Waits until both districts and keywords are loaded. The tests below tap district rows
        // and check keyword entries, which need these lists to be non-empty.
        Host.until(() -> !LocationsManager.getInstance().getDistricts(app).isEmpty()
                && !StaticDataManager.getInstance().getKeywords(app).isEmpty());
        home.findViewById(R.id.settings_button).performClick();
        // Host.next gives the activity the click started. The cast fails if something other than
        // settings opened.
        return (SettingsActivity) Host.next();
    }

    /** Taps the district rows at these list positions (0 and 2 are the city headers). */
    private static void tapRows(Activity dialog, int... positions) {
        // Positions count header rows as well. Rows 1 and 3 are the districts after headers 0 and
        // 2; the practitioner test taps both, and the server then stores districts "1,2".
        RecyclerView rows = dialog.findViewById(R.id.rv);
        for (int position : positions) {
            // findViewHolderForAdapterPosition finds only rows that are laid out, so a position
            // off screen gives null and the click throws.
            rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
    }

    /** Grants the picture permissions, taps the profile picture and picks the picture dialog's item. */
    private static ShadowActivity.IntentForResult pickPicture(SettingsActivity settings, int item) {
        // The permissions are granted first so the tap on the picture goes straight to the
        // chooser. The preferences test shows that without them, a permission request comes first.
        shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.findViewById(R.id.users_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // Returns the request the chosen item started. In these tests, item 0 is the gallery and
        // item 1 is the camera.
        return shadowOf(settings).getNextStartedActivityForResult();
    }

    /** Waits for the server's message, acknowledges it and returns the screen it opens. */
    private static Activity acknowledge() throws Exception {
        // The reply arrives asynchronously, so this waits for an AlertDialog that is showing; the
        // isShowing check skips an earlier dialog that was already dismissed.
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the positive button is what starts the next screen, and callers expect it to be
        // HomeActivity.
        return Host.next();
    }

    private static ApiInterface api() {
        // Builds a client that calls the API directly, so the tests can read what the server kept
        // without going through the app's screens.
        return ApiClient.getClient().create(ApiInterface.class);
    }

    private static UserDetails stored(String id) throws Exception {
        // A synchronous profile call with action "get". Retrofit's body() is null on an error
        // status, so this must run while errors are off.
        return api().getProfile("get", id).execute().body().details;
    }

    private static File jpeg(File file) throws Exception {
        // Writes a plain 400 by 300 RGB JPEG, overwriting the file, so the picture code gets an
        // image it can decode. The file is returned for chaining.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    @Test
    public void aPatientEditsTheProfileAndHomeOpens() throws Exception {
        SettingsActivity settings = openSettings("patient@example.com", "patient123");
        type(settings, R.id.first_name_et, "Nour");
        type(settings, R.id.last_name_et, "Samir");
        type(settings, R.id.email_address_et, "nour@example.com");
        settings.findViewById(R.id.select_district_tv).performClick();
        // Host.next is the district picker the tap opened. Position 3 is a district row, which
        // shows as Dokki.
        tapRows(Host.next(), 3);
        assertEquals("Dokki", ((TextView) settings.findViewById(R.id.select_district_tv)).getText().toString());

        ShadowActivity.IntentForResult camera = pickPicture(settings, 1);
        // Camera results in these tests carry the photo as a bitmap in the "data" extra.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888));
        shadowOf(settings).receiveResult(camera.intent, Activity.RESULT_OK, photo);

        settings.findViewById(R.id.submit_changes).performClick();
        assertTrue(acknowledge() instanceof HomeActivity);

        ProfileManager kept = ProfileManager.getInstance(app);
        UserDetails server = stored(kept.getId());
        assertEquals("Nour Samir nour@example.com 2", kept.getFirstName() + " " + kept.getLastName() + " "
                + kept.getEmail() + " " + kept.getDistricts());
        assertEquals("Nour Samir nour@example.com 2", server.firstName + " " + server.lastName + " "
                + server.email + " " + server.districts);
        assertFalse(server.profilePic.isEmpty());
        // The local picture equals the server's, so the upload's result was copied into
        // ProfileManager.
        assertEquals(server.profilePic, kept.getImagePhoto());
    }

    /** Submits while the stand-in answers with an error status, and waits for the failure to be logged. */
    private static void submitAnsweredWithAnError(SettingsActivity settings) throws Exception {
        // Errors are switched on for this one submit only and off again once the failure is
        // logged, so later requests in the same test succeed.
        Host.answerErrors(true);
        settings.findViewById(R.id.submit_changes).performClick();
        // The wait ends as soon as any log with the ERROR tag exists.
        Host.until(() -> !ShadowLog.getLogsForTag("ERROR").isEmpty());
        Host.answerErrors(false);
        assertFalse(settings.isFinishing());
    }

    /** Submits, acknowledges the server's refusal and checks that the form stays open. */
    private static void submitRefused(SettingsActivity settings, String message) throws Exception {
        settings.findViewById(R.id.submit_changes).performClick();
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // The refusal text is read from the AlertDialog's standard message view.
        assertEquals(message, ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work the button press posted before checking that the screen is
        // still open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.isFinishing());
    }

    @Test
    public void aRefusedOrFailedUpdateKeepsThePatientsFormAndARemovedPictureIsNotSent() throws Exception {
        SettingsActivity settings = openSettings("patient@example.com", "patient123");
        // This email belongs to the practitioner account, so the server refuses the patient's
        // update with the message below.
        type(settings, R.id.email_address_et, "practitioner@example.com");
        submitRefused(settings, "This email is already used by another account");
        type(settings, R.id.email_address_et, "patient@example.com");
        ShadowActivity.IntentForResult camera = pickPicture(settings, 1);
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888));
        shadowOf(settings).receiveResult(camera.intent, Activity.RESULT_OK, photo);
        settings.findViewById(R.id.remove_image).performClick();
        // Confirming the removal after a photo was taken is what leaves the server's profilePic
        // empty at the end.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();

        submitAnsweredWithAnError(settings);
        // After the error-status submit, the same form submits again unchanged and succeeds.
        settings.findViewById(R.id.submit_changes).performClick();
        assertTrue(acknowledge() instanceof HomeActivity);
        assertEquals("", stored(ProfileManager.getInstance(app).getId()).profilePic);
    }

    @Test
    public void aPatientWithoutFirstNameIsTold() throws Exception {
        SettingsActivity settings = openSettings("patient@example.com", "patient123");
        type(settings, R.id.first_name_et, "");
        settings.findViewById(R.id.submit_changes).performClick();
        // Checked right after the click with no wait, so the empty first name is caught before any
        // request is made.
        assertEquals("First name must not be empty!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPractitionerEditsTheProfileAndHomeOpens() throws Exception {
        SettingsActivity settings = openSettings("practitioner@example.com", "practitioner123");
        type(settings, R.id.first_name_et, "Kareem");
        type(settings, R.id.last_name_et, "Hosny");
        type(settings, R.id.title_et, "Psychiatrist");
        type(settings, R.id.description_et, "Adults only.");
        type(settings, R.id.address_et, "3 Tahrir Square");
        type(settings, R.id.phone_number_et, "223450099");
        type(settings, R.id.country_code_et, "+20");
        type(settings, R.id.mobile_number_et, "1112223334");

        // Degrees and hours dialogs closed by a tap outside them change nothing.
        settings.findViewById(R.id.degrees_tv).performClick();
        // A RESULT_CANCELED with no data stands for the tap outside. The final server values show
        // the stored degrees and hours were kept.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        settings.findViewById(R.id.configure_hours).performClick();
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        // Degrees: the stored two are ticked; untick the second.
        settings.findViewById(R.id.degrees_tv).performClick();
        ShadowActivity.IntentForResult degreesRequest = shadowOf(settings).getNextStartedActivityForResult();
        // The degrees dialog is an activity. It is built from the exact intent settings started,
        // so it sees the same extras, and its result is handed back by hand below.
        DegreesArrayDialog degrees = Robolectric.buildActivity(DegreesArrayDialog.class, degreesRequest.intent).setup().get();
        // Idles the main looper so posted work, such as filling the recycler view, runs before row
        // 1 is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) degrees.findViewById(R.id.degrees_recycler_view)).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.degree_layout).performClick();
        degrees.findViewById(R.id.confirm_selection).performClick();
        shadowOf(settings).receiveResult(degreesRequest.intent, shadowOf(degrees).getResultCode(),
                shadowOf(degrees).getResultIntent());

        // Hours: add Tuesday, 08:00 to 08:00.
        settings.findViewById(R.id.configure_hours).performClick();
        ShadowActivity.IntentForResult hoursRequest = shadowOf(settings).getNextStartedActivityForResult();
        DaysAndHoursDialog hours = Robolectric.buildActivity(DaysAndHoursDialog.class, hoursRequest.intent).setup().get();
        ((ViewGroup) hours.findViewById(R.id.days_picker)).getChildAt(2).performClick();
        View confirmTime = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm_picked_time);
        confirmTime.performClick();
        // The first confirm sets the start time and the second sets the end time. Both keep the
        // picker's initial value.
        confirmTime.performClick();
        hours.findViewById(R.id.confirm_hours).performClick();
        shadowOf(settings).receiveResult(hoursRequest.intent, shadowOf(hours).getResultCode(),
                shadowOf(hours).getResultIntent());

        ((Spinner) settings.findViewById(R.id.fees_brackets)).setSelection(2);

        settings.findViewById(R.id.select_district_tv).performClick();
        Activity areas = Host.next();
        // Rows 1 and 3 are stored as districts "1,2".
        tapRows(areas, 1, 3);
        areas.findViewById(R.id.confirm_selection).performClick();

        ShadowActivity.IntentForResult gallery = pickPicture(settings, 0);
        // A real JPEG in the cache directory is passed as a file Uri, so the gallery result points
        // to a path the app can read.
        Uri picked = Uri.fromFile(jpeg(new File(app.getCacheDir(), "picked.jpg")));
        shadowOf(settings).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

        submitAnsweredWithAnError(settings);
        type(settings, R.id.first_name_et, " ");
        // A single space passes the local check that stops an empty name with a toast. The server
        // then refuses it with this message.
        submitRefused(settings, "Please enter your name");
        type(settings, R.id.first_name_et, "Kareem");
        settings.findViewById(R.id.submit_changes).performClick();
        assertTrue(acknowledge() instanceof HomeActivity);

        UserDetails server = stored(ProfileManager.getInstance(app).getId());
        assertEquals("Kareem Hosny Psychiatrist Adults only. 3 Tahrir Square", server.firstName + " " + server.lastName
                + " " + server.title + " " + server.description + " " + server.address);
        // The "+20" code is prefixed to both numbers. Degrees is "1" after the second stored
        // degree was unticked, fees is "2" from the spinner, and districts is "1,2" from rows 1
        // and 3.
        assertEquals("+20 223450099|+20 1112223334|1|2|1,2", server.phone + "|" + server.mobile + "|"
                + server.degrees + "|" + server.fees + "|" + server.districts);
        // Sunday and Monday were already stored, and Tuesday is appended after them.
        assertEquals("Sundays: 09:00 - 17:00, Mondays: 10:00 - 14:00, Tuesdays: 08:00 - 08:00", server.hours);
        assertFalse(server.profilePic.isEmpty());
        // Joining both pairs compares the local hours and picture with the server's in one
        // assertion.
        assertEquals(server.hours + server.profilePic, ProfileManager.getInstance(app).getHours()
                + ProfileManager.getInstance(app).getImagePhoto());
    }

    @Test
    public void aPractitionerWithAWrongEgyptianMobileIsTold() throws Exception {
        SettingsActivity settings = openSettings("practitioner@example.com", "practitioner123");
        type(settings, R.id.country_code_et, "+20");
        // This number after "+20" is refused before any request; the toast is read at once with no
        // wait.
        type(settings, R.id.mobile_number_et, "1901234567");
        settings.findViewById(R.id.submit_changes).performClick();
        assertEquals("Please enter a valid Egyptian mobile number!", ShadowToast.getTextOfLatestToast());
    }

    private static PreferenceFragment preferences(SettingsActivity settings) {
        // The preferences come from the framework fragment manager. The change-password dialog in
        // changePassword lives in the support manager instead.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_preferences);
    }

    /** Taps the row of the preference with this key. */
    private static void tap(PreferenceFragment preferences, int key) {
        ListView rows = preferences.getView().findViewById(android.R.id.list);
        Object preference = preferences.findPreference(preferences.getString(key));
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Matched by identity, because the adapter's items are the Preference objects
            // themselves. Clicking that position triggers the preference's click handling.
            if (rows.getAdapter().getItem(i) == preference) {
                rows.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row for " + preference);
    }

    /** Opens the change-password dialog from the preferences and fills it. */
    private static void changePassword(SettingsActivity settings, String old, String password, String confirm) {
        tap(preferences(settings), R.string.pref_list_change_password_key);
        // Runs the pending show transaction now, so findFragmentByTag finds the dialog fragment
        // and getDialog is set.
        settings.getSupportFragmentManager().executePendingTransactions();
        Dialog dialog = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("change_dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.your_email)).setText("practitioner@example.com");
        ((EditText) dialog.findViewById(R.id.old_password)).setText(old);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        ((EditText) dialog.findViewById(R.id.confirm_password)).setText(confirm);
        dialog.findViewById(R.id.ok).performClick();
    }

    @Test
    public void thePreferencesShowTheProfileUploadAPhotoAndChangeThePassword() throws Exception {
        final SettingsActivity settings = openSettings("practitioner@example.com", "practitioner123");
        final PreferenceFragment preferences = preferences(settings);
        final EditTextPreference nickname = (EditTextPreference) preferences.findPreference(
                settings.getString(R.string.pref_user_name_key));
        // Waits for the nickname loaded from the server; the title then shows the same text.
        Host.until(() -> "Dr. Karim".equals(nickname.getText()));
        assertEquals("Dr. Karim", nickname.getTitle());
        MultiSelectListPreference areas = (MultiSelectListPreference) preferences.findPreference(
                settings.getString(R.string.pref_areas_of_interests_key));
        // The entries come from the keywords openSettings waited for, and the stored values hold
        // the single id "2".
        assertArrayEquals(new CharSequence[]{"Sleep", "Stress"}, areas.getEntries());
        assertEquals(new HashSet<>(Collections.singletonList("2")), areas.getValues());

        // The first tap asks for the storage permission, the next one shows the chooser.
        tap(preferences, R.string.pref_choose_image_key);
        // Only the first requested permission is checked.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A gallery picture without a file path is dropped, as a cancelled pick is.
        tap(preferences, R.string.pref_choose_image_key);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // A content Uri is returned as the gallery pick. The check after it shows no dialog is
        // left showing, as after a cancel.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(preferences, R.string.pref_choose_image_key);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult camera = shadowOf(settings).getNextStartedActivityForResult();
        // After the camera request, exactly one file exists in the pictures directory. The test
        // writes a JPEG into it, and the null result data means the app reads the photo from that
        // file.
        File[] taken = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, taken.length);
        jpeg(taken[0]);
        shadowOf(settings).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        String picture = ProfileManager.getInstance(app).getImagePhoto();
        assertFalse(picture.isEmpty());
        // The name kept locally equals the server's, and the URL built from it serves at least one
        // byte.
        assertEquals(picture, stored(ProfileManager.getInstance(app).getId()).profilePic);
        try (InputStream served = new URL(ProfileManager.getInstance(app).getImagePhotoUrl()).openStream()) {
            assertTrue(served.read() >= 0);
        }
        ShadowDialog.getLatestDialog().dismiss();

        // An upload answered with an error status is told as a failed one.
        Host.answerErrors(true);
        tap(preferences, R.string.pref_choose_image_key);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        camera = shadowOf(settings).getNextStartedActivityForResult();
        // The loop rewrites every file because the new photo's file name is not known; the earlier
        // photo is rewritten too.
        for (File file : app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()) {
            jpeg(file);
        }
        shadowOf(settings).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // With errors on, the upload shows the status as "HTTP 404", and the password change shows
        // it after "Unable to fetch json: ".
        Host.until(() -> "HTTP 404".equals(ShadowToast.getTextOfLatestToast()));
        changePassword(settings, "practitioner123", "newpass1", "newpass1");
        Host.until(() -> "Unable to fetch json: HTTP 404".equals(ShadowToast.getTextOfLatestToast()));
        Host.answerErrors(false);
        changePassword(settings, "practitioner123", "newpass1", "newpass1");
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // Once errors are off, the same change succeeds, and an API login with the new password
        // returns success 1.
        assertEquals(1, api().login("practitioner@example.com", "newpass1").execute().body().success);
    }

    @Test
    public void anErrorStatusLeavesTheStoredProfileInThePreferences() throws Exception {
        Activity home = StartTest.login("practitioner@example.com", "practitioner123");
        // Errors are on before settings opens, so the profile fetch fails. The nickname still
        // shows the stored "Dr. Karim", and the failure is shown as a toast.
        Host.answerErrors(true);
        home.findViewById(R.id.settings_button).performClick();
        SettingsActivity settings = (SettingsActivity) Host.next();
        final EditTextPreference nickname = (EditTextPreference) preferences(settings).findPreference(
                settings.getString(R.string.pref_user_name_key));
        Host.until(() -> "Dr. Karim".equals(nickname.getText()));
        assertEquals("Unable to fetch json: HTTP 404", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void differingNewPasswordsAreTold() throws Exception {
        SettingsActivity settings = openSettings("practitioner@example.com", "practitioner123");
        // New passwords that differ are reported in an AlertDialog message rather than a toast.
        changePassword(settings, "practitioner123", "newpass1", "newpass2");
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Password and Confirm Password don't match", message.getText().toString());
    }
}
