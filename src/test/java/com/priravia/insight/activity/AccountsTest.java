/*
 * Drives the account flows end to end with Robolectric against the ApiServer from Host.api(),
 * after Host.startProcess in setUp. Each test reaches a screen either through SplashActivity via
 * loginScreen or through StartTest.login, then clicks views and reads dialogs found with
 * ShadowDialog.getLatestDialog. Replies arrive off the main thread, so helpers such as alertAfter
 * and repliesArrived pair Host.until with idling the main looper before anything is asserted.
 * Outcomes are checked on screen, in the ProfileManagerPreferences store, and by logging in again
 * through ApiInterface.
 */
package com.priravia.insight.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.priravia.insight.Host;
import com.priravia.insight.R;
import com.priravia.insight.manager.AuthManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.priravia.insight.Host.type;

/**
 * Accounts: log in, reset a password, register a patient or a practitioner, complete a
 * practitioner's details, log out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Also the lock held in the synchronized blocks of
     * anErrorStatusOrALateReplyLeavesTheScreenAsItIs while clicks that start requests are made.
     */
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Host.api();
        Host.startProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /** The login screen of a new user, once the guest id and the reference data have arrived. */
    private Activity loginScreen() throws Exception {
        // Each call builds a fresh SplashActivity. The login screen is whatever activity
        // Host.next() returns after it, and that same activity later shows the register form and
        // the reset dialog.
        Robolectric.buildActivity(SplashActivity.class).setup();
        final Activity auth = Host.next();
        Host.runStartedServices();
        // Both must hold at once, a non-null profile id and at least one city, because the
        // register tests later read the guest id and pick districts by row.
        Host.until(() -> ProfileManager.getInstance(auth).getId() != null
                && !LocationsManager.getInstance().getCities(auth).isEmpty());
        return auth;
    }

    /** The register form chosen in login's sign-up chooser. */
    private Activity registerForm(String userType) throws Exception {
        Activity auth = loginScreen();
        // Sign-up opens a chooser dialog, and the chosen form replaces the login content inside
        // auth itself. Idling runs what the radio click posted, so the form is there before
        // returning.
        auth.findViewById(R.id.login_sign_up).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(userType.equals("patient") ? R.id.patient_radio_button : R.id.practitioner_radio_button)
                .performClick();
        idle();
        return auth;
    }

    private static void idle() {
        // Runs every task due now on the paused main looper; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks, then returns the alert that the click shows, at once or on the server's reply. */
    private static AlertDialog alertAfter(View button) throws Exception {
        // The dialog on screen before the click is remembered so that it is not taken for the
        // answer. The wait accepts only a different AlertDialog that is showing: a validation
        // alert meets this at once, a server reply only after it arrives.
        final Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        Host.until(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog alert) {
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    private static void ok(AlertDialog alert) {
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after OK runs what the button's handler posted, such as starting the next screen,
        // before the caller looks for it.
        idle();
    }

    private static View row(Activity picker, int list, int position) {
        // findViewHolderForAdapterPosition is null for a row not laid out, and this helper does
        // not scroll, so only rows already on screen can be clicked.
        return ((RecyclerView) picker.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Hands the picker's result back to the screen that asked for it. */
    private static void returnTo(Activity host, Activity picker) {
        ShadowActivity shadow = shadowOf(picker);
        // Robolectric does not deliver a finished activity's result on its own. The picker must be
        // finishing, and receiveResult matches the picker's start intent to the request code the
        // host used.
        assertTrue(picker.isFinishing());
        shadowOf(host).receiveResult(picker.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Waits until every call has its reply handed to the main thread, then runs what it posted. */
    private static void repliesArrived() throws Exception {
        // The cast assumes ApiClient's Retrofit client is backed by an OkHttpClient. A running
        // count of zero means no call is in progress, and idling then runs the callbacks those
        // calls posted to the main thread.
        final okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        Host.until(() -> calls.runningCallsCount() == 0);
        idle();
    }

    private UserDetails stored(String key) {
        // Mode 0 is MODE_PRIVATE. A missing key gives a null string, which Gson turns into a null
        // UserDetails, as the logout test expects.
        return new Gson().fromJson(app.getSharedPreferences("ProfileManagerPreferences", 0).getString(key, null),
                UserDetails.class);
    }

    private static UserDetails serverLogin(String email, String password) throws Exception {
        // Goes to the API directly, with no screen involved, to see what the server kept. body()
        // is null on an error status, so a failed login throws here.
        return ApiClient.getClient().create(ApiInterface.class).login(email, password).execute().body().details;
    }

    @Test
    public void loggingInKeepsTheProfileGreetsAndShowsLogoutAndSettings() throws Exception {
        // Beyond the greeting, a login must leave the profile stored as authorized JSON and swap
        // the login button for logout and settings.
        Activity home = StartTest.login("patient@example.com", "patient123");
        assertTrue(home instanceof HomeActivity);
        assertEquals("Welcome Mona", ((TextView) home.findViewById(R.id.welcome_user)).getText().toString());
        UserDetails kept = stored("authorized_json");
        assertEquals("patient@example.com", kept.email);
        assertTrue(kept.authorized);
        assertEquals(View.VISIBLE, home.findViewById(R.id.logout_button).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.settings_button).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.login_button).getVisibility());
    }

    @Test
    public void anEmptyPasswordIsNamed() throws Exception {
        Activity auth = loginScreen();
        // Only the username is typed, so the alert must name the password as the empty field.
        type(auth, R.id.username_input_field, "patient@example.com");
        assertEquals("Empty 'Password'", message(alertAfter(auth.findViewById(R.id.login_sign_in_button))));
    }

    @Test
    public void aWrongPasswordGivesTheServersMessageAndStaysOnLogin() throws Exception {
        Activity auth = loginScreen();
        type(auth, R.id.username_input_field, "patient@example.com");
        type(auth, R.id.password_input_field, "wrong");
        AlertDialog reply = alertAfter(auth.findViewById(R.id.login_sign_in_button));
        assertEquals("Wrong email or password", message(reply));
        // After OK on the server's refusal, the screen stays, nothing new was started and the user
        // is still a guest.
        ok(reply);
        assertFalse(auth.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ProfileManager.getInstance(auth).isGuest());
    }

    @Test
    public void anErrorStatusOrALateReplyLeavesTheScreenAsItIs() throws Exception {
        Activity auth = loginScreen();
        type(auth, R.id.username_input_field, "patient@example.com");
        type(auth, R.id.password_input_field, "patient123");
        // Host.errorAfter gets the sign-in button and the text the app shows for an HTTP 404;
        // afterwards the user must still be a guest.
        Host.errorAfter(auth.findViewById(R.id.login_sign_in_button), "Unable to fetch json: HTTP 404");
        assertTrue(ProfileManager.getInstance(auth).isGuest());

        // The user closes the wait and goes to sign up before the reply comes.
        auth.findViewById(R.id.login_sign_in_button).performClick();
        // Cancelling the dialog that sign-in showed leaves the login call running.
        // executePendingTransactions applies the switch to the register form at once, and
        // repliesArrived then lets the late reply run against that form.
        ShadowDialog.getLatestDialog().cancel();
        auth.findViewById(R.id.login_sign_up).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.patient_radio_button).performClick();
        ((FragmentActivity) auth).getSupportFragmentManager().executePendingTransactions();
        repliesArrived();
        assertTrue(ProfileManager.getInstance(auth).isGuest());

        // The patient signs up and goes back to log in; the stand-in answers once the form is gone.
        fillPatient(auth, "hana123");
        // Joining and going back to sign-in both happen while this thread holds the server's
        // monitor. idleFor moves the main looper's clock on by one second so delayed work runs,
        // and the form must already be gone before the lock is released.
        synchronized (server) {
            auth.findViewById(R.id.join_button).performClick();
            auth.findViewById(R.id.register_sign_in).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(auth.findViewById(R.id.join_button));
        }
        // With the lock released the registration reply can be handled; the login button must
        // still be on screen afterwards.
        repliesArrived();
        assertTrue(auth.findViewById(R.id.login_sign_in_button).isShown());

        // The screen turns while a password reset waits for its reply.
        DialogFragment reset = resetDialog(auth);
        type(reset.getDialog(), R.id.your_email, "patient@example.com");
        // recreate rebuilds the activity that hosts the reset dialog while the server's monitor is
        // held. No assertion follows, so the test checks only that handling the late reply does
        // not fail.
        synchronized (server) {
            reset.getDialog().findViewById(R.id.ok).performClick();
            auth.recreate();
        }
        repliesArrived();
    }

    private DialogFragment resetDialog(Activity auth) {
        auth.findViewById(R.id.login_password_forgot).performClick();
        idle();
        return (DialogFragment) ((FragmentActivity) auth).getSupportFragmentManager().findFragmentByTag("reset_dialog");
    }

    @Test
    public void resettingAPasswordShowsTheServersMessageAndCloses() throws Exception {
        Activity auth = loginScreen();
        DialogFragment reset = resetDialog(auth);
        type(reset.getDialog(), R.id.your_email, "patient@example.com");
        // The first click goes through Host.errorAfter with the 404 text; the second gets a real
        // reply, which carries the new password after a fixed prefix.
        Host.errorAfter(reset.getDialog().findViewById(R.id.ok), "Unable to fetch json: HTTP 404");
        AlertDialog reply = alertAfter(reset.getDialog().findViewById(R.id.ok));
        // replaceFirst strips that prefix, so logging in with the rest proves the server changed
        // the password; a message in any other form would be left whole and the login would fail.
        String newPassword = message(reply).replaceFirst("^A new password was made for patient@example.com: ", "");
        assertEquals("Mona", serverLogin("patient@example.com", newPassword).firstName);
        ok(reply);
        assertFalse(reset.isAdded());
    }

    @Test
    public void resettingWithoutAnEmailIsRefused() throws Exception {
        DialogFragment reset = resetDialog(loginScreen());
        assertEquals("Empty 'Email'", message(alertAfter(reset.getDialog().findViewById(R.id.ok))));
    }

    private void fillPatient(Activity auth, String confirmation) throws Exception {
        // Fills every patient field except the district. The second gender button and age position
        // 2 come back from the server as Female and 18-25. confirmation goes into the confirm
        // field, so any value other than hana123 makes the passwords differ.
        type(auth, R.id.name_input_field, "Hana Samir");
        ((ViewGroup) auth.findViewById(R.id.gender_radio_group)).getChildAt(1).performClick();
        ((Spinner) auth.findViewById(R.id.ages_categories_view)).setSelection(2);
        type(auth, R.id.email_input_field, "hana@example.com");
        type(auth, R.id.password_input_field, "hana123");
        type(auth, R.id.conf_pass_input_field, confirmation);
    }

    @Test
    public void aPatientRegistersAndIsLoggedIn() throws Exception {
        Activity auth = registerForm("patient");
        fillPatient(auth, "hana123");
        // The district picker is its own activity and finishes on a single row click. Row 3 shows
        // Dokki on the form and is stored on the server as district 2.
        auth.findViewById(R.id.select_district_tv).performClick();
        Activity areas = Host.next();
        row(areas, R.id.rv, 3).performClick(); // Giza: Dokki
        assertTrue(areas.isFinishing());
        assertEquals("Dokki", ((TextView) auth.findViewById(R.id.select_district_tv)).getText().toString());

        // The first join goes through Host.errorAfter with the 404 text; the second creates the
        // account, and OK on its alert leads to home.
        Host.errorAfter(auth.findViewById(R.id.join_button), "Unable to fetch json: HTTP 404");
        AlertDialog reply = alertAfter(auth.findViewById(R.id.join_button));
        assertEquals("Your account was created", message(reply));
        ok(reply);
        Activity home = Host.next();
        assertTrue(home instanceof HomeActivity);
        assertEquals("Welcome Hana", ((TextView) home.findViewById(R.id.welcome_user)).getText().toString());
        assertEquals("hana@example.com", stored("authorized_json").email);
        UserDetails user = serverLogin("hana@example.com", "hana123");
        assertEquals("Samir", user.lastName);
        assertEquals("Female", user.gender);
        assertEquals("18-25", user.ageGroup);
        assertEquals("2", user.districts);
    }

    @Test
    public void aPatientsPasswordsMustMatch() throws Exception {
        Activity auth = registerForm("patient");
        fillPatient(auth, "hana124");
        assertEquals("Passwords do not match", message(alertAfter(auth.findViewById(R.id.join_button))));
    }

    @Test
    public void aPractitionerRegistersWithEveryDetailAndIsLoggedIn() throws Exception {
        Activity auth = registerForm("practitioner");
        // Read before anything is sent. It must parse as a positive number, so registration starts
        // from a guest that already has an id.
        String guestId = ProfileManager.getInstance(auth).getId();
        type(auth, R.id.name_input_field, "Youssef Ali");
        type(auth, R.id.title_input_field, "Psychiatrist");
        type(auth, R.id.description_input_field, "Sleep and mood.");

        // The picture, from the camera once the permissions are given.
        auth.findViewById(R.id.facility_details_image).performClick();
        // Robolectric does not answer a permission request itself. The permissions are granted in
        // the shadow application, and the result is delivered by hand with the request code and
        // permission names that were asked for.
        ShadowActivity.PermissionsRequest asked = shadowOf(auth).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int granted = PackageManager.PERMISSION_GRANTED;
        auth.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{granted, granted, granted});
        idle();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the picture chooser starts the camera. The reply is a 16 by 16 bitmap under
        // the data extra, which is where ACTION_IMAGE_CAPTURE returns a thumbnail when no output
        // uri is given.
        chooser.getListView().performItemClick(null, 1, 1);
        idle();
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        shadowOf(auth).receiveResult(camera, Activity.RESULT_OK, photo);

        auth.findViewById(R.id.select_specialties_tv).performClick();
        Activity specialties = Host.next();
        // Specialty row 1 and degree row 0, each confirmed, come back from the server as 2 and 1.
        row(specialties, R.id.specialties_chooser_recycler, 1).performClick(); // Anxiety
        specialties.findViewById(R.id.confirm_selection).performClick();
        returnTo(auth, specialties);

        auth.findViewById(R.id.degrees_tv).performClick();
        Activity degrees = Host.next();
        row(degrees, R.id.degrees_recycler_view, 0).performClick(); // MSc Psychology
        degrees.findViewById(R.id.confirm_selection).performClick();
        returnTo(auth, degrees);

        auth.findViewById(R.id.hours_layout).performClick();
        // Monday is the days picker's second child. The time dialog is confirmed twice, at hour 9
        // and then at hour 17, and the server keeps Mondays: 09:00 - 17:00.
        Activity hours = Host.next();
        ((ViewGroup) hours.findViewById(R.id.days_picker)).getChildAt(1).performClick(); // Monday
        Dialog time = ShadowDialog.getLatestDialog();
        ((TimePicker) time.findViewById(R.id.time_picker)).setHour(9);
        time.findViewById(R.id.confirm_picked_time).performClick();
        ((TimePicker) time.findViewById(R.id.time_picker)).setHour(17);
        time.findViewById(R.id.confirm_picked_time).performClick();
        hours.findViewById(R.id.confirm_hours).performClick();
        returnTo(auth, hours);

        ((Spinner) auth.findViewById(R.id.fees_brackets)).setSelection(2);
        // Fee position 2 is stored as 2, and the mobile number comes back with +20 added in front.
        type(auth, R.id.mobile_input_field, "1001112223");
        auth.findViewById(R.id.select_district_tv).performClick();
        Activity areas = Host.next();
        // Here several rows are clicked and then confirmed; rows 1 and 3 are stored as 1,2.
        row(areas, R.id.rv, 1).performClick(); // Cairo: Zamalek
        row(areas, R.id.rv, 3).performClick(); // Giza: Dokki
        areas.findViewById(R.id.confirm_selection).performClick();
        type(auth, R.id.address_input_field, "1 Corniche");
        type(auth, R.id.email_input_field, "youssef@example.com");
        type(auth, R.id.password_input_field, "youssef1");
        type(auth, R.id.conf_pass_input_field, "youssef1");

        assertTrue(Integer.parseInt(guestId) > 0);
        Host.errorAfter(auth.findViewById(R.id.join_button), "Error occurred, please try again!");
        AlertDialog reply = alertAfter(auth.findViewById(R.id.join_button));
        assertEquals("Your account was created", message(reply));
        ok(reply);
        assertTrue(Host.next() instanceof HomeActivity);
        assertTrue(ProfileManager.getInstance(auth).isPractitioner());
        UserDetails user = serverLogin("youssef@example.com", "youssef1");
        assertEquals("Youssef", user.firstName);
        assertEquals("Ali", user.lastName);
        assertEquals("Psychiatrist", user.title);
        assertEquals("Sleep and mood.", user.description);
        assertEquals("2", user.specialties);
        assertEquals("1", user.degrees);
        assertEquals("Mondays: 09:00 - 17:00", user.hours);
        assertEquals("2", user.fees);
        assertEquals("+20 1001112223", user.mobile);
        assertEquals("1,2", user.districts);
        assertEquals("1 Corniche", user.address);
        // profilePic is a file name. Fetching it under uploads/ from the base url, with a separate
        // client, checks that the server serves it as image/jpeg.
        assertTrue(user.profilePic.endsWith(".jpg"));
        okhttp3.Response picture = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(ApiClient.getBaseUrl() + "uploads/" + user.profilePic).build()).execute();
        assertEquals("image/jpeg", picture.header("Content-Type"));
    }

    @Test
    public void aPractitionerNeedsAPicture() throws Exception {
        Activity auth = registerForm("practitioner");
        type(auth, R.id.name_input_field, "Youssef Ali");
        // With only the name typed, the alert names the missing picture rather than any other
        // empty field.
        assertEquals("Please add an image to your profile", message(alertAfter(auth.findViewById(R.id.join_button))));
    }

    @Test
    public void thePictureWaitsForEveryPermission() throws Exception {
        Activity auth = registerForm("practitioner");
        // Only CAMERA is granted beforehand, and the result reports both storage permissions
        // denied. No chooser may show, only the toast.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        auth.findViewById(R.id.facility_details_image).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(auth).getLastRequestedPermission();
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        auth.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{granted, denied, denied});
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("You must enable this to upload image!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickersLeftWithATouchOutsideChangeNothing() throws Exception {
        Activity auth = registerForm("practitioner");
        String hours = Host.text(auth, R.id.configure_hours), degrees = Host.text(auth, R.id.degrees_tv);
        for (int opener : new int[]{R.id.hours_layout, R.id.degrees_tv}) {
            auth.findViewById(opener).performClick();
            Activity picker = Host.next();
            // A touch at -500, -500 falls outside the picker's window. The picker must finish on
            // it, and its result handed back must change neither text.
            picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -500, -500, 0));
            returnTo(auth, picker);
        }
        assertEquals(hours, Host.text(auth, R.id.configure_hours));
        assertEquals(degrees, Host.text(auth, R.id.degrees_tv));
    }

    /** The details dialog of a practitioner whose specialties are not known yet, as completeRegister opens it. */
    private Dialog detailsDialog() throws Exception {
        Activity home = StartTest.login("practitioner@example.com", "practitioner123");
        // Clearing the specialty ids before completeRegister makes it treat the practitioner's
        // details as incomplete. It opens the auth screen with an alert, and OK on that alert
        // shows the practitioner_dialog fragment.
        ProfileManager.getInstance(home).setSpecialtiesIds("");
        AuthManager.getInstance().completeRegister(home);
        FragmentActivity auth = (FragmentActivity) Host.next();
        ok((AlertDialog) ShadowDialog.getLatestDialog());
        Dialog details = ((DialogFragment) auth.getSupportFragmentManager().findFragmentByTag("practitioner_dialog"))
                .getDialog();
        // select_2 is the choice that makes a facility name required, as
        // anotherFacilityNeedsItsName shows.
        details.findViewById(R.id.select_2).performClick();
        return details;
    }

    @Test
    public void aPractitionerCompletesTheDetailsAndTheProfileIsReadAgain() throws Exception {
        Dialog details = detailsDialog();
        type(details, R.id.other_edit_text, "Maadi Wellness Centre");
        details.findViewById(R.id.select_specialties).performClick();
        AlertDialog specialties = (AlertDialog) ShadowDialog.getLatestDialog();
        // List item 0 is Depression, which the profile then holds as specialty 1.
        specialties.getListView().performItemClick(null, 0, 0); // Depression
        ok(specialties);
        type(details, R.id.remarks, "Evenings only");
        Host.errorAfter(details.findViewById(R.id.ok), "Unable to fetch json: HTTP 404");
        AlertDialog reply = alertAfter(details.findViewById(R.id.ok));
        assertEquals("Thank you, your details were saved", message(reply));
        ok(reply);
        final ProfileManager profile = ProfileManager.getInstance(app);
        // The profile's specialties change some time after OK, so the check waits on them; the
        // stored JSON must then agree.
        Host.until(() -> "1".equals(profile.getSpecialtiesIds()));
        assertFalse(details.isShowing());
        assertEquals("1", stored("authorized_json").specialties);
    }

    @Test
    public void anotherFacilityNeedsItsName() throws Exception {
        Dialog details = detailsDialog();
        assertEquals("You must set facility name", message(alertAfter(details.findViewById(R.id.ok))));
    }

    @Test
    public void loggingOutClearsTheProfileAndOffersLoginAgain() throws Exception {
        Activity home = StartTest.login("patient@example.com", "patient123");
        home.findViewById(R.id.logout_button).performClick();
        Activity auth = Host.next();
        assertTrue(auth.findViewById(R.id.username_input_field).isShown());
        assertNull(stored("authorized_json"));
        assertTrue(ProfileManager.getInstance(auth).isGuest());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.login_button).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.logout_button).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.settings_button).getVisibility());
    }
}
