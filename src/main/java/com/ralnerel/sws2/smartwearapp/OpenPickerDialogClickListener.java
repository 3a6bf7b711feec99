/*
 * Each click builds a new RingVolumeDialog from the static PhoneActivity.activityContext, cast to
 * Activity, and shows it through that activity's fragment manager with an empty tag.
 */
package com.ralnerel.sws2.smartwearapp;

import android.app.Activity;
import android.view.View;

import com.ralnerel.sws2.link.notification.RingVolumeDialog;

/**
 * Ring volume icon: opens the watch ring volume slider.
 */
class OpenPickerDialogClickListener implements View.OnClickListener {
    final PhoneActivity activity;

    OpenPickerDialogClickListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RingVolumeDialog.newInstance((Activity) PhoneActivity.activityContext).show(((Activity) PhoneActivity.activityContext).getFragmentManager(), "");
    }
}
