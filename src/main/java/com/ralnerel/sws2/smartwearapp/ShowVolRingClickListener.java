/*
 * Writes the already-toggled switch state first, then asks for the update; unlike heart and steps,
 * the rows are not rebuilt.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

/**
 * Persists the ring volume switch state under "showvolring", then pushes a watch battery update.
 */
class ShowVolRingClickListener implements View.OnClickListener {
    final PhoneActivity activity;

    ShowVolRingClickListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils2.setBoolean("showvolring", activity.volumeRingSwitch.isChecked());
        MyApp.updateWatchBattery();
    }
}
