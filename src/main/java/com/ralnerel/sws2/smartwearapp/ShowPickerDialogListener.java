/*
 * Opens the BrightnessDialog on click using the static PhoneActivity.activityContext rather than
 * the held activity, so that context must be a live Activity.
 */
package com.ralnerel.sws2.smartwearapp;

import android.app.Activity;
import android.view.View;

import com.ralnerel.sws2.link.dialog.BrightnessDialog;

class ShowPickerDialogListener implements View.OnClickListener{
    final PhoneActivity activity;

    ShowPickerDialogListener (PhoneActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BrightnessDialog.create((Activity) PhoneActivity.activityContext).show(((Activity) PhoneActivity.activityContext).getFragmentManager(), "");
    }
}
