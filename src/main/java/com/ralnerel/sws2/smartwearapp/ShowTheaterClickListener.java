/*
 * Stores the already-toggled switch state before the update; unlike the heart and steps switches,
 * it does not rebuild the rows.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

/**
 * Persists the theater mode switch state under "showtheater", then pushes a watch battery update.
 */
class ShowTheaterClickListener implements View.OnClickListener {
    final PhoneActivity activity;

    ShowTheaterClickListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils2.setBoolean("showtheater", activity.theaterSwitch.isChecked());
        MyApp.updateWatchBattery();
    }
}
