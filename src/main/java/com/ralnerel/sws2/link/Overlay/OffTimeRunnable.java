/*
 * Delayed task that hides the overlay only if the token it captured still equals
 * MyApp.offTimeToken, so a newer request that changes the token turns older runs into no-ops.
 */
package com.ralnerel.sws2.link.Overlay;

import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.MyApp;

final class OffTimeRunnable implements Runnable {
    final String offToken;

    final SlideAppView overlay;

    OffTimeRunnable(String token, SlideAppView view) {
        offToken = token;
        overlay = view;
    }

    @Override
    public void run() {
        AppUtils.logMessage(SlideViewService.logTag, "TimeOut2 offtime", MyApp.offTimeToken);
        // Only hide if no newer off-time request replaced this one
        if (offToken.equals(MyApp.offTimeToken))
        {
            SlideViewService.hideOverlay(overlay);
        }
    }
}
