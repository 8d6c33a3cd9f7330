/*
 * Stand-in for Fabric, which no reachable registry serves. Crash reporting has nowhere to report to
 * here, so with(..) starts nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static final Fabric instance = new Fabric();

    public static Fabric with(Context context, Kit... kits) {
        return instance;
    }
}
