/* Stand-in for Google Play Services (the host program and a paired watch are not here): only the members the app calls, under their real names. */
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class ActivityRecognitionApi {
    /** Where the host sends each ActivityRecognitionResult; null until updates are requested. */
    public PendingIntent updatesIntent;

    public PendingResult<Status> requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis, PendingIntent callbackIntent) {
        // The interval and client are ignored; only the intent is kept.
        updatesIntent = callbackIntent;
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}
