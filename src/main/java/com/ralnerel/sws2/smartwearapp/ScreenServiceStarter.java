package com.ralnerel.sws2.smartwearapp;

import android.content.Intent;

import com.ralnerel.sws2.link.Receivers.ScreenOnOffService;

/**
 * Runnable that starts ScreenOnOffService with the application context unless AppUtils reports it
 * already running; the check result is logged.
 */
class ScreenServiceStarter implements Runnable {
    final MyApp app;

    ScreenServiceStarter(MyApp app) {
        this.app = app;
    }

    @Override
    public void run() {
        Boolean isRunning = AppUtils.isServiceRunning(MyApp.appContext, ScreenOnOffService.class);
        AppUtils.logFlag(MyApp.logTag, "isMyServiceRunning ScreenOnOffService", isRunning);
        // Skipping a running service avoids another startService call, which would deliver it a
        // new start command.
        if (!isRunning) {
            MyApp.appContext.startService(new Intent(MyApp.appContext, ScreenOnOffService.class));
        }
    }
}
