/*
 * Stand-in for Play services' Result, which is not served for the support library: what a
 * PendingResult delivers, read through its Status.
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
