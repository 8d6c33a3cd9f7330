/*
 * Stand-in for Play services' BitmapDescriptorFactory (maps), which is not served for the support
 * library: makes default marker icons of a hue (0 red, 120 green, 240 blue).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
