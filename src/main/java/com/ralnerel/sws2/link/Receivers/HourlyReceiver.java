/*
 * Gives MyApp schedule and cancel entry points, each passing its Context straight to the inherited
 * hourly-alarm helper of AlarmManagerBroadcastReceiver.
 */
package com.ralnerel.sws2.link.Receivers;

import android.content.Context;

/**
 * The hourly alarm as MyApp drives it: arm or cancel the alarm at the next full hour.
 */
public class HourlyReceiver extends AlarmManagerBroadcastReceiver {

    public void schedule(Context context) {
        scheduleHourlyAlarm(context);
    }

    public void cancel(Context context) {
        cancelHourlyAlarm(context);
    }
}
