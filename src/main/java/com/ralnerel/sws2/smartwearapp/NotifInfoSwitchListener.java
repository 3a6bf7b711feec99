package com.ralnerel.sws2.smartwearapp;

import android.view.View;

/**
 * Persists the notification-info switch, then triggers the watch update that matches its new
 * state.
 */
class NotifInfoSwitchListener implements View.OnClickListener{
    final PhoneActivity activity;

    NotifInfoSwitchListener (PhoneActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils2.setBoolean("notifinfoenabledswitch", activity.notificationSwitch.isChecked());
        // Switching off removes the notification. Switching on runs the update check (before the
        // notification is built again, which marks it fresh) and refreshes the watch battery info.
        if (!activity.notificationSwitch.isChecked()) {
            MyApp.cancelAllNotifications();
        } else {
            MyApp.checkIfNeedToUpdateNotif();
            MyApp.updateWatchBattery();
        }
    }
}
