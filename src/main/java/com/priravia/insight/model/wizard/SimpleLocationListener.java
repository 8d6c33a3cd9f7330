/*
 * Callback that receives a new Location when the position changes.
 */
package com.priravia.insight.model.wizard;

import android.location.Location;

public interface SimpleLocationListener {
    void onLocationChanged(Location location);
}
