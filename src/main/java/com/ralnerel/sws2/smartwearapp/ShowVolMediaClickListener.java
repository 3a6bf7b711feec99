/*
 * Writes the already-toggled switch state first, then asks for the update; setupLayout is not
 * called, so the rows stay as they are.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

/**
 * Persists the media volume switch state under "showvolmedia", then pushes a watch battery update.
 */
class ShowVolMediaClickListener implements View.OnClickListener {
    final PhoneActivity activity;

    ShowVolMediaClickListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils2.setBoolean("showvolmedia", activity.volumeMediaSwitch.isChecked());
        MyApp.updateWatchBattery();
    }
}
