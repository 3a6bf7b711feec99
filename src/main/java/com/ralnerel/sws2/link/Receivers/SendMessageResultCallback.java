/*
 * Logs whether a Wearable data-item write succeeded, using the static context and log tag held by
 * SendMessageService. As a ResultCallback, onResult casts each incoming result and passes it to
 * handleSendResult.
 */
package com.ralnerel.sws2.link.Receivers;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.ralnerel.sws2.smartwearapp.AppUtils2;

class SendMessageResultCallback implements ResultCallback {
    final SendMessageService service;

    SendMessageResultCallback(SendMessageService service) {
        this.service = service;
    }

    @Override
    public void onResult(Result result) {
        // The cast assumes every result is a DataItemResult; any other type throws ClassCastException.
        handleSendResult((DataApi.DataItemResult) result);
    }

    /**
     * Logs event "sendWebPage" with value "succes" when the status reports success and "echec"
     * otherwise.
     */
    public void handleSendResult(DataApi.DataItemResult result) {
        if (!result.getStatus().isSuccess()) {
            AppUtils2.logEvent(SendMessageService.appContext, SendMessageService.logTag,
                    "sendWebPage", "echec");
        } else {
            AppUtils2.logEvent(SendMessageService.appContext, SendMessageService.logTag,
                    "sendWebPage", "succes");
        }
    }
}
