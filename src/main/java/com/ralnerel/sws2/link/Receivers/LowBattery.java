/*
 * Turns each battery broadcast into a whole percentage and raises at most one vibrate-and-toast
 * alert per discharge. A static flag records whether the alert has already fired.
 */
package com.ralnerel.sws2.link.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.Toast;

import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.R;

/**
 * Low-battery alert (ScreenOnOffService registers it when the alert is enabled): vibrates and
 * shows the level once when the battery drops to lowLevel while not plugged in.
 */
public class LowBattery extends BroadcastReceiver {
    // the level at which Android itself warns
    static final int lowLevel = 15;
    /**
     * Static, so every instance shares the one-alert state and it lasts between broadcasts for as
     * long as the process lives.
     */
    static Boolean alerted = false;
    private String logTag = "LowBattery";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Multiplying before dividing keeps precision in integer arithmetic: level 7 on scale 50
        // gives 700 / 50 = 14. With the default scale of 100, a missing level gives -1.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        boolean plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;

        // One alert per discharge: it is armed again once the battery is plugged in or back above
        // the level.
        if (plugged || level > lowLevel) {
            alerted = false;
        } else if (!alerted && level >= 0) {
            alerted = true;
            AppUtils.logDebug(logTag, "low battery", String.valueOf(level));
            AppUtils.vibrate(context, 500);
            Toast.makeText(context, context.getString(R.string.label_battery) + " " + level + "%", Toast.LENGTH_LONG).show();
        }
    }
}
