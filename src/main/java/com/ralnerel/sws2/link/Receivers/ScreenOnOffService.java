/*
 * Long-running service that listens for screen on and off broadcasts through ShowClockAtStartup
 * and, when the low battery alert is enabled, for battery changes through LowBattery. onCreate
 * registers the receivers and raises the ScreenOnOffServiceRunning and ScreenOnOffServiceOn
 * preferences; onDestroy clears them and unregisters what was registered.
 */
package com.ralnerel.sws2.link.Receivers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.MyApp;

public class ScreenOnOffService extends Service {
    private Context appContext;
    private String logTag = "ScreenOnOffService";
    private BroadcastReceiver screenReceiver;
    private BroadcastReceiver lowBatteryReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        AppUtils.setBooleanPref(appContext, "ScreenOnOffServiceRunning", true);
        String deviceType = AppUtils.getStringPref(appContext, "devicetype", "-1");
        // Throws NumberFormatException if the stored device type is not an integer; the "-1"
        // default parses.
        int devicetype = Integer.parseInt(deviceType);
        AppUtils.logEvent(appContext, logTag, "ScreenOnOffService", "ServiceStarted launcherwear");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on and off broadcasts reach only receivers registered at runtime, which is why
        // this receiver is registered here rather than declared.
        screenReceiver = new ShowClockAtStartup();
        registerReceiver(screenReceiver, filter);
        MyApp.registerOnOff = true;
        // This is checked only at creation, so changing the alert setting later takes effect on
        // the next service start.
        if (AppUtils.isLowBatteryAlertEnabled()) {
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        lowBatteryReceiver = new LowBattery();
        registerReceiver(lowBatteryReceiver, batteryFilter);
        }

        AppUtils.setBooleanPref(appContext, "ScreenOnOffServiceOn", true);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppUtils.logEvent(appContext, logTag, "ScreenOnOffService", "ServiceStarted");
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and re-registers the receivers.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.saveBooleanPref(appContext, "ScreenOnOffServiceRunning", false);
        AppUtils.setBooleanPref(appContext, "ScreenOnOffServiceOn", false);
        unregisterReceiver(screenReceiver);
        // This is null when the alert was disabled at creation, so there is nothing to unregister.
        if (lowBatteryReceiver != null) {
            unregisterReceiver(lowBatteryReceiver);
        }
    }
}
