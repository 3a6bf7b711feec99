/*
 * Receives local broadcasts for PickImageActivity and drops repeats by comparing the "id" extra
 * with the activity's lastId. A new id is stored as lastId; an equal one is only logged as old.
 * Messages with no id are only logged.
 */
package com.ralnerel.sws2.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class PickImageReceiver extends BroadcastReceiver {
    final PickImageActivity activity;

    PickImageReceiver(PickImageActivity a) {
        activity = a;
    }

    @Override
    public void onReceive(Context myContext, Intent intent) {
        Bundle bundle = intent.getExtras();
        String msg = bundle.getString("Message");
        AppUtils2.log(myContext, activity.tag, "mMessageReceiver", msg);
        String id = bundle.getString("id");
        if (id != null) {
            if (id.equals(activity.lastId)) {
                AppUtils2.log(myContext, activity.tag, "TestActivity ref", "old intent");
            } else {
                if (msg.equals("WearInstalled")) {
                } else if (msg.equals("NextInstallStep")) {
                }
                // Stored after the message checks, so the next broadcast with this id counts as
                // old.
                activity.lastId = id;
            }
        }
    }

}
