/* Stand-in for Google Play Services (the host program and a paired watch are not here): only the members the app calls, under their real names. */
package com.google.android.gms.common.api;

/** The stand-in's calls finish at once, so the result is already there. */
public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        // The callback runs at once on the calling thread, not later as in Play Services.
        callback.onResult(result);
    }
}
