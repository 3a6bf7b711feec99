/*
 * Receiver for screen on and off broadcasts, registered by ScreenOnOffService. It forwards each
 * change to MyApp and, on screen on, starts WidgetsService when that service is not already
 * running.
 */
package com.ralnerel.sws2.link.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnerel.sws2.link.Overlay.WidgetsService;
import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.MyApp;

public class ShowClockAtStartup extends BroadcastReceiver {
    private String logTag = "ShowClockAtStartup";
    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.logDebug(logTag, "MyApp.registeronoff", MyApp.registerOnOff);
        MyApp.logZenModeState();
        // The action comes from the registered filter, so only these two values arrive; an intent
        // without an action would throw here.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            MyApp.onScreenOn();
            // start WidgetsService only if not already running
            Boolean widgetsServiceRunning = AppUtils.isServiceRunning(context, WidgetsService.class);
            if (!widgetsServiceRunning) {
                Intent service = new Intent(context, WidgetsService.class);
                context.startService(service);
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            MyApp.onScreenOff();

        }
    }
}
