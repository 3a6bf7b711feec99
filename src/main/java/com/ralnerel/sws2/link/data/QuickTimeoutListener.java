/*
 * Receives the time chosen in a time picker opened from QuickSettingsActivity and stores it as one
 * of two stay-on timeouts, picked by the activity's current action, then sends the settings.
 */
package com.ralnerel.sws2.link.data;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.MyApp;

class QuickTimeoutListener implements TimePickerDialog.OnTimeSetListener {

    final QuickSettingsActivity owner;

    QuickTimeoutListener(QuickSettingsActivity quickSettingsActivity) {
        this.owner=quickSettingsActivity;
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hours, int minutes, int seconds)
    {
        String action;
        // An hours value of -1 skips saving.
        if (hours != -1)
        {
            // The minutes parameter is reused to hold total seconds: 2 minutes 30 seconds become
            // 150; the hours value is not added.
            minutes=(minutes * 60 + seconds);
            action = owner.getCurrentAction();
            // Both cases save the value locally and as an Int setting before sendSettings; only
            // quick_stayon also updates the watch battery, and any other action does nothing.
            switch (action)
            {
                case "quick_stayon":
                    AppUtils.saveInt("stayontimeout", minutes);
                    AppUtils.saveSetting(MyApp.appContext, "Int", "stayontimeout", String.valueOf(minutes));
                    AppUtils.sendSettings();
                    MyApp.updateWatchBattery();
                    AppUtils.logEvent("Action", "quick_stayon");
                    break;
                case "quick_stayonm":
                    AppUtils.saveInt("stayontimeoutm", minutes);
                    AppUtils.saveSetting(MyApp.appContext, "Int", "stayontimeoutm", String.valueOf(minutes));
                    AppUtils.sendSettings();
                    AppUtils.logEvent("Action", "quick_stayonm");
                    break;
            }
        }
    }
}
