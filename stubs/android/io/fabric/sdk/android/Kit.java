/*
 * Stand-in for Fabric's Kit, which no reachable registry serves: a component that Fabric.with
 * starts (Crashlytics here).
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
