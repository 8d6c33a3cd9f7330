/*
 * Stand-in for Play services' CameraUpdate (maps), which is not served for the support library: a
 * camera centre and zoom to move a map to.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
