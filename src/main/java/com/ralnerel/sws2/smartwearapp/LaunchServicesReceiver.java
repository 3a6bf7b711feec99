package com.ralnerel.sws2.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives start commands for LaunchServicesActivity and dispatches each by message name to one
 * start method. A per-intent id makes a repeated intent act only once. While the activity's
 * enabled flag is false, most commands call onReady instead of starting anything; "services" then
 * does nothing, and "checkRunningServices" calls onReady in every case.
 */
class LaunchServicesReceiver extends BroadcastReceiver {
    final LaunchServicesActivity activity;

    LaunchServicesReceiver (LaunchServicesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String message = bundle.getString("Message");
        AppUtils.logValue(context, activity.logTag, "mMessageReceiver", message);
        AppUtils.logBoolean(context, activity.logTag, "ismultistart", activity.enabled);
        String id = bundle.getString("id");

        // An intent without an id does nothing beyond the log lines above.
        if (id != null) {
            if (!id.equals(activity.lastId)) {
                // The id is recorded before dispatch, so it counts as handled even if the start
                // method then fails or the message name is unknown.
                activity.lastId = id;
                // Example: "grid" with enabled true calls startGridView; the same message with
                // enabled false calls onReady.
                if (message.equals("slide")) {
                    if (activity.enabled) {
                        activity.startSlideView();
                    } else {
                        activity.onReady();
                    }
                } else if (message.equals("lock")) {
                    if (activity.enabled) {
                        activity.startLockScreen();
                    } else {
                        activity.onReady();
                    }
                } else if (message.equals("touch")) {
                    if (activity.enabled) {
                        activity.startTouch();
                    } else {
                        activity.onReady();
                    }
                } else if (message.equals("grid")) {
                    if (activity.enabled) {
                        activity.startGridView();
                    } else {
                        activity.onReady();
                    }
                } else if (message.equals("services")) {
                    if (activity.enabled) {
                        activity.startOtherServices();
                    }
                } else if (message.equals("widget")) {
                    if (activity.enabled) {
                        activity.startWidgets();
                    } else {
                        activity.onReady();
                    }
                } else if (message.equals("checkRunningServices")) {
                    activity.onReady();
                }
            } else {
                // An id equal to the last one means this intent was already handled, so it is only
                // logged.
                AppUtils.logValue(context, activity.logTag, "ref", "old intent");
            }
        }
    }
}
