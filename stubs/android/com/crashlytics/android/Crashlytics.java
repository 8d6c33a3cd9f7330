/*
 * Stand-in for Fabric's Crashlytics kit, which no reachable registry serves. It does nothing: crashes
 * are not reported anywhere.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
