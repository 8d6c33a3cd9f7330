/*
 * Stand-in for Play services' Api, which is not served for the support library: it stands for a
 * service that a GoogleApiClient is built with (LocationServices.API here).
 */
package com.google.android.gms.common.api;

public final class Api {
}
