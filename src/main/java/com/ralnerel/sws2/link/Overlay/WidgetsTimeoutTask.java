package com.ralnerel.sws2.link.Overlay;

import com.ralnerel.sws2.smartwearapp.AppUtils2;
import com.ralnerel.sws2.smartwearapp.MyApp;

/**
 * Fires the timeout only if MyApp.offTimeToken still equals the token captured when scheduled, so a
 * newer offTimeToken turns older tasks into no-ops.
 */
final class WidgetsTimeoutTask implements Runnable {
    final String expectedToken;
    final SlideAppView view;

    WidgetsTimeoutTask(String token, SlideAppView view) {
        super();
        expectedToken = token;
        this.view = view;
    }

    public void run() {
        AppUtils2.log(SlideViewService.tag, "TimeOut2 offtime", MyApp.offTimeToken);
        // expectedToken must be non-null. A null offTimeToken simply fails the comparison.
        if (expectedToken.equals(MyApp.offTimeToken)) {
            SlideViewService.onTimeout(view);
        }
    }
}
