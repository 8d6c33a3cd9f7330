/*
 * Robolectric tests of the app's entry flow: a fresh start lands on the login screen, and a
 * signed-in practitioner can reach every drawer screen, settings and logout. Each test sets up the
 * stub API and process through Host, builds SplashActivity, and takes each newly started screen
 * from Host.next(). Because each screen change is read from Host.next() in turn, the order of
 * clicks and reads matters. The static login helper is reused by the other activity tests in this
 * package to reach the home screen.
 */
package com.priravia.insight.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.priravia.insight.Host;
import com.priravia.insight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Runs before each test, so Host.api() and Host.startProcess() are in place before any
     * activity is built.
     */
    @Before
    public void setUp() throws Exception {
        Host.api();
        Host.startProcess();
    }

    private Activity start() throws Exception {
        // The splash activity only serves to launch the next screen; the test goes on with the
        // activity it started, not with the splash itself.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return Host.next();
    }

    static Activity login(String email, String password) throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity auth = Host.next();
        ((EditText) auth.findViewById(R.id.username_input_field)).setText(email);
        ((EditText) auth.findViewById(R.id.password_input_field)).setText(password);
        auth.findViewById(R.id.login_sign_in_button).performClick();
        // The sign-in answer comes back asynchronously, so this polls until an AlertDialog is the
        // latest dialog and is showing, then presses its positive button and returns the activity
        // started after that, which callers use as the home screen.
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return Host.next();
    }

    @Test
    public void aNewUserIsTakenToTheLoginScreen() throws Exception {
        Activity auth = start();
        assertTrue(auth instanceof AuthActivity);
        assertNotNull(auth.findViewById(R.id.username_input_field));
    }

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        Activity home = login("practitioner@example.com", "practitioner123");
        Class<?>[] screens = {HomeActivity.class, MentalFacilitiesActivity.class, AltFacilitiesActivity.class,
                BehaviouralFacilitiesActivity.class, SupportGroupsActivity.class, MeetingsActivity.class};
        ListView items = home.findViewById(R.id.navbar_items);
        // Drawer position i is clicked with id i and must open screens[i]; for example position 4
        // must open SupportGroupsActivity, so the array order has to match the drawer's item
        // order.
        for (int i = 0; i < screens.length; i++) {
            items.performItemClick(null, i, i);
            Activity screen = Host.next();
            assertEquals(screens[i], screen.getClass());
            assertFalse(screen.isFinishing());
        }
        // Settings and logout sit outside the drawer list and are checked after it; logout is
        // expected to lead back to AuthActivity.
        home.findViewById(R.id.settings_button).performClick();
        assertEquals(SettingsActivity.class, Host.next().getClass());
        home.findViewById(R.id.logout_button).performClick();
        assertEquals(AuthActivity.class, Host.next().getClass());
    }
}
