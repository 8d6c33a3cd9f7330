package com.priravia.insight;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.priravia.insight.manager.AuthManager;
import com.priravia.insight.manager.LocationsManager;
import com.priravia.insight.manager.ProfileManager;
import com.priravia.insight.manager.StaticDataManager;
import com.priravia.insight.manager.SurveyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stub.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the tests: the API stand-in, which the app reaches
 * through its base-URL setting, the process start that creates the manifest's content providers,
 * the services that the app starts, and the main looper while replies arrive.
 */
public final class Host {
    private static ApiServer server;

    /** A freshly seeded stand-in, on the same port for the whole run (image roots keep it). */
    public static synchronized ApiServer api() throws Exception {
        int port = 0;
        if (server != null) {
            port = server.port();
            server.stop();
        }
        server = ApiServer.start(port);
        System.setProperty("insight.api", server.url());
        return server;
    }

    /** While on, every API call gets an HTTP error status (the stand-in's 404 for an unknown path), with no body. */
    public static void answerErrors(boolean on) {
        System.setProperty("insight.api", server.url() + (on ? "down/" : ""));
    }

    /** Clicks while every call gets an error status, then waits for the toast that the error reply brings. */
    public static void errorAfter(View button, String toast) throws Exception {
        answerErrors(true);
        int shown = ShadowToast.shownToastCount();
        button.performClick();
        until(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        answerErrors(false);
    }

    /** A new process: no singletons of an earlier one, then the manifest's content providers. */
    public static void startProcess() throws Exception {
        for (Class<?> manager : new Class<?>[]{ProfileManager.class, AuthManager.class, StaticDataManager.class,
                LocationsManager.class, SurveyManager.class}) {
            Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Robolectric.buildContentProvider(FirebaseInitProvider.class).create();
    }

    /** Creates, starts and resumes the activity that the app started last. */
    public static Activity next() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Runs each service that the app has started, as the manifest resolves it. */
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            Class<? extends android.app.Service> service =
                    Class.forName(info.serviceInfo.name).asSubclass(android.app.Service.class);
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting");
    }
}
