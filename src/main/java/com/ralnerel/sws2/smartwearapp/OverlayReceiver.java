package com.ralnerel.sws2.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralnerel.sws2.link.Overlay.LockScreenOverlayService;
import com.ralnerel.sws2.link.Overlay.SlideViewService;

/**
 * Chains overlay services for MyApp. A "TouchAreasService" message starts SlideViewService, and a
 * "SlideViewService" message starts LockScreenOverlayService. An id stored on the app keeps a
 * repeated broadcast from starting a service twice.
 */
class OverlayReceiver extends BroadcastReceiver {
    final MyApp app;

    OverlayReceiver(MyApp app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String message = bundle.getString("Message");
        AppUtils.logValue(context, MyApp.logTag, "SetSwipeAreaFragment mMessageReceiver", message);

        String id = bundle.getString("id");
        // Intents without an id are only logged.
        if (id != null) {
            AppUtils.logValue(context, MyApp.logTag,"id", id);
            AppUtils.logValue(context, MyApp.logTag,"intentId", app.intentId);
            // The id is stored before the message is checked, so an unknown message name still
            // uses up its id.
            if (!id.equals(app.intentId)) {
                app.intentId = id;

                if (message.equals("TouchAreasService")) {
                    app.startService(new Intent(context, SlideViewService.class));
                } else if (message.equals("SlideViewService")) {
                    app.startService(new Intent(context, LockScreenOverlayService.class));
                }
            } else {
                AppUtils.logValue(context, MyApp.logTag,"ref", "old intent");
            }
        }
    }
}
