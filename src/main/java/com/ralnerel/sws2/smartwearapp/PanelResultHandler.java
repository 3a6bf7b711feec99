/*
 * Only result code 2 resets the app state and then refreshes the main screen; any other result is
 * ignored.
 */
package com.ralnerel.sws2.smartwearapp;

import com.ralnerel.sws2.link.notification.ResultCallback;

class PanelResultHandler implements ResultCallback {
    final MainScreen host;

    PanelResultHandler(MainScreen host) { this.host = host; }

    @Override
    public void onResult(int result) {
        if (result == 2) {
            AppUtils2.resetState(host.context);
            host.refresh();
        }
    }
}
