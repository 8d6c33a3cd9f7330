/*
 * Robolectric tests that drive the directory screens as a logged-in patient and check what they
 * show against fixed server data and the app's stored data. setUp runs before each test and
 * prepares the server, the process, the application and its location service. Helpers navigate
 * from Home, read the laid-out list rows and the visible texts, wait for dialogs, and fill in
 * filter, rate and map dialogs. Most tests also rotate a screen with recreate and check that its
 * rows, forms or dialogs come back. The details field is written by rateNile and read by the
 * review test after it submits.
 */
package com.priravia.insight.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.priravia.insight.Host;
import com.priravia.insight.R;
import com.priravia.insight.dialog.MapDialog;
import com.priravia.insight.dialog.RateDialog;
import com.priravia.insight.fragment.facilities.FilterFacilitiesFragment;
import com.priravia.insight.manager.LocationsManager;
import com.priravia.insight.manager.ProfileManager;
import com.priravia.insight.manager.StaticDataManager;
import com.priravia.insight.model.Facility;
import com.priravia.insight.model.rating.Answer;
import com.priravia.insight.model.rating.GetRatingResponse;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.priravia.insight.Host.text;

/**
 * The directory: the facility lists, search, details and contact, reviews, my facilities with
 * their filters, the advanced search, the question-by-question rating and the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class DirectoryTest {
    /**
     * The ApiServer from Host.api(); aFailedReviewRequestSaysSo stops it so that a later request
     * fails.
     */
    private ApiServer server;
    private Application app;
    /**
     * The system LocationManager; its Robolectric shadow receives the enabled providers and the
     * simulated fixes, and records the location requests that the screens make.
     */
    private LocationManager locations;
    /**
     * The details screen opened by rateNile; it stays null in tests that never call rateNile.
     */
    private Activity details;

    @Before
    public void setUp() throws Exception {
        server = Host.api();
        Host.startProcess();
        // Robolectric gives each test a new Application, so app and locations are read again in
        // every setUp.
        app = RuntimeEnvironment.getApplication();
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Home of the patient, once the launcher has synced the districts too. */
    private Activity home() throws Exception {
        // The condition handed to Host.until is that LocationsManager holds at least one district,
        // which the country filter's district picker needs.
        Activity home = StartTest.login("patient@example.com", "patient123");
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !LocationsManager.getInstance().getDistricts(app).isEmpty();
            }
        });
        return home;
    }

    /** The mental-health list, opened from Home's counselling button. */
    private MentalFacilitiesActivity mental() throws Exception {
        // The cast on the next line throws ClassCastException if the counselling button opens any
        // other screen.
        home().findViewById(R.id.btnCounselling).performClick();
        return (MentalFacilitiesActivity) Host.next();
    }

    private Activity open(Activity from, Class<? extends Activity> screen) throws Exception {
        // An explicit intent reaches screens that have no button on the given activity, such as My
        // facilities and the advanced search.
        from.startActivity(new Intent(from, screen));
        return Host.next();
    }

    private void allowLocation() {
        // Both the fine and the coarse permission are granted and GPS is enabled; without this
        // call the list screens ask for the permission instead, as
        // refusingTheLocationPermissionShowsTheMessage shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void moveTo(double lat, double lon) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        // simulateLocation hands the fix to the registered listeners; idling the main looper then
        // runs any work they posted, so the stored position and the filter form are up to date
        // when this returns.
        shadowOf(locations).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of a screen's list (in its pager, if it has one), laid out. */
    private static List<View> rows(Activity screen) {
        // The 100 ms idle lets posted adapter and layout work run. Only rows the RecyclerView has
        // laid out are its children, which is why the class runs on a 2000dp-high screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View pager = screen.findViewById(R.id.viewpager);
        // findViewById returns the first match in the tree, so on a paged screen this is the first
        // recycler_view inside the pager, and otherwise the first one in the whole window.
        RecyclerView list = (pager != null ? pager : screen.getWindow().getDecorView()).findViewById(R.id.recycler_view);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String names(Activity screen) {
        // Each name is followed by ';', so rows A and B give "A;B;" and an empty list gives "".
        StringBuilder names = new StringBuilder();
        for (View row : rows(screen)) {
            names.append(text(row, R.id.from_tv)).append(';');
        }
        return names.toString();
    }

    static View row(Activity screen, String name) {
        for (View row : rows(screen)) {
            // The match is exact, and a missing row fails with its name instead of returning null.
            if (text(row, R.id.from_tv).equals(name)) return row;
        }
        throw new AssertionError("no row " + name);
    }


    /** The texts shown inside a view, each followed by '|'. */
    private static String texts(View view) {
        // A view that is GONE or INVISIBLE contributes nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Any TextView subclass, such as a Button or an EditText, counts as one text. For example,
        // a table holding "Depression" and "Anxiety" gives "Depression|Anxiety|".
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static Dialog waitForDialog(final Class<? extends Dialog> type) throws Exception {
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both checks are needed: the latest dialog may be an earlier dialog of another
                // type, or one that is already dismissed.
                return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private Facility stored(List<Facility> facilities, String name) {
        for (Facility f : facilities) {
            // Returns the first facility with exactly this name and throws AssertionError if none
            // matches.
            if (f.getName().equals(name)) return f;
        }
        throw new AssertionError("no facility " + name);
    }

    @Test
    public void mentalHealthListShowsFacilitiesAndCounsellorsAndStoresThePosition() throws Exception {
        allowLocation();
        final MentalFacilitiesActivity mental = mental();

        // One list holds the facilities and the counsellors together.
        assertEquals("Dokki Psychiatric Clinic;Nile Mental Health Hospital;Omar Nabil;Sara Fahmy;", names(mental));
        View nile = row(mental, "Nile Mental Health Hospital");
        assertEquals("Areas: Zamalek", text(nile, R.id.facility_message_city));
        assertEquals("(2 Reviews)", text(nile, R.id.reviews_num_tv));
        assertEquals("Depression|Anxiety|", texts(nile.findViewById(R.id.specialties_table)));
        // A delta of 0 asks for the exact rating.
        assertEquals(4.5f, ((RatingBar) nile.findViewById(R.id.simple_rating_bar)).getRating(), 0);
        View omar = row(mental, "Omar Nabil");
        assertEquals("Family Counsellor", text(omar, R.id.title_tv));
        assertEquals(", MSc Psychology, PhD Clinical Psychology", text(omar, R.id.degree_tv));
        assertEquals("Be the first to review Omar Nabil", text(omar, R.id.reviews_num_tv));

        moveTo(30.05, 31.22);
        // The float is stored and compared at float precision, so 30.05f matches exactly. The
        // default of 0 makes the assertion fail if nothing was stored.
        assertEquals(30.05f, app.getSharedPreferences("LocationPrefs", 0).getFloat("currentLat", 0), 0);
        assertEquals(31.22f, app.getSharedPreferences("LocationPrefs", 0).getFloat("currentLon", 0), 0);

        // someone else reviews the clinic; pulling the list down syncs it
        ApiClient.getClient().create(ApiInterface.class).sendFeeback(2, 2, 1, 4f, "Helpful").execute();
        // execute() is Retrofit's synchronous call, so the server already holds the new review
        // when onRefresh asks for the list. The expected text on Dokki uses the singular "Review".
        mental.onRefresh();
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(row(mental, "Dokki Psychiatric Clinic"), R.id.reviews_num_tv).equals("(1 Review)");
            }
        });
    }

    @Test
    public void refusingTheLocationPermissionShowsTheMessage() throws Exception {
        Activity mental = mental();
        // The screen asks for fine location first.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(mental).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 100 with results of -1 (PackageManager.PERMISSION_DENIED) for both
        // permissions stands in for the user refusing them.
        mental.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{-1, -1});
        assertEquals("You must enable Location for this feature!", ShadowToast.getTextOfLatestToast());

        // with the coarse permission alone, only the network provider is asked
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // GPS is enabled even though it is not requested, so the assertions below show that the
        // choice of provider follows the granted permission and not which providers are enabled.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        open(mental, MentalFacilitiesActivity.class);
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertFalse(shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    @Test
    public void aRecreatedListShowsItsRowsAgain() throws Exception {
        home().findViewById(R.id.btnAlternativeFacilities).performClick();
        // Idling lets the click start the screen; getNextStartedActivity then takes that intent,
        // so a controller with the same extras can be built and recreated.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<AltFacilitiesActivity> alt = Robolectric.buildActivity(AltFacilitiesActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // recreate goes through a full destroy and create, as a rotation does.
        alt.recreate();
        assertEquals("Art Therapy Studio;Hany Kamal;Laila Samir;Lotus Yoga Centre;", names(alt.get()));
    }

    @Test
    public void alternativeAndBehaviouralListsComeFromTheirOwnTables() throws Exception {
        Activity home = home();
        home.findViewById(R.id.btnAlternativeFacilities).performClick();
        Activity alt = Host.next();
        assertEquals("Art Therapy Studio;Hany Kamal;Laila Samir;Lotus Yoga Centre;", names(alt));

        // The same Home instance is used again after the first list has opened.
        home.findViewById(R.id.btnBehaveFacilities).performClick();
        Activity behave = Host.next();
        assertEquals("Balance Behaviour Centre;Fresh Start Rehab;Nour Ezz;Tamer Zaki;", names(behave));
        // More than one area is joined with ", ".
        assertEquals("Areas: Zamalek, Dokki", text(row(behave, "Balance Behaviour Centre"), R.id.facility_message_city));
        assertEquals(", PhD Clinical Psychology", text(row(behave, "Nour Ezz"), R.id.degree_tv));
    }

    @Test
    public void searchKeepsTheRowsWhoseNameOrSpecialtiesContainTheText() throws Exception {
        Activity mental = mental();
        View pager = mental.findViewById(R.id.viewpager);
        Spinner specialty = pager.findViewById(R.id.search_input_field);
        // Position 1 of the specialty spinner holds "Anxiety", as the next line checks.
        specialty.setSelection(1);
        assertEquals("Anxiety", specialty.getSelectedItem());
        pager.findViewById(R.id.search_bar_button).performClick();
        // The hospital lists Anxiety among its specialties, and the counsellor matches as well.
        assertEquals("Nile Mental Health Hospital;Omar Nabil;", names(mental));
    }

    @Test
    public void detailsShowTheFacilityAndContactIt() throws Exception {
        final Activity mental = mental();
        row(mental, "Nile Mental Health Hospital").performClick();
        Activity details = Host.next();

        assertEquals("Nile Mental Health Hospital", text(details, R.id.tvTitleBar));
        assertEquals("Areas: Zamalek", text(details, R.id.facility_details_place_tv));
        assertEquals("Inpatient and outpatient care.", text(details, R.id.facility_details_desc_tv));
        assertEquals("+20 223450001", text(details, R.id.facility_details_phone_num));
        assertEquals("info@nile.example", text(details, R.id.facility_details_email_address));
        assertEquals("www.nile.example", text(details, R.id.facility_details_website_address));
        assertEquals(View.VISIBLE, details.findViewById(R.id.facebook_image).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.twitter_image).getVisibility());
        GridView tags = details.findViewById(R.id.facility_details_tag_layout);
        // The tags come in the same order as the specialties in the list row, so Anxiety is at
        // index 1.
        assertEquals("Anxiety", tags.getAdapter().getItem(1));
        assertEquals(4.5f, ((RatingBar) details.findViewById(R.id.facility_details_rating_bar)).getRating(), 0);
        // getCreatedFromResId shows the image view holds the error logo drawable.
        assertEquals(R.drawable.logo_error_image,
                shadowOf(((ImageView) details.findViewById(R.id.facility_details_image)).getDrawable()).getCreatedFromResId());

        details.findViewById(R.id.facility_details_email_address).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        // getSchemeSpecificPart drops the scheme, leaving only the address.
        assertEquals("info@nile.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Booking Request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        details.findViewById(R.id.facebook_image).performClick();
        assertEquals("http://facebook.example/nile", shadowOf(app).getNextStartedActivity().getDataString());

        // Tapping the review count opens a dialog listing each review's text followed by its date.
        details.findViewById(R.id.facility_details_rev_num).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Very caring staff|10/01/2024|Clean and calm|03/02/2024|",
                texts(ShadowDialog.getLatestDialog().findViewById(R.id.reviews_recycler)));

        // a counsellor's shown phone is the one dialled
        row(mental, "Sara Fahmy").performClick();
        // A counsellor opens the same details layout as a facility.
        Activity counsellor = Host.next();
        assertEquals("+20 223450007", text(counsellor, R.id.facility_details_phone_num));
        counsellor.findViewById(R.id.facility_details_phone_num).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("+20 223450007", dial.getData().getSchemeSpecificPart());

        // a reviewed counsellor's reviews open with its rating; its review texts are not kept
        ApiClient.getClient().create(ApiInterface.class).sendFeeback(7, 2, 2, 4f, "Good").execute();
        ((MentalFacilitiesActivity) mental).onRefresh();
        // The review for the counsellor is sent synchronously, then the refresh is awaited until
        // the row shows "(1 Review)".
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(row(mental, "Sara Fahmy"), R.id.reviews_num_tv).equals("(1 Review)");
            }
        });
        row(mental, "Sara Fahmy").performClick();
        Host.next().findViewById(R.id.facility_details_rev_num).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The text is looked up through the dialog window's decor view.
        assertEquals("Total rating: 4.0", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.total_rating));
    }

    /** Opens the hospital's details from the list and fills in its rate dialog: 3 stars and a review. */
    private Dialog rateNile() throws Exception {
        Activity mental = mental();
        row(mental, "Nile Mental Health Hospital").performClick();
        // Stored in the field so that aReviewIsStoredByTheServerShownAndKept can read the count
        // and the bar after submitting.
        details = Host.next();
        details.findViewById(R.id.rate_this_layout).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(3);
        ((EditText) rate.findViewById(R.id.rate_review_input)).setText("Kind doctors");
        return rate;
    }

    @Test
    public void aReviewIsStoredByTheServerShownAndKept() throws Exception {
        Dialog rate = rateNile();
        rate.findViewById(R.id.submit_review_btn).performClick();
        // The thank-you alert is the AlertDialog that appears after submitting.
        AlertDialog answer = (AlertDialog) waitForDialog(AlertDialog.class);
        assertEquals("Thank you for your review", ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
        // The count rises from the hospital's 2 reviews to 3.
        assertEquals("(3 Reviews)", ((TextView) details.findViewById(R.id.facility_details_rev_num)).getText().toString());
        // the stand-in's bar shows half stars
        assertEquals(3.75f, ((RatingBar) details.findViewById(R.id.facility_details_rating_bar)).getRating(), 0.25f);

        Facility kept = stored(StaticDataManager.getInstance().getFacilities(app), "Nile Mental Health Hospital");
        assertEquals(3, kept.getTotalReviews());
        assertEquals(3.75f, kept.getRating(), 0);
        // The stored review texts are joined with commas, and the new one is appended last.
        assertTrue(kept.getReviews().endsWith(",Kind doctors"));
        // getData(0) is fetched synchronously, so the server's own copy is checked as well as the
        // local one.
        Facility onServer = stored(ApiClient.getClient().create(ApiInterface.class).getData(0).execute().body().getFacilities(),
                "Nile Mental Health Hospital");
        assertEquals(3, onServer.getTotalReviews());
        assertTrue(onServer.getReviews().endsWith(",Kind doctors"));

        // Pressing OK on the alert is expected to close the rate dialog too.
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(answer.isShowing());
        assertFalse(rate.isShowing());
    }

    @Test
    public void aFailedReviewRequestSaysSo() throws Exception {
        Dialog rate = rateNile();
        // The first submit fails with the server answering errors; the second fails with the
        // server stopped. Both must show the same toast.
        Host.answerErrors(true);
        rate.findViewById(R.id.submit_review_btn).performClick();
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Something went wrong, try again!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        Host.answerErrors(false);
        // Clearing the toasts keeps the second wait from passing on the toast left by the first
        // failure.
        ShadowToast.reset();
        server.stop();
        rate.findViewById(R.id.submit_review_btn).performClick();
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Something went wrong, try again!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After both failures the stored count is still the hospital's original 2.
        assertEquals(2, stored(StaticDataManager.getInstance().getFacilities(app), "Nile Mental Health Hospital").getTotalReviews());
    }

    /** Picks the specialty Anxiety in a filter form, or takes it off when it is picked. */
    private static void chooseAnxiety(View form) {
        form.findViewById(R.id.select_specialties_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking position 1 toggles Anxiety in the multi-choice list, so a second call on the
        // same form removes it again.
        choice.getListView().performItemClick(null, 1, 1);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the filter dialog of My facilities and gives back its filter form. */
    private View filterForm(UserFacilitiesActivity mine) {
        shadowOf(mine).clickMenuItem(R.id.action_filter);
        shadowOf(Looper.getMainLooper()).idle();
        // The form is the fragment held inside the filter dialog, found by its container id.
        return mine.getSupportFragmentManager().findFragmentById(R.id.filter_fragment).getView();
    }

    private void applyFilter(UserFacilitiesActivity mine) {
        // Requires a filter dialog already opened by filterForm; otherwise findFragmentByTag
        // returns null and this throws.
        DialogFragment filter = (DialogFragment) mine.getSupportFragmentManager().findFragmentByTag("filter_dialog");
        ((AlertDialog) filter.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myFacilitiesAreFilteredByRatingSpecialtiesPositionAndCountry() throws Exception {
        allowLocation();
        UserFacilitiesActivity mine = (UserFacilitiesActivity) open(home(), UserFacilitiesActivity.class);
        // The saved facilities come in this order, which is not alphabetical.
        assertEquals("Nile Mental Health Hospital;Dokki Psychiatric Clinic;Lotus Yoga Centre;", names(mine));

        // None: the specialty Anxiety
        View form = filterForm(mine);
        // Only the clinic lacks Anxiety, so it is the one dropped.
        chooseAnxiety(form);
        applyFilter(mine);
        assertEquals("Nile Mental Health Hospital;Lotus Yoga Centre;", names(mine));

        // Position: 5 km around a point 4.5 km south of Dokki; the form shows the kept specialty,
        // which is taken off
        form = filterForm(mine);
        // The form keeps the specialty applied last time, so the next chooseAnxiety removes it and
        // leaves the position alone as the filter.
        assertEquals("Anxiety", text(form, R.id.specialties_text_view));
        chooseAnxiety(form);
        form.findViewById(R.id.filter_dialog_map_position).performClick();
        // The fix arrives after the position mode is chosen; the default radius is 5 km, and only
        // the Dokki clinic falls inside it.
        moveTo(29.9985, 31.2123);
        assertEquals("5 km", text(form, R.id.distance_km));
        applyFilter(mine);
        assertEquals("Dokki Psychiatric Clinic;", names(mine));

        // Country: Cairo, the district Zamalek, and a rating of at least 4
        form = filterForm(mine);
        // Index 0 of the states spinner is Cairo, the first state in the picker list.
        form.findViewById(R.id.filter_dialog_map_city).performClick();
        ((Spinner) form.findViewById(R.id.states_spinner)).setSelection(0);
        form.findViewById(R.id.dis_label).performClick();
        // Tapping the district label opens a picker screen that lists the states and their
        // districts.
        Activity districts = Host.next();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup list = districts.findViewById(R.id.rv);
        assertEquals("Cairo|Zamalek|Giza|Dokki|", texts(list));
        // Child 1 is Zamalek; choosing it finishes the picker and writes the name back to the
        // form's label.
        list.getChildAt(1).performClick();
        assertTrue(districts.isFinishing());
        assertEquals("Zamalek", text(form, R.id.dis_label));
        ((SeekBar) form.findViewById(R.id.seek_bar_rating)).setProgress(8);
        applyFilter(mine);
        // Only the hospital is both in Zamalek and rated high enough.
        assertEquals("Nile Mental Health Hospital;", names(mine));

        // the shown filter outlives a rotation
        filterForm(mine);
        // The OK press after the rotation throws if the filter dialog was not restored as an
        // AlertDialog.
        mine.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void turningTheAdvancedSearchKeepsOneFormAndEndsTheWaitForAFix() throws Exception {
        allowLocation();
        home();
        // The screen is built through a controller so that it can be recreated while it waits.
        ActivityController<TabbedSearchActivity> search = Robolectric.buildActivity(TabbedSearchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        search.get().findViewById(R.id.filter_dialog_map_position).performClick();
        // Choosing the position shows a ProgressDialog while no fix has arrived yet.
        waitForDialog(ProgressDialog.class);
        search.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The fix comes only after the rotation, which is expected to end the wait.
        moveTo(30.0, 31.2);
        ViewGroup holder = search.get().findViewById(R.id.filter_fragment);
        // Exactly one child shows the form was not added a second time when the screen was
        // recreated.
        assertEquals(1, holder.getChildCount());
        // Picking a specialty on the restored form shows that it still responds.
        chooseAnxiety(holder);
        assertEquals("Anxiety", text(holder, R.id.specialties_text_view));
    }

    @Test
    public void advancedSearchListsMatchingFacilitiesOfBothKinds() throws Exception {
        TabbedSearchActivity search = (TabbedSearchActivity) open(home(), TabbedSearchActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        View form = search.findViewById(R.id.filter_fragment);
        chooseAnxiety(form);
        search.findViewById(R.id.filter_button).performClick();

        // After a search the pager moves to page 1, which holds the results.
        assertEquals(1, ((ViewPager) search.findViewById(R.id.viewpager)).getCurrentItem());
        // The results mix the facility kinds, here the alternative ones and the hospital.
        assertEquals("Lotus Yoga Centre;Art Therapy Studio;Nile Mental Health Hospital;", names(search));
        row(search, "Lotus Yoga Centre").performClick();
        Activity details = Host.next();
        assertEquals("Yoga and breathing.", text(details, R.id.facility_details_desc_tv));

        // turned, the screen's filter form still shows its results
        ActivityController<TabbedSearchActivity> turned = Robolectric.buildActivity(TabbedSearchActivity.class).setup();
        // A second screen is built and rotated before it is searched, so its form is the one
        // restored by recreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        search = turned.get();
        chooseAnxiety(search.findViewById(R.id.filter_fragment));
        search.findViewById(R.id.filter_button).performClick();
        assertEquals(1, ((ViewPager) search.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("Lotus Yoga Centre;Art Therapy Studio;Nile Mental Health Hospital;", names(search));
    }

    private List<Answer> answers(int facilityId) throws Exception {
        // Ratings are read per user, keyed by the stored profile id.
        String me = ProfileManager.getInstance(app).getId();
        // A null body, as an error answer gives, makes the next line throw NullPointerException.
        GetRatingResponse response = ApiClient.getClient().create(ApiInterface.class).getRating("get", me, facilityId).execute().body();
        return response.details;
    }

    private LinearLayout rateDialog(UserFacilitiesActivity host, int facilityId) throws Exception {
        RateDialog rate = new RateDialog();
        // The dialog gets the stored questions, this user's current answers and the facility id
        // before it is shown.
        rate.setData(StaticDataManager.getInstance().getRatingQuestions(app), answers(facilityId), facilityId);
        rate.show(host.getSupportFragmentManager(), "rate_dialog");
        shadowOf(Looper.getMainLooper()).idle();
        // The returned layout holds one row per question.
        return rate.getDialog().findViewById(R.id.questions_data);
    }

    @Test
    public void eachRatingOfAQuestionIsStoredAndShownAgain() throws Exception {
        UserFacilitiesActivity mine = (UserFacilitiesActivity) open(home(), UserFacilitiesActivity.class);
        LinearLayout questions = rateDialog(mine, 1);
        assertEquals("How helpful was the staff?|How easy was it to get an appointment?|", texts(questions));
        // Changing a bar is expected to send the answer at once; with the server answering errors,
        // the failure shows as a toast.
        Host.answerErrors(true);
        ((RatingBar) questions.getChildAt(0).findViewById(R.id.rating_bar)).setRating(2);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Unable to fetch json: HTTP 404".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        Host.answerErrors(false);
        ((RatingBar) questions.getChildAt(0).findViewById(R.id.rating_bar)).setRating(4);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !answers(1).isEmpty();
            }
        });

        // A new dialog is built from the answers now stored, so question 0 shows 4 while question
        // 1, which was never rated, shows 1.
        questions = rateDialog(mine, 1);
        assertEquals(4, ((RatingBar) questions.getChildAt(0).findViewById(R.id.rating_bar)).getRating(), 0);
        assertEquals(1, ((RatingBar) questions.getChildAt(1).findViewById(R.id.rating_bar)).getRating(), 0);

        // the shown dialog outlives a rotation
        mine.recreate();
        // The dialog shown after the rotation is the rate dialog restored by the fragment manager.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Shows the map of the stored facilities and counsellors over a screen. */
    private MapDialog showMap(FragmentActivity host) {
        MapDialog map = new MapDialog();
        // The counsellors are copied into a new ArrayList before they are handed to the dialog.
        map.setData(new FilterFacilitiesFragment.FilterData(), StaticDataManager.getInstance().getFacilities(app),
                new ArrayList<Facility>(StaticDataManager.getInstance().getCounsOrTherapists(app, 0)));
        map.show(host.getSupportFragmentManager(), "map");
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    @Test
    public void aMarkerOnTheMapOpensItsDetails() throws Exception {
        // over My facilities, the first list of this process, which leaves the specialties unset
        UserFacilitiesActivity mine = (UserFacilitiesActivity) open(home(), UserFacilitiesActivity.class);
        MapDialog map = showMap(mine);

        // The markers sit two levels below the map view, as children of its first child's first
        // child.
        ViewGroup markers = (ViewGroup) ((ViewGroup) ((ViewGroup) map.getDialog().findViewById(R.id.facility_map)).getChildAt(0)).getChildAt(0);
        assertEquals(4, markers.getChildCount());
        // Marker 2 belongs to Sara Fahmy; her details hide the survey button.
        markers.getChildAt(2).performClick();
        Activity details = Host.next();
        assertEquals("Sara Fahmy", text(details, R.id.tvTitleBar));
        assertEquals(View.GONE, details.findViewById(R.id.facility_details_survey_button).getVisibility());

        // the shown map outlives a rotation
        showMap(mine);
        // The map dialog is expected to be restored after the rotation and still showing.
        mine.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
