/*
 * Delayed task that AlarmManagerBroadcastReceiver posts ten minutes after an hourly beep; running
 * it calls MyApp.testHourlyBeep.
 */
package com.ralnerel.sws2.link.Receivers;

import com.ralnerel.sws2.smartwearapp.MyApp;

class HourlyBeepRunnable implements Runnable {
    final AlarmManagerBroadcastReceiver receiver;

    HourlyBeepRunnable(AlarmManagerBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        MyApp.testHourlyBeep();
    }
}
