/*
 * On each click, writes the switch state to the preference key "notifinfonegativeswitch" and then
 * calls MyApp.updateWatchBattery. It reads the switch through its NotifConfDialog, so that
 * dialog's negativeSwitch must be set before the first click.
 */
package com.ralnerel.sws2.link.notification;

import android.view.View;

import com.ralnerel.sws2.smartwearapp.AppUtils2;
import com.ralnerel.sws2.smartwearapp.MyApp;

/**
 * Stores the negative colours switch, then builds the status notification again with it.
 */
class NegativeSwitchClickListener implements View.OnClickListener
{
    final NotifConfDialog dialog;

    NegativeSwitchClickListener(NotifConfDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        // The switch has already toggled when onClick runs, so isChecked is the new state.
        AppUtils2.putBoolean("notifinfonegativeswitch", dialog.negativeSwitch.isChecked());
        // The value is stored before this call, so the work that follows already finds the new
        // state in the store.
        MyApp.updateWatchBattery();
    }
}
