package com.ralnerel.sws2.link.Receivers;

import com.google.android.gms.common.api.w;
import com.google.android.gms.common.api.x;
import com.google.android.gms.wearable.h;
import com.ralnerel.sws2.smartwearapp.AppUtils2;

/**
 * Only logs the outcome of a send, as "succes" or "echec" under sendWebPage; it never retries or
 * reports back to the service.
 */
class SendMessageResultCallback implements x {
    final SendMessageService service;

    SendMessageResultCallback(SendMessageService service) {
        this.service = service;
    }

    @Override
    public void a(w result) {
        // The cast assumes every result is an h; any other type throws ClassCastException.
        handleSendResult((h) result);
    }

    public void handleSendResult(h result) {
        if (!result.a().e()) {
            AppUtils2.logEvent(SendMessageService.appContext, SendMessageService.logTag,
                    "sendWebPage", "echec");
        } else {
            AppUtils2.logEvent(SendMessageService.appContext, SendMessageService.logTag,
                    "sendWebPage", "succes");
        }
    }
}
