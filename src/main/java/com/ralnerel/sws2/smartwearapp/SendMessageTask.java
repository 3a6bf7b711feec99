package com.ralnerel.sws2.smartwearapp;

import android.os.AsyncTask;

/**
 * Sends a text message to the first connected wearable node on a background thread. It skips any
 * message equal to the last one sent, which is kept in preferences. Each send adds a counter
 * suffix and increments the activity's counter, and connects the API client first if needed. The
 * log holds at most 499 characters.
 */
class SendMessageTask extends AsyncTask<Void, Void, Void> {
    final WearActivity activity;
    final String message;

    SendMessageTask(WearActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... args) {
        return sendMessage(args);
    }

    protected Void sendMessage(Void... args) {
        String lastMessage = AppUtils.readStringPref(WearActivity.appContext, "lastsentmessage", "");

        // Example: "ping" twice in a row is sent once, while "ping", "pong", "ping" sends all
        // three.
        if (!lastMessage.equals(message)) {
            // The counter suffix goes only into countedMessage, e.g. "ping$3"; the log and the stored
            // text use the raw message.
            String countedMessage = message + "$" +String.valueOf(activity.counter);
            activity.counter++;

            if (!AppUtils.isApiConnected(WearActivity.appContext)) {
                AppUtils.connectApi(WearActivity.appContext, message);
            }

            // A message of 500 characters or more is cut to its first 499 for the log only; the
            // full text is still sent.
            if (message.length() < 500) {
                AppUtils.logValue(WearActivity.appContext, activity.tag, "sendMessage", message);
            } else {
                AppUtils.logValue(WearActivity.appContext, activity.tag, "sendMessage", message.substring(0,499));
            }

            // the peer node to send to (this runs in the background, where await is allowed)
            activity.peerNode = com.google.android.gms.wearable.Wearable.NodeApi.getConnectedNodes(activity.apiClient).await().getNodes().get(0);
            com.google.android.gms.wearable.Wearable.MessageApi.sendMessage(activity.apiClient, activity.peerNode.getId(), countedMessage, null).setResultCallback(new SendResultCallback(this));

            // The raw message is stored after the send call is made, and the next duplicate check
            // compares against it.
            AppUtils.setStringPref(WearActivity.appContext, "lastsentmessage", message);
        } else {
            AppUtils.logValue(WearActivity.appContext, activity.tag,"sendMessage2", "oldmessage");
        }
        return null;
    }
}
