package com.ralnerel.sws2.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Broadcast receiver for the big-picture activity: it closes the activity on a "close" message and
 * ignores repeated intents by comparing their id with the last one seen.
 */
class BigPicReceiver extends BroadcastReceiver {
    final ShowBigPicActivity activity;

    BigPicReceiver (ShowBigPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String message = bundle.getString("Message");
        AppUtils.logValue(context, activity.logTag, "mMessageReceiver", message);
        String id = bundle.getString("id");

        // An intent without an id is only logged; the same id seen again is a no-op apart from the
        // log.
        if (id != null) {
            if (!id.equals(activity.lastId)) {
                if (message.equals("close")) {
                    activity.finish();
                }
                activity.lastId = id;
            } else {
                AppUtils.logValue(context, activity.logTag,"SetPieFragment ref", "old intent");
            }
        }
    }
}
