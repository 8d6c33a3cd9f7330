/*
 * Stand-in for Play services' PendingResult, which is not served for the support library. The
 * stand-in calls answer at once, so the result is already known and is handed to the callback as
 * soon as it is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
