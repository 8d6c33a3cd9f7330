/*
 * Acts as a device launcher inside a Robolectric run with native graphics, so views really draw.
 * Once Host has prepared the process, it resolves the launcher component, builds that activity,
 * and reports the activity Host.next() then returns: its class, the visible texts and hints of its
 * decor view, and a PNG of that view.
 */
package com.priravia.insight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, not a test: does the host's part. It starts the API stand-in, launches the activity
 * that the manifest names as launcher, follows it to the screen it opens, prints that screen's
 * activity and texts, and writes target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        System.out.println("API stand-in at " + Host.api().url());
        Host.startProcess();
        Host.runStartedServices();
        // getLaunchIntentForPackage gives null if no MAIN/LAUNCHER activity is declared, and
        // getComponent below would then throw.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> first =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Launcher: " + first.getName());
        Robolectric.buildActivity(first, launcher).setup();
        Activity screen = Host.next();

        System.out.println("Screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        print(root);
        // The decor view has a size only because setup laid it out; createBitmap throws for a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    /**
     * isShown is false under any hidden parent, so returning here skips whole hidden subtrees.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        // Text wins over hint: a hint prints in brackets only when the text is empty.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("  [" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
