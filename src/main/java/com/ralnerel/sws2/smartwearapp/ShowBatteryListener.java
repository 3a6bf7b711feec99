/*
 * On each click, stores the battery switch state under "showbatt", then calls
 * MyApp.updateWatchBattery to refresh the watch battery info.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

class ShowBatteryListener implements View.OnClickListener{
    final PhoneActivity activity;

    ShowBatteryListener (PhoneActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils2.setBoolean("showbatt", activity.batteryEnabledSwitch.isChecked());
        MyApp.updateWatchBattery();
    }
}
