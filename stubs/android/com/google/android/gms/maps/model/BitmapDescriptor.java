/*
 * Stand-in for Play services' BitmapDescriptor (maps), which is not served for the support library:
 * a marker icon, here the hue of a default marker.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
