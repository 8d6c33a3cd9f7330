/*
 * Stand-in for Play services' MapsInitializer, which is not served for the support library. The
 * stand-in map needs no setting up, so it always answers 0 (success).
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
