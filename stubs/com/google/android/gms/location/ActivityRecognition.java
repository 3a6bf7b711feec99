/* Stand-in for Google Play Services (the host program and a paired watch are not here): only the members the app calls, under their real names. */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class ActivityRecognition {
    public static final Api<Object> API = new Api<>();
    public static final ActivityRecognitionApi ActivityRecognitionApi = new ActivityRecognitionApi();

    private ActivityRecognition() {
    }
}
