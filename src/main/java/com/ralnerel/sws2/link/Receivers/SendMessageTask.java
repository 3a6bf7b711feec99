package com.ralnerel.sws2.link.Receivers;

import android.os.AsyncTask;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.ralnerel.sws2.smartwearapp.AppUtils;

/**
 * Runs on a background thread and skips any message equal to the one last stored under
 * "lastsentmessage", so the same text twice in a row goes out only once.
 */
final class SendMessageTask extends AsyncTask<Void, Void, Void> {

    final String message;
    // this task's own path: tasks run in parallel, so the shared lastSentPath may already hold another's
    String path;

    SendMessageTask(String message) {
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... args) {
        if (!AppUtils.getString("lastsentmessage").equals(message)) {
            // The path is the message plus a counter, e.g. "play" with messageCount 7 becomes
            // "play$7".
            // One task at a time takes a counter value.
            synchronized (SendMessageService.class) {
                path = SendMessageService.lastSentPath = message + "$" + String.valueOf(SendMessageService.messageCount);
                SendMessageService.messageCount++;
                // The counter wraps after 99, so the suffix always stays within 0..99.
                if (SendMessageService.messageCount > 99) {
                    SendMessageService.messageCount = 0;
                }
            }
            AppUtils.logValue(SendMessageService.appContext, SendMessageService.logTag,
                    "sendMessage3  peerNode = null", SendMessageService.connectedNode == null);
            if (SendMessageService.connectedNode != null) {
                new Thread(new NodeRetryRunnable(this)).start();
            } else {
                // No known peer node yet: send to every connected node and remember the one that answers
                AppUtils.logInfo(SendMessageService.appContext, SendMessageService.logTag, "sendMessage3 4", "sendMessage3 4");
                NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(SendMessageService.apiClient).await();
                for (Node node : nodes.getNodes()) {
                    com.google.android.gms.common.api.PendingResult pendingResult = Wearable.MessageApi.sendMessage(SendMessageService.apiClient, node.getId(),
                            path, null);
                    pendingResult.setResultCallback(new NodeSendCallback(this, node)); // stores the node once the send completes
                }
            }
            // Stored as soon as the send has been started, whatever its outcome, so an identical
            // next message is skipped.
            AppUtils.setString(SendMessageService.appContext, "lastsentmessage", message);
        } else {
            AppUtils.logInfo(SendMessageService.appContext, SendMessageService.logTag, "sendMessage2", "oldmessage");
        }

        return null;
    }
}
