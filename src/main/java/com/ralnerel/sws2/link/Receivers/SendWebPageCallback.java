package com.ralnerel.sws2.link.Receivers;

import com.google.android.gms.common.api.w;
import com.google.android.gms.common.api.x;
import com.google.android.gms.wearable.h;
import com.ralnerel.sws2.smartwearapp.AppUtils;

/**
 * Logs "succes" or "echec" for a web page send. No other action follows either outcome.
 */
class SendWebPageCallback implements x {

    final SendMessageService service;

    SendWebPageCallback(SendMessageService service) {
        this.service = service;
    }

    @Override
    public void a(w result) {
        onSendWebPageResult((h) result);
    }

    public void onSendWebPageResult(h result) {
        if (!result.a().e()) {
            AppUtils.logInfo(SendMessageService.appContext, SendMessageService.logTag, "sendWebPage", "echec");
        } else {
            AppUtils.logInfo(SendMessageService.appContext, SendMessageService.logTag, "sendWebPage", "succes");
        }
    }
}
