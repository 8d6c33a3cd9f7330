/*
 * Exposes the app's custom C2D_MESSAGE permission name as a string constant inside a nested
 * permission class; neither class holds any state.
 */
package com.priravia.insight;

public final class Manifest {
    /** @noinspection WeakerAccess*/
    public Manifest() {}

    /** @noinspection WeakerAccess*/
    public static final class permission {
        public static final String C2D_MESSAGE = "com.priravia.insight.permission.C2D_MESSAGE";
        /** @noinspection WeakerAccess*/
        public permission() {}
    }
}
