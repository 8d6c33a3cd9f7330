/*
 * Stand-in for Play services' Marker (maps), which is not served for the support library: a marker
 * added to a GoogleMap. Markers are equal only to themselves, so they can key a map.
 */
package com.google.android.gms.maps.model;

public final class Marker {
}
