/*
 * The switch has already toggled when the click arrives, so isChecked gives the new state. It is
 * stored first, so the update and the rebuild that follow run after the write.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

/**
 * Persists the heart rate switch state under "showheart", pushes a watch battery update, and rebuilds the rows
 * so the heart rate text turns to "off" or back to its value.
 */
class ShowHeartClickListener implements View.OnClickListener {
    final PhoneActivity activity;

    ShowHeartClickListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils2.setBoolean("showheart", activity.heartSwitch.isChecked());
        MyApp.updateWatchBattery();
        activity.setupLayout();
    }
}
