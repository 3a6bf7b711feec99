/*
 * Logs the tag "sendWebPage" with "succes" when the data item result's status succeeds and "echec"
 * otherwise, and takes no further action.
 */
package com.ralnerel.sws2.link.Receivers;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.ralnerel.sws2.smartwearapp.AppUtils;

class SendWebPageCallback implements ResultCallback {

    final SendMessageService service;

    SendWebPageCallback(SendMessageService service) {
        this.service = service;
    }

    @Override
    public void onResult(Result result) {
        // The cast assumes the pending result was a DataApi.DataItemResult, and any other Result
        // type throws ClassCastException here.
        onSendWebPageResult((DataApi.DataItemResult) result);
    }

    public void onSendWebPageResult(DataApi.DataItemResult result) {
        if (!result.getStatus().isSuccess()) {
            AppUtils.logInfo(SendMessageService.appContext, SendMessageService.logTag, "sendWebPage", "echec");
        } else {
            AppUtils.logInfo(SendMessageService.appContext, SendMessageService.logTag, "sendWebPage", "succes");
        }
    }
}
