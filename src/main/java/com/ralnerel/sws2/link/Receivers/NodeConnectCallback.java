package com.ralnerel.sws2.link.Receivers;

import com.google.android.gms.common.api.w;
import com.google.android.gms.common.api.x;
import com.google.android.gms.wearable.r;
import com.google.android.gms.wearable.t;
import com.ralnerel.sws2.smartwearapp.AppUtils;

class NodeConnectCallback implements x {
    final StartMessageTask outerTask;
    final t node;

    NodeConnectCallback(StartMessageTask outerTask, t node) {
        this.outerTask = outerTask;
        this.node = node;
    }

    /**
     * Casts to r. Any other result type throws ClassCastException.
     */
    @Override
    public void a(w result) {
        a((r) result);
    }

    /**
     * Sets connectedNode whatever the result holds.
     */
    public void a(r result) {
        AppUtils.logEvent(SendMessageService.appContext, SendMessageService.logTag, "connectDevice", "Our callback is done.");
        SendMessageService.connectedNode = node;
    }
}
