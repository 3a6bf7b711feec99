package com.ralnerel.sws2.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Forwards "Send" broadcasts to the data layer service: the intent's "Data" extra is handed to
 * executeInBackground, and every other message is only logged.
 */
class DataReceiver extends BroadcastReceiver {
    final DataLayerListenerService service;

    DataReceiver (DataLayerListenerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String message = bundle.getString("Message");
        AppUtils.logValue(context, service.logTag, "BroadcastReceiver", message);
        // The message must be non-null here, since equals is called on it.
        if (message.equals("Send")) {
            String data = bundle.getString("Data");
            service.executeInBackground(data);
        }
    }
}
