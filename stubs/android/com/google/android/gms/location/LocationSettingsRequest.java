/*
 * Stand-in for Play services' LocationSettingsRequest, which is not served for the support library:
 * the location requests whose device settings are checked. The check answers from the device's
 * providers alone, so nothing is kept.
 */
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
