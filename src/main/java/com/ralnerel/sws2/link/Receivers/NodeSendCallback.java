/*
 * Handles the result of one of the per-node sends that SendMessageTask makes while no peer is
 * known, and stores that node as connectedNode so that later tasks send to it directly.
 */
package com.ralnerel.sws2.link.Receivers;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.ralnerel.sws2.smartwearapp.AppUtils;

class NodeSendCallback implements ResultCallback {

    final SendMessageTask task;
    final Node node;

    NodeSendCallback(SendMessageTask task, Node node) {
        this.task = task;
        this.node = node;
    }

    @Override
    public void onResult(Result result) {
        onNodeMessageSent((MessageApi.SendMessageResult) result);
    }

    public void onNodeMessageSent(MessageApi.SendMessageResult messageResult) {
        AppUtils.logInfo(SendMessageService.appContext, SendMessageService.logTag, "connectDevice",
                "sendMessage2 callback is done.");
        // The node is stored whatever the status is, and when several nodes were sent to, the last
        // callback to run decides which node is kept.
        SendMessageService.connectedNode = node;
    }
}
