/*
 * Stand-in for Play services' LocationServices, which is not served for the support library: the
 * location api to build a GoogleApiClient with, and its settings check.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api API = new Api();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }
}
