package com.priravia.insight.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small text helpers and the intents for mail, phone and web links used by the detail screens.
 */
public class Tools {

    /**
     * "hello world" gives "Hello world". Null and "" are returned unchanged.
     */
    public static String capitalizeFirstChar(String s) {
        if (s == null || s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * A mailto intent addressed to email with the given subject, for the user's mail app.
     */
    public static Intent createMailIntent(Context context, String email, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        return intent;
    }

    /**
     * Opens the dialer with the number filled in; nothing is called until the user confirms.
     */
    public static Intent createPhoneIntent(String phone) {
        return new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
    }

    /**
     * True for null, "" and text made of blanks only.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Reads a raw resource as UTF-8 text. A read error gives "".
     */
    public static String readTextFromRaw(Context context, int rawRes) {
        InputStream in = context.getResources().openRawResource(rawRes);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * String.replace that passes null through instead of throwing.
     */
    public static String safeReplace(String s, char from, char to) {
        return s == null ? null : s.replace(from, to);
    }

    /**
     * Opens url in a browser. A link without a scheme, such as "www.example.com", gets "http://".
     * An empty link does nothing; without a browser a short message is shown.
     */
    public static void tryOpenSite(Context context, String url) {
        if (isEmpty(url)) return;
        url = url.trim();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application can open this link", Toast.LENGTH_SHORT).show();
        }
    }
}
