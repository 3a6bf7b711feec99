/*
 * Each click creates a SpeechSettingsDialog, which takes no arguments, and shows it with an empty
 * tag. It goes through the fragment manager of the static PhoneActivity.activityContext, which
 * must be an Activity for the cast to succeed.
 */
package com.ralnerel.sws2.smartwearapp;

import android.app.Activity;
import android.view.View;

import com.ralnerel.sws2.link.notification.SpeechSettingsDialog;

/**
 * Alarm volume icon: opens the speech settings dialog (rate, pitch, test phrase, wait for
 * ambient), the settings dialog the app has.
 */
class OpenSettingsDialogClickListener implements View.OnClickListener {
    final PhoneActivity activity;

    OpenSettingsDialogClickListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SpeechSettingsDialog.newInstance().show(((Activity) PhoneActivity.activityContext).getFragmentManager(), "");
    }
}
