/*
 * On click, stores whether the time-left switch is checked as "showtimeleft", then calls
 * MyApp.updateWatchBattery.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

class ShowTimeLeftListener  implements View.OnClickListener{
    final PhoneActivity activity;

    ShowTimeLeftListener (PhoneActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils2.setBoolean("showtimeleft", activity.timeLeftSwitch.isChecked());
        MyApp.updateWatchBattery();
    }
}
