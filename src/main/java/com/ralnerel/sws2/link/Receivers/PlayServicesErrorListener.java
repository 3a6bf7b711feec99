/*
 * Connection-failure listener for the shared Wearable API client built in
 * SendMessageService.connectApiClient.
 */
package com.ralnerel.sws2.link.Receivers;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.R;

final class PlayServicesErrorListener implements GoogleApiClient.OnConnectionFailedListener {
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Matches on the result's text rather than its error code; only an outdated Play services
        // install shows a message and sets the playserviceoutofdate preference, and other failures
        // are ignored.
        if (result.toString().contains("SERVICE_VERSION_UPDATE_REQUIRED")) {
            AppUtils.showMessage(SendMessageService.appContext, R.string.servicetoupdate);
            AppUtils.setBooleanPref(SendMessageService.appContext,"playserviceoutofdate", true);
        }
    }
}
