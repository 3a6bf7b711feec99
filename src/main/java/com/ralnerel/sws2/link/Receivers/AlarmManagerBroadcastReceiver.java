/*
 * Receives alarm broadcasts whose "action" extra selects the work, and schedules and cancels the
 * hourly alarm that sends them. scheduleHourlyAlarm sets a one-shot wakeup alarm for the next top
 * of the hour with action "hourlybeep". When that alarm fires and AppUtils.isSwnEnabled() is true,
 * onReceive raises the hourlybeep flag, plays a beep and posts HourlyBeepRunnable ten minutes
 * later. Both alarm methods build their PendingIntent with request code 2, which is how cancel
 * finds the alarm.
 */
package com.ralnerel.sws2.link.Receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.MyApp;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
    private final int modeOne = 1;
    private final int modeTwo = 2;
    String logTag = "AlarmManagerBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.logDebug(logTag, "onReceive", "onReceive");
        Bundle bundle = intent.getExtras();
        // Broadcasts with no extras or no "action" extra are only logged.
        if (bundle != null) {
            String action = bundle.getString("action");
            if (action != null) {
                AppUtils.logDebug(logTag, "action", action);

                switch (action) {
                    case "BatteryObserver":
                        break;
                    case "hourlybeep":
                        AppUtils.logBoolean(logTag, "H.isSWNEnabled()", AppUtils.isSwnEnabled());
                        if (AppUtils.isSwnEnabled()) {
                            AppUtils.getFlag("hourlybeep").setValue(true);
                            MyApp.playAssetSound("notifsounds/beep.wav", false);
                            Handler handler = new Handler();
                            // 600000 ms is 10 minutes; the Handler is tied to the looper of the
                            // thread running onReceive, so the runnable runs on that thread.
                            handler.postDelayed(new HourlyBeepRunnable(this), 600000);
                        }
                        break;
                }
            }
        }
    }

    public void scheduleHourlyAlarm(Context context) {
        final long time = AppUtils.getCurrentTimeMillis();
        long minutes = AppUtils.getCurrentMinute();
        long sec = AppUtils.getCurrentSecond();
        AppUtils.logLong(logTag, "setOnetimeTimer minutes", minutes);
        AppUtils.logLong(logTag, "setOnetimeTimer sec", sec);
        // This is the time left until the next full hour. At minute 25, second 30 the offset is
        // 3600 - (1500 + 30) = 2070 s, so the alarm falls on the hour; at minute 0, second 0 the
        // offset is a full 3600 s.
        long alarmTime = time + ((60 * 60) - (minutes * 60 + sec)) * 1000;
        AppUtils.logLong(logTag, "setOnetimeTimer (3600 - (minutes * 60 + sec))", 3600 - (minutes * 60 + sec));
        AppUtils.logDebug(logTag, "test", AppUtils.formatTime(alarmTime, "HH:mm:ss"));
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        intent.putExtra("onetime", Boolean.TRUE);
        intent.putExtra("action", "hourlybeep");
        PendingIntent pi;
        pi = PendingIntent.getBroadcast(context, 2, intent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Wakes up the device in Doze Mode
            alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pi);
        } else {
            // Wakes up the device in Idle Mode
            alarm.set(AlarmManager.RTC_WAKEUP, alarmTime, pi);
        }
    }

    public void cancelHourlyAlarm(Context context) {
        // PendingIntent matching ignores extras, so this bare intent with the same component and
        // request code 2 refers to the alarm set in scheduleHourlyAlarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 2,
                new Intent(context, AlarmManagerBroadcastReceiver.class), 0);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pi);
    }
}
