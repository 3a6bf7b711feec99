/*
 * Each click builds a new MediaVolumeDialog from the static PhoneActivity.activityContext, cast to
 * Activity, and shows it through that activity's fragment manager with an empty tag.
 */
package com.ralnerel.sws2.smartwearapp;

import android.app.Activity;
import android.view.View;

import com.ralnerel.sws2.link.notification.MediaVolumeDialog;

/**
 * Media volume icon: opens the watch media volume slider.
 */
class OpenHelpDialogClickListener implements View.OnClickListener {
    final PhoneActivity activity;

    OpenHelpDialogClickListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MediaVolumeDialog.newInstance((Activity) PhoneActivity.activityContext).show(((Activity) PhoneActivity.activityContext).getFragmentManager(), "");
    }
}
