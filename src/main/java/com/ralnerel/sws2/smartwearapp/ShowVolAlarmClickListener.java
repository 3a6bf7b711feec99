/*
 * Stores the already-toggled switch state before the update; the rows are not rebuilt, unlike with
 * the heart and steps switches.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

/**
 * Persists the alarm volume switch state under "showvolalarm", then pushes a watch battery update.
 */
class ShowVolAlarmClickListener implements View.OnClickListener {
    final PhoneActivity activity;

    ShowVolAlarmClickListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils2.setBoolean("showvolalarm", activity.volumeAlarmSwitch.isChecked());
        MyApp.updateWatchBattery();
    }
}
