/*
 * Passes TouchAreasService's local broadcast commands on to the service after dropping repeats.
 * The id extra is compared with the service's lastMessageId, which is updated before the command
 * runs, so the same id sent twice in a row is handled once.
 */
package com.ralnerel.sws2.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnerel.sws2.smartwearapp.AppUtils;

/**
 * Commands for TouchAreasService on the local broadcast "TouchAreasService": "showTouchAreaWidgets"
 * with the area's tag in "ref" opens that area's widgets (the "touchareawidgets" item of MyApp,
 * which AppUtils2.openTouchAreaWidgets also runs by a direct call); "update" reloads the stored
 * areas. An intent without an id, or with the id of the last one handled, is dropped.
 */
class TouchAreasMessageReceiver extends BroadcastReceiver {
    final TouchAreasService service;

    TouchAreasMessageReceiver(TouchAreasService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("Message");
        String id = intent.getStringExtra("id");
        AppUtils.logEvent(context, service.logTag, "TouchAreasService message", message);
        // Example: intents with ids "7", "7", "8" run the first and the third; "7" arriving after
        // "8" would run again, since only the last id is kept.
        if (id != null && !id.equals(service.lastMessageId)) {
            service.lastMessageId = id;
            // Message is read only after the id check; a missing Message there throws on equals.
            if (message.equals("showTouchAreaWidgets")) {
                service.showTouchAreaWidgets(intent.getStringExtra("ref"), true);
            } else if (message.equals("update")) {
                // "updatehotzone" from the phone: the stored areas changed
                service.updateWidgets("0");
            }
        }
    }
}
