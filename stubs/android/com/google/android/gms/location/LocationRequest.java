/*
 * Stand-in for Play services' LocationRequest, which is not served for the support library: the
 * accuracy and intervals that a location settings check is asked about. The check answers from the
 * device's providers alone, so nothing is kept.
 */
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
