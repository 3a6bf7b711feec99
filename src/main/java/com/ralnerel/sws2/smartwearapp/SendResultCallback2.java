/*
 * Callback attached to each MessageApi send from SendMessageTask2, holding a reference back to the
 * task that started it.
 */
package com.ralnerel.sws2.smartwearapp;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;

class SendResultCallback2 implements ResultCallback<MessageApi.SendMessageResult> {
    final SendMessageTask2 task;

    SendResultCallback2(SendMessageTask2 t) {
        task = t;
    }

    // the send result is ignored
    @Override
    public void onResult(MessageApi.SendMessageResult result) {
    }

}
