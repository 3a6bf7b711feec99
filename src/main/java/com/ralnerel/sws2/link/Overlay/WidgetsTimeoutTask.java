package com.ralnerel.sws2.link.Overlay;

import com.ralnerel.sws2.smartwearapp.AppUtils2;
import com.ralnerel.sws2.smartwearapp.MyApp;

/**
 * Fires the timeout only if MyApp.offTime still equals the token captured when scheduled, so a
 * newer offTime turns older tasks into no-ops.
 */
final class WidgetsTimeoutTask implements Runnable {
    final String expectedToken;
    final TouchArea widgetsService;

    WidgetsTimeoutTask(String token, TouchArea area) {
        super();
        expectedToken = token;
        widgetsService = area;
    }

    public void run() {
        AppUtils2.log(ServiceMessageReceiver.tag, "TimeOut2 offtime", MyApp.offTime);
        // expectedToken must be non-null. A null offTime simply fails the comparison.
        if (expectedToken.equals(MyApp.offTime)) {
            ServiceMessageReceiver.onTimeout(widgetsService);
        }
    }
}
