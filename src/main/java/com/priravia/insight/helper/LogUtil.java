package com.priravia.insight.helper;

import android.util.Log;

/**
 * Debug logging shortcut used by the list screens and their adapters.
 */
public class LogUtil {

    public static void Print(String tag, String message) {
        Log.d(tag, message);
    }
}
