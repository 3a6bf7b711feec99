package com.ralnerel.sws2.smartwearapp;

/**
 * Passed to the send call in SendMessageTask; the value given to onResult() is not read.
 */
class SendResultCallback implements com.google.android.gms.common.api.ResultCallback<com.google.android.gms.wearable.MessageApi.SendMessageResult> {
    final SendMessageTask task;

    SendResultCallback(SendMessageTask task) {
        this.task = task;
    }

    @Override
    public void onResult(com.google.android.gms.wearable.MessageApi.SendMessageResult status) {
    }
}
