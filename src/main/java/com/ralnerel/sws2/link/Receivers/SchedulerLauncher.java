/*
 * Broadcast receiver that, when the app is enabled, records once whether it runs on a watch and
 * starts ScreenOnOffService if that service is not already running.
 */
package com.ralnerel.sws2.link.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.ralnerel.sws2.smartwearapp.AppUtils;

public class SchedulerLauncher extends BroadcastReceiver {
    private String logTag = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.logEvent(context, logTag, "SchedulerLauncher", "launcherwear");
        // When the app is disabled, nothing happens beyond the log line above.
        if (AppUtils.isAppEnabled(context)) {

            // "-1" marks an unset device type, so detection runs only until a value is stored: "2"
            // for a watch UI mode and "0" for anything else.
            if (AppUtils.getStringPref(context, "devicetype", "-1").equals("-1")) {
                // are we running in a wear device?
                boolean isWearDevice = ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_WATCH);
                if (isWearDevice) {
                    AppUtils.putStringPref(context, "devicetype", "2");
                } else {
                    AppUtils.putStringPref(context, "devicetype", "0");
                }
            }
            // start ScreenOnOffService only if not already running
            Boolean screenOnOffServiceRunning = AppUtils.isServiceRunning(context, ScreenOnOffService.class);
            if (!screenOnOffServiceRunning) {
                Intent service = new Intent(context, ScreenOnOffService.class);
                context.startService(service);
            }
            Boolean sendMessageServiceRunning = AppUtils.isSendMessageServiceRunning(context);
            if (!sendMessageServiceRunning ) {
            }
        }
    }
}
