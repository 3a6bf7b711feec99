/*
 * On each click, writes the switch state to the preference key "notifinfopermanentswitch" and then
 * calls MyApp.updateWatchBattery. It reads the switch through its NotifConfDialog, so that
 * dialog's permanentSwitch must be set before the first click.
 */
package com.ralnerel.sws2.link.notification;

import android.view.View;

import com.ralnerel.sws2.smartwearapp.AppUtils2;
import com.ralnerel.sws2.smartwearapp.MyApp;

/**
 * Stores the permanent switch, then builds the status notification again with it.
 */
class PermanentSwitchClickListener implements View.OnClickListener
{
    final NotifConfDialog dialog;

    PermanentSwitchClickListener(NotifConfDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        // The switch has already toggled when onClick runs, so isChecked is the new state.
        AppUtils2.putBoolean("notifinfopermanentswitch", dialog.permanentSwitch.isChecked());
        // The value is stored before this call, so the work that follows already finds the new
        // state in the store.
        MyApp.updateWatchBattery();
    }
}
