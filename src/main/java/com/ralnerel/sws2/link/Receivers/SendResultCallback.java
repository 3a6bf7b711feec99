package com.ralnerel.sws2.link.Receivers;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.w;
import com.google.android.gms.common.api.x;
import com.google.android.gms.wearable.r;
import com.ralnerel.sws2.smartwearapp.AppUtils;

/**
 * Only logs the outcome. It never retries and never clears connectedNode, so the same node is used
 * for the next message.
 */
class SendResultCallback implements x {

    final NodeRetryRunnable runnable;

    SendResultCallback(NodeRetryRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void a(w result) {
        onSendResult((r) result);
    }

    public void onSendResult(r sendMessageResult) {
        AppUtils.logInfo(SendMessageService.appContext, SendMessageService.logTag, "sendMessage2",
                sendMessageResult.a().toString());
        Status status = sendMessageResult.a();
        AppUtils.logDebug(SendMessageService.logTag, "Status", status.toString());
        // Logs true when status.f() is nonzero, the case labelled as not SUCCESS.
        AppUtils.logValue(SendMessageService.logTag, "!= WearableStatusCodes.SUCCESS",
                status.f() != 0);
    }
}
