/*
 * The listener is also the dialog's NotifConfCallback. Each click shows a new NotifConfDialog with
 * this object as its callback, through the fragment manager of the static
 * PhoneActivity.activityContext. When the dialog reports a change, onConfigChanged calls
 * MyApp.updateWatchBattery.
 */
package com.ralnerel.sws2.smartwearapp;

import android.app.Activity;
import android.view.View;

import com.ralnerel.sws2.link.notification.NotifConfCallback;
import com.ralnerel.sws2.link.notification.NotifConfDialog;

/**
 * Settings icon: opens the status-notification options (permanent, negative colours, hide app
 * name). When they change, the notification is built again.
 */
class OpenListDialogClickListener implements View.OnClickListener, NotifConfCallback {
    final PhoneActivity activity;

    OpenListDialogClickListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NotifConfDialog.newInstance(this).show(((Activity) PhoneActivity.activityContext).getFragmentManager(), "");
    }

    @Override
    public void onConfigChanged() {
        MyApp.updateWatchBattery();
    }
}
