package com.ralnerel.sws2.link.Receivers;

import com.google.android.gms.common.api.w;
import com.google.android.gms.common.api.x;
import com.google.android.gms.wearable.r;
import com.google.android.gms.wearable.t;
import com.ralnerel.sws2.smartwearapp.AppUtils;

/**
 * One instance is registered per node. Each one that completes overwrites connectedNode, so with
 * several nodes the last to complete is kept.
 */
class NodeSendCallback implements x {

    final SendMessageTask task;
    final t node;

    NodeSendCallback(SendMessageTask task, t node) {
        this.task = task;
        this.node = node;
    }

    @Override
    public void a(w result) {
        onNodeMessageSent((r) result);
    }

    public void onNodeMessageSent(r messageResult) {
        AppUtils.logInfo(SendMessageService.appContext, SendMessageService.logTag, "connectDevice",
                "sendMessage2 callback is done.");
        // Set regardless of the result's status.
        SendMessageService.connectedNode = node;
    }
}
