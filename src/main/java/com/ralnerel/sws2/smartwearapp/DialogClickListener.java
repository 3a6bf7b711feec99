package com.ralnerel.sws2.smartwearapp;

import android.app.Activity;
import android.view.View;

import com.ralnerel.sws2.link.dialog.BrightnessDialog;

/**
 * Click listener that opens the brightness dialog on the static WearActivity.currentActivity, not
 * on the activity passed in, using that activity's fragment manager and an empty tag.
 */
class DialogClickListener implements View.OnClickListener {
    final WearActivity activity;

    DialogClickListener(WearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BrightnessDialog
                .create((Activity) WearActivity.currentActivity)
                .show(((Activity) WearActivity.currentActivity).getFragmentManager(), "");
    }
}
