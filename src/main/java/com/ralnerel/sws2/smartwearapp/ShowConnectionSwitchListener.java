/*
 * Each click copies the connection switch state into the "showconnection" setting and then
 * triggers MyApp.updateWatchBattery.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

class ShowConnectionSwitchListener  implements View.OnClickListener{
    final PhoneActivity activity;

    ShowConnectionSwitchListener (PhoneActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils2.setBoolean("showconnection", activity.connectionSwitch.isChecked());
        MyApp.updateWatchBattery();
    }
}
