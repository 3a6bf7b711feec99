/*
 * Background task, run each time SendMessageService builds a client, that sends a "/start" message
 * with no payload to every connected node and attaches a NodeConnectCallback for each node.
 */
package com.ralnerel.sws2.link.Receivers;

import android.os.AsyncTask;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.ralnerel.sws2.smartwearapp.AppUtils;

final class StartMessageTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... ignored) {
        AppUtils.logEvent(SendMessageService.appContext, SendMessageService.logTag, "sendStartMessage","sendStartMessage");

        // await() blocks this background thread until the node list returns; with no nodes the
        // loop does nothing and no node is recorded.
        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(SendMessageService.apiClient).await();
        for (Node node : nodes.getNodes()) {
            AppUtils.logEvent(SendMessageService.appContext, SendMessageService.logTag, "Node: ",node.getId());
            // Send a message to each node that we've found.
            Wearable.MessageApi.sendMessage(SendMessageService.apiClient, node.getId(), "/start", null)
                    .setResultCallback(new NodeConnectCallback(this, node));
        }
        return null;
    }
}
