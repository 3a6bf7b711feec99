/*
 * Bound to one PhoneActivity; it reads the "Message" extra, logs it, and works on that activity's
 * fields directly. Any other message is only logged.
 */
package com.ralnerel.sws2.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Local broadcasts to "PhoneActivity": "updatewearstatus" (a new watch state was stored) rebuilds
 * the rows, re-checks the not-ready overlay and ends a pull-to-refresh; "finish" closes the screen.
 */
class PhoneMessageReceiver extends BroadcastReceiver {
    final PhoneActivity activity;

    PhoneMessageReceiver(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("Message");
        Utils.logEvent(context, PhoneActivity.logTag, "PhoneMessageReceiver", message);
        if ("updatewearstatus".equals(message)) {
            // setupLayout runs first so the rows are current when the indicator stops. The overlay
            // shows while "FirstWatchStateReceived" is false (its default), so it stays until a
            // first watch state was stored.
            activity.setupLayout();
            Utils.setVisible(activity.notReadyLayout, !Utils.getBoolean("FirstWatchStateReceived", false));
            activity.refreshLayout.finishRefresh();
        } else if ("finish".equals(message)) {
            activity.finish();
        }
    }
}
