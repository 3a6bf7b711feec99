/*
 * Handles the result of a message that NodeRetryRunnable sent to the remembered peer node, and
 * only logs it. The status text is logged through logInfo with the app context and again through
 * logDebug, followed by a flag that is true for a nonzero status code. Nothing is retried and no
 * shared state is changed.
 */
package com.ralnerel.sws2.link.Receivers;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.ralnerel.sws2.smartwearapp.AppUtils;

class SendResultCallback implements ResultCallback {

    final NodeRetryRunnable runnable;

    SendResultCallback(NodeRetryRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onResult(Result result) {
        onSendResult((MessageApi.SendMessageResult) result);
    }

    public void onSendResult(MessageApi.SendMessageResult sendMessageResult) {
        AppUtils.logInfo(SendMessageService.appContext, SendMessageService.logTag, "sendMessage2",
                sendMessageResult.getStatus().toString());
        Status status = sendMessageResult.getStatus();
        AppUtils.logDebug(SendMessageService.logTag, "Status", status.toString());
        // Logs true when status.getStatusCode() is nonzero, the case labelled as not SUCCESS.
        AppUtils.logValue(SendMessageService.logTag, "!= WearableStatusCodes.SUCCESS",
                status.getStatusCode() != 0);
    }
}
