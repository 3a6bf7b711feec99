/*
 * Handles WidgetsService broadcasts, dropping a repeat whose id and message both equal the last
 * handled ones. Intents without an id are ignored. Only "showWidget", which shows the widget, and
 * "off", which records the time and saves the screen as off, change state.
 */
package com.ralnerel.sws2.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnerel.sws2.smartwearapp.AppUtils;

class WidgetsReceiver extends BroadcastReceiver {
    final WidgetsService widgetsService;

    WidgetsReceiver(WidgetsService service) {
        super();
        this.widgetsService = service;
    }

    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("Message");
        String id = intent.getStringExtra("id");
        AppUtils.logEvent(context, WidgetsService.logTag, "WidgetsService message", message);
        String ref;
        if (id != null) {
            // Handled when either the id or the message differs from the last handled pair; an
            // exact repeat is logged as an old intent.
            if ((!id.equals(this.widgetsService.lastId)) | (!this.widgetsService.lastMessage.equals(message))) {
                if (message.equals("showWidget")) {
                    this.widgetsService.showWidget();
                } else if (message.equals("updateWidgetGroup")) {
                    ref = intent.getStringExtra("ref");
                } else if(message.equals("openwidgetgroup")) {
                    ref = intent.getStringExtra("ref");
                }
                else if(message.equals("closewidgetgroups")) {
                }
                else if(message.equals("on")) {
                }
                else if(message.equals("off")) {
                    this.widgetsService.lastTime = AppUtils.currentTime();
                    AppUtils.saveBoolean(context, "screenison", false);
                }
                else if (message.equals("updateWidgetGroupList")) {
                    ref = intent.getStringExtra("data");
                }
                // The pair is recorded only after a handled intent, so the next identical
                // broadcast is skipped.
                this.widgetsService.lastId = id;
                this.widgetsService.lastMessage = message;
            }
            else {
                AppUtils.logEvent(context, WidgetsService.logTag, "ref", "old intent");
            }
        }
    }
}
