/*
 * Runs one send on an AsyncTask worker thread: doInBackground logs the text under the service's
 * own log tag and then hands it to SendMessageService, returning nothing to the UI thread.
 */
package com.ralnerel.sws2.smartwearapp;

import android.os.AsyncTask;

import com.ralnerel.sws2.link.Receivers.SendMessageService;

/**
 * Sends a text to the other device off the calling thread, through SendMessageService.
 */
class BackgroundTask extends AsyncTask<Void, Void, Void> {
    final DataLayerListenerService service;
    final String message;

    BackgroundTask(DataLayerListenerService service, String message) {
        this.service = service;
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... params) {
        AppUtils2.logString(service, service.logTag, "BackgroundTask send", message);
        SendMessageService.sendMessage(message);
        return null;
    }
}
