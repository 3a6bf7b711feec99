/*
 * Every click calls the stored activity's setupLayout; unlike the pull-to-refresh, nothing is
 * requested from the watch.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

/**
 * Debug title click: rebuilds every status row from the stored values.
 */
class RefreshClickListener implements View.OnClickListener {
    final PhoneActivity activity;

    RefreshClickListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setupLayout();
    }
}
