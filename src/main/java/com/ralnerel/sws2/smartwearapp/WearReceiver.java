package com.ralnerel.sws2.smartwearapp;

import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

/**
 * Handles command broadcasts for WearActivity, keyed by the "Message" extra. It covers icon
 * refreshes, passing data on to be sent, exiting, holding or releasing a screen wake lock, and
 * registering or unregistering the compass listener. The wake lock, power manager and current
 * activity are static fields of WearActivity, so every instance shares them. A null message is
 * logged and ignored.
 */
class WearReceiver extends BroadcastReceiver {
    final WearActivity activity;

    WearReceiver(WearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("Message");
        // The message is logged before the null check, so a null value is logged too.
        AppUtils.logValue(context, activity.tag, "BroadcastReceiver", message);

        if (message != null) {
            // This switch and the if chain below are checked one after the other; their message
            // names do not overlap, so each message takes at most one action.
            switch(message) {
                case "updateIcone":
                    activity.updateTopImage();
                    break;

                case "setAloudIcone":
                    activity.updateBottomImage();
                    break;
            }

            if (message.equals("Send")) {
                String data = intent.getStringExtra("Data");
                // The "Data" extra may be null; it is handed on unchanged.
                activity.sendAsync(data);

            } else if (message.equals("shieldlock")) {
                // nothing to do here
            } else if (message.equals("exit")) {
                activity.exitApp();
            } else if (message.equals("exit2")) {
                activity.finish();
            } else if (message.equals("STAYON")) {
                // A STAYON while the lock is held keeps it; otherwise a new lock keeps the screen
                // bright and wakes it.
                if (WearActivity.wakeLock == null || !WearActivity.wakeLock.isHeld()) {
                    WearActivity.wakeLock = WearActivity.powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bbbb");
                    WearActivity.wakeLock.acquire();
                }
            } else if (message.equals("STAYONOFF")) {
                AppUtils.logValue(context, activity.tag, "STAYONOFF", "STAYONOFF");
                // Wake locks are reference counted by default, so one release balances one
                // acquire; a lock that is not held (never acquired or released) is left alone.
                if (WearActivity.wakeLock != null && WearActivity.wakeLock.isHeld()) {
                    WearActivity.wakeLock.release();
                }
            } else if (message.equals("GPSON")) {
                // The current activity is cast to SensorEventListener and receives compass events
                // at the normal rate.
                activity.sensorManager.registerListener((SensorEventListener) WearActivity.currentActivity, activity.compassSensor, SensorManager.SENSOR_DELAY_NORMAL);

            } else if (message.equals("GPSOFF")) {
                try {
                    // A NullPointerException here is logged rather than thrown.
                    activity.sensorManager.unregisterListener((SensorEventListener) WearActivity.currentActivity);
                }catch(NullPointerException e) {
                    AppUtils.logValue(context, activity.tag,"mSensorManager", "error");
                }
            } else if (message.equals("STAYONOFFONCE")) {
                // Same release as STAYONOFF, followed by exiting the app.
                if (WearActivity.wakeLock != null && WearActivity.wakeLock.isHeld()) {
                    WearActivity.wakeLock.release();
                }
                AppUtils.logValue(context, activity.tag, "STAYONOFFONCE", "STAYONOFFONCE");
                activity.exitApp();

            } else if (message.equals("setrecentapps")) {
                try {
                    // The app's own uid and package name are needed to query its usage-stats
                    // app-op; checkOpNoThrow returns a mode instead of throwing, and a missing
                    // package is ignored.
                    ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                    AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, info.uid, info.packageName);
                } catch (PackageManager.NameNotFoundException e) {
                }

            } else if (message.equals("itemvibrate")) {
                intent.getStringExtra("data");
            } else if (message.equals("startservices")) {
                AppUtils.launchActivity(context, LaunchServicesActivity.class);
            }
        }
    }
}
