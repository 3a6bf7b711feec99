/*
 * Receives local broadcasts for the face-selection screen and acts on their Message extra.
 * "bitmapready" closes the helper dialog if a bitmap was pending, "setAll" shows progress and one
 * second later switches the screen's filter to "All", and "endwait" hides progress.
 */
package com.ralnerel.sws2.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

class ClockSetupReceiver extends BroadcastReceiver {
    final SelectShortCutActivity activity;

    ClockSetupReceiver(SelectShortCutActivity a) {
        activity = a;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("Message");
        Log.d("BroadcastReceiver ClockSetupActivity", "Got message: " + message);
        // A broadcast without a "Message" extra leaves message null, and the equals call then
        // throws.
        if (message.equals("bitmapready")) {
            if (SelectShortCutActivity.bitmapPending) {
                activity.helper.dismiss();
                SelectShortCutActivity.bitmapPending = false;
            }
        } else if (message.equals("refreshlist")) {
        } else if (message.equals("setAll")) {
            activity.showProgress();
            // The Handler is bound to the thread running onReceive, so the runnable runs there
            // 1000 ms later.
            new Handler().postDelayed(new SetFaceAllRunnable(this), 1000);
        } else if (message.equals("endwait"))
            activity.hideProgress();
    }
}
