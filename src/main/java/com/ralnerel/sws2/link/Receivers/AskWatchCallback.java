package com.ralnerel.sws2.link.Receivers;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.ralnerel.sws2.smartwearapp.AppUtils;

/**
 * Logs "succes" or "echec" for the test image sent to the watch. No other action follows either
 * outcome.
 */
class AskWatchCallback implements ResultCallback {

    final SendMessageService service;

    AskWatchCallback(SendMessageService service) {
        this.service = service;
    }

    @Override
    public void onResult(Result result) {
        onAskWatchResult((DataApi.DataItemResult) result);
    }

    public void onAskWatchResult(DataApi.DataItemResult result) {
        // "echec" is logged whenever result.getStatus().isSuccess() is false.
        if (!result.getStatus().isSuccess()) {
            // Log an error
            AppUtils.logInfo(SendMessageService.appContext, SendMessageService.logTag, "sendTestImage", "echec");

        } else {
            AppUtils.logInfo(SendMessageService.appContext, SendMessageService.logTag, "sendTestImage", "succes");
        }
    }
}
