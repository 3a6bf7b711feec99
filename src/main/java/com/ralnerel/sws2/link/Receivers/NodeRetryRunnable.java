/*
 * Runs on a thread that SendMessageTask starts once a peer node is known. It sends task.path as a
 * message with no payload through the shared apiClient, then hands the returned PendingResult to
 * SendResultCallback, which only logs the outcome.
 */
package com.ralnerel.sws2.link.Receivers;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.wearable.Wearable;
import com.ralnerel.sws2.smartwearapp.AppUtils;

/**
 * Sends the task's path to the remembered connectedNode on its own thread.
 */
class NodeRetryRunnable implements Runnable {

    final SendMessageTask task;

    NodeRetryRunnable(SendMessageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AppUtils.logInfo(SendMessageService.appContext, SendMessageService.logTag, "sendMessage3 5","sendMessage3 5");
        try {
            PendingResult pendingResult = Wearable.MessageApi.sendMessage(SendMessageService.apiClient, SendMessageService.connectedNode.getId(),
                    task.path, null);
            AppUtils.logDebug(SendMessageService.logTag,"peerNode.getId()", SendMessageService.connectedNode.getId());
            pendingResult.setResultCallback(new SendResultCallback(this));
        } catch (NullPointerException e) {
            // A NullPointerException, such as one from a null connectedNode at this point, is only
            // logged, and the message is not sent again.
            AppUtils.logDebug(SendMessageService.logTag, "NullPointerException",e.toString());
        }
    }
}
