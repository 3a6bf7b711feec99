/*
 * On each click, writes the switch state to the preference key "hideappnameswitch" and then calls
 * MyApp.updateWatchBattery. It reads the switch through the NotifConfDialog it was built with, so
 * that dialog's hideAppNameSwitch must exist before the first click.
 */
package com.ralnerel.sws2.link.notification;

import android.view.View;

import com.ralnerel.sws2.smartwearapp.AppUtils2;
import com.ralnerel.sws2.smartwearapp.MyApp;

/**
 * Stores the hide app name switch, then builds the status notification again with it.
 */
class HideAppNameSwitchClickListener implements View.OnClickListener
{
    final NotifConfDialog dialog;

    HideAppNameSwitchClickListener(NotifConfDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        // The switch has already toggled when onClick runs, so isChecked is the new state.
        AppUtils2.putBoolean("hideappnameswitch", dialog.hideAppNameSwitch.isChecked());
        // The value is stored before this call, so the work that follows already finds the new
        // state in the store.
        MyApp.updateWatchBattery();
    }
}
