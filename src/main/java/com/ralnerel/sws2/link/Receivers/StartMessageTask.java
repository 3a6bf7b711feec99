package com.ralnerel.sws2.link.Receivers;

import android.os.AsyncTask;

import com.google.android.gms.wearable.t;
import com.google.android.gms.wearable.v;
import com.google.android.gms.wearable.z;
import com.ralnerel.sws2.smartwearapp.AppUtils;

import java.util.List;

/**
 * Started with execute(), so it runs on AsyncTask's serial executor, unlike the send tasks, which
 * use the thread pool.
 */
final class StartMessageTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... ignored) {
        AppUtils.logEvent(SendMessageService.appContext, SendMessageService.logTag, "sendStartMessage","sendStartMessage");

        v nodes = (v) z.d.a(SendMessageService.apiClient).a();
        for (t node : (List<t>) nodes.b()) {
            AppUtils.logEvent(SendMessageService.appContext, SendMessageService.logTag, "Node: ",node.a());
            // Send a message to each node that we've found.
            z.c.a(SendMessageService.apiClient, node.a(), "/start", null)
                    .a(new NodeConnectCallback(this, node));
        }
        return null;
    }
}
