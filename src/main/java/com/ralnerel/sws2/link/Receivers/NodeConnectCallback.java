/*
 * Callback for the "/start" message that StartMessageTask sends to one node; when the send
 * completes, it records that node as SendMessageService's connected node.
 */
package com.ralnerel.sws2.link.Receivers;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.ralnerel.sws2.smartwearapp.AppUtils;

class NodeConnectCallback implements ResultCallback {
    final StartMessageTask outerTask;
    final Node node;

    NodeConnectCallback(StartMessageTask outerTask, Node node) {
        this.outerTask = outerTask;
        this.node = node;
    }

    /**
     * Casts to SendMessageResult. Any other result type throws ClassCastException.
     */
    @Override
    public void onResult(Result result) {
        onStartMessageSent((MessageApi.SendMessageResult) result);
    }

    /**
     * The result's status is not checked, so the node is stored whether or not delivery succeeded;
     * with several nodes, the callback that completes last decides connectedNode.
     */
    public void onStartMessageSent(MessageApi.SendMessageResult result) {
        AppUtils.logEvent(SendMessageService.appContext, SendMessageService.logTag, "connectDevice", "Our callback is done.");
        SendMessageService.connectedNode = node;
    }
}
