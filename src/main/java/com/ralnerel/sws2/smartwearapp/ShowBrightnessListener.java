/*
 * On click, saves the brightness switch state as "showbrightness" before calling
 * MyApp.updateWatchBattery, so the update runs after the new value is stored.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

class ShowBrightnessListener implements View.OnClickListener {
    final PhoneActivity activity;

    ShowBrightnessListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        AppUtils2.setBoolean("showbrightness", activity.brightnessSwitch.isChecked());
        MyApp.updateWatchBattery();
    }
}
