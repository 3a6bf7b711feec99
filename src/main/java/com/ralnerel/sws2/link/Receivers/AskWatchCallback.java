package com.ralnerel.sws2.link.Receivers;

import com.google.android.gms.common.api.w;
import com.google.android.gms.common.api.x;
import com.google.android.gms.wearable.h;
import com.ralnerel.sws2.smartwearapp.AppUtils;

/**
 * Logs "succes" or "echec" for the ask-watch-for-update request. No other action follows either
 * outcome.
 */
class AskWatchCallback implements x {

    final SendMessageService service;

    AskWatchCallback(SendMessageService service) {
        this.service = service;
    }

    @Override
    public void a(w result) {
        onAskWatchResult((h) result);
    }

    public void onAskWatchResult(h result) {
        // "echec" is logged whenever result.a().e() is false.
        if (!result.a().e()) {
            // Log an error
            AppUtils.logInfo(SendMessageService.appContext, SendMessageService.logTag, "askWatchForUpdate", "echec");

        } else {
            AppUtils.logInfo(SendMessageService.appContext, SendMessageService.logTag, "askWatchForUpdate", "succes");
        }
    }
}
