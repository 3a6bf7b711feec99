/*
 * Receives local broadcasts for the background grid and acts on their Message extra. "bitmapready"
 * closes the helper dialog if a bitmap was pending. "refreshlist" reloads the file list and gives
 * the grid a new adapter. "setAll" shows progress and sets the filter to "All" a second later, and
 * "endwait" hides progress.
 */
package com.ralnerel.sws2.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

class SelectBackgroundReceiver extends BroadcastReceiver {
    final SelectSwappBackgroundActivity activity;

    SelectBackgroundReceiver(SelectSwappBackgroundActivity a) {
        activity = a;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("Message");
        AppUtils2.debug(activity.tag, "BroadcastReceiver message", message);
        if (message.equals("bitmapready")) {
            if (activity.bitmapPending) {
                activity.helper.dismiss();
                activity.bitmapPending = false;
            }
        } else if (message.equals("refreshlist")) {
            activity.loadBackgrounds();
            // A new adapter is built because loadBackgrounds assigns a new list object to items,
            // while the old adapter was built with the previous one.
            SelectSwappBackgroundActivity.adapter = new com.ralnerel.sws2.link.dialog.BackgroundGridAdapter(activity.activityContext, R.layout.row_grid_backgrounds, activity.items, "backgrounds/");
            activity.gridView.setAdapter(SelectSwappBackgroundActivity.adapter);
        } else if (message.equals("setAll")) {
            activity.showProgress();
            new Handler().postDelayed(new SetBackgroundAllRunnable(this), 1000);
        } else if (message.equals("endwait"))
            activity.hideProgress();
    }
}
