/*
 * Turns each battery broadcast into a signed percent, negative while charging or full on charge,
 * and acts only when it differs from the last one. On the watch it creates or updates MyApp's
 * battery observer and sends the state to the phone; sendWatchState reads the stored battery
 * record back, derives icon state, text and level, and adds the three stream volumes and theater
 * mode.
 */
package com.ralnerel.sws2.link.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.provider.Settings;

import com.ralnerel.sws2.link.data.BatteryObserver;
import com.ralnerel.sws2.smartwearapp.AppUtils2;
import com.ralnerel.sws2.smartwearapp.MyApp;

/**
 * Battery state of this device (MyApp registers it for ACTION_BATTERY_CHANGED). The watch records
 * each new level in MyApp's battery history and reports its state to the phone, which shows it
 * in its status notification (RequestHandler "WatchState" -> MyApp.setWatchState).
 */
public class BatteryReceiver extends BroadcastReceiver {
    static String logTag = "BatteryReceiver";
    // last level seen, negative while charging
    static int lastRecord = Integer.MIN_VALUE;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Integer percent of the reported scale: level 45 on scale 50 gives 90; a missing level
        // gives -1 on the default scale.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Charging at 80 gives -80, so plugging in at the same level still counts as a change; at
        // 0 both states give 0.
        int record = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) ? -level : level;

        // The broadcast also comes for temperature and voltage changes: only a new level or
        // charging state is recorded.
        if (record != lastRecord) {
            lastRecord = record;
            AppUtils2.logValue(logTag, "battery", record);

            // The phone's status shows the watch battery, so only the watch keeps a history.
            if (AppUtils2.isWatch()) {
                if (MyApp.batteryObserver == null) {
                    // a new observer records the first reading itself
                    MyApp.ensureBatteryObserver();
                } else {
                    MyApp.updateBatteryObserver();
                }
                sendWatchState();
            }
        }
    }

    /**
     * Sends the watch battery history plus the values MyApp.setWatchState stores on the phone:
     * the icon state (0..9 by tens of percent, negative while charging, as
     * buildStatusNotification draws it), the level text, the level (-100 when full on the
     * charger), the ring, media and alarm volumes and theater mode.
     */
    public static void sendWatchState() {
        // The stored record must parse as an int, or parseInt throws. Example: -57 gives level 57
        // and icon state -5; -3 gives icon state 0, turned into -1 so charging stays visible; 100
        // gives min(9, 10) = 9.
        int record = Integer.parseInt(AppUtils2.getBatteryRecord());
        int level = Math.abs(record);
        int iconState = Math.min(9, level / 10);
        if (record < 0) {
            iconState = -Math.max(1, iconState);
        }

        // A new BatteryObserver built from the observer's JSON string carries the history; the
        // keys below are added to it.
        BatteryObserver state = new BatteryObserver(MyApp.getBatteryObserver().toJsonString());
        state.put("WatchIconState", String.valueOf(iconState));
        state.put("WatchIconText", level + "%");
        // -100 marks full on the charger: record -100 sends -100, while 100 unplugged sends 100
        // and -99 sends 99.
        state.put("WatchBattLevel", String.valueOf(record < 0 && level >= 100 ? -100 : level));
        // the volumes as fractions of their maximum, and theater mode, which the phone shows too
        AudioManager audio = (AudioManager) MyApp.appContext.getSystemService(Context.AUDIO_SERVICE);
        String[] volumeKeys = {"WatchRinglevel", "WatchMedialevel", "WatchAlarmlevel"};
        int[] streams = {AudioManager.STREAM_RING, AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM};
        for (int i = 0; i < streams.length; i++) {
            // Float division: volume 5 of 15 gives "0.33333334".
            state.put(volumeKeys[i], String.valueOf((float) audio.getStreamVolume(streams[i]) / audio.getStreamMaxVolume(streams[i])));
        }
        // Sent as "true" or "false"; only a setting value of 1 counts as on, and an unset value
        // counts as off.
        state.put("TheaterMode", String.valueOf(Settings.Global.getInt(MyApp.appContext.getContentResolver(), "theater_mode_on", 0) == 1));
        AppUtils2.sendMessage("WatchState", state.toJsonString());
    }
}
