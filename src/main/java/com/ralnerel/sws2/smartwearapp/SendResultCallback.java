package com.ralnerel.sws2.smartwearapp;

/**
 * Passed to the send call in SendMessageTask; the value given to a() is not read.
 */
class SendResultCallback implements com.google.android.gms.common.api.x<com.google.android.gms.wearable.r> {
    final SendMessageTask task;

    SendResultCallback(SendMessageTask task) {
        this.task = task;
    }

    @Override
    public void a(com.google.android.gms.wearable.r status) {
    }
}
