/*
 * isChecked already gives the toggled state when the click arrives. It is written before
 * updateWatchBattery and setupLayout, so both run after the new value is stored.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

/**
 * Persists the steps switch state under "showsteps", pushes a watch battery update, and rebuilds the rows
 * so the steps text turns to "off" or back to its value.
 */
class ShowStepsClickListener implements View.OnClickListener {
    final PhoneActivity activity;

    ShowStepsClickListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils2.setBoolean("showsteps", activity.stepsSwitch.isChecked());
        MyApp.updateWatchBattery();
        activity.setupLayout();
    }
}
