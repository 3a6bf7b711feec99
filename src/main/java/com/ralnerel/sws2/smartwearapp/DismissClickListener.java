/*
 * Holds the PhoneActivity given at construction; each click dismisses whatever dialog that
 * activity's dialog field holds at that moment.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

/**
 * Closes the activity's current dialog without saving anything.
 */
class DismissClickListener implements View.OnClickListener {
    final PhoneActivity activity;

    DismissClickListener(PhoneActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
    }
}
