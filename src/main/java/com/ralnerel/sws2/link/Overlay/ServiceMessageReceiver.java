/*
 * Receives broadcasts for the overlay service and dispatches on the intent's "Message" string.
 * Open, close, reset and page-set changes go to static SlideViewService state, while widget-group
 * updates go to the service instance passed in. Each message is logged first; strings that match
 * no branch are only logged.
 */
package com.ralnerel.sws2.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralnerel.sws2.smartwearapp.AppUtils;

class ServiceMessageReceiver extends BroadcastReceiver {
    final SlideViewService service;

    ServiceMessageReceiver(SlideViewService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String message = intent.getStringExtra("Message");
        AppUtils.logEvent(context, SlideViewService.logTag, "message", message);
        // message is compared without a null check, so each broadcast must carry a Message extra.
        if (message.equals("open"))
        {
            SlideViewService.openOverlay();
        }
        else if (message.equals("close"))
        {
            // "close" and "closescreenoff" are handled identically: hide the view, then close the
            // overlay. Both are skipped when no overlay view exists.
            if (SlideViewService.overlayView != null) {
                SlideViewService.overlayView.setVisibility(View.GONE);
                SlideViewService.closeOverlay();
            }
        }
        else if (message.equals("closescreenoff"))
        {
            if (SlideViewService.overlayView != null) {
                SlideViewService.overlayView.setVisibility(View.GONE);
                SlideViewService.closeOverlay();
            }
        }
        else if (message.equals("openwidgetgroup"))
        {
            String ref = intent.getStringExtra("ref");
            SlideViewService.openWidgetGroup(ref);
        }
        else if (message.equals("updateWidgetGroup"))
        {
            String ref = intent.getStringExtra("ref");
            service.updateWidgetGroup(ref);
        }
        else if (message.equals("reset"))
        {

            // reset removes and re-adds the same view with the current static layoutParams, so any
            // change made to those params takes effect.
            SlideViewService.windowManager.removeViewImmediate(SlideViewService.overlayView);
            SlideViewService.windowManager.addView(SlideViewService.overlayView, SlideViewService.layoutParams);

        }
        else if (message.equals("newItemPageSet"))
        {
            // Panels are cleared before the page set reloads; the reload runs even when no overlay
            // view exists.
            if (SlideViewService.overlayView != null) {
                SlideViewService.overlayView.clearPanels();
            }
            SlideViewService.reloadPageSet();
        }
        else if (message.equals("updateWidgetGroupList"))
        {
            // The data extra is forwarded as a raw string.
            String response = intent.getStringExtra("data");
            service.updateWidgetGroupList(response);
        }
    }
}
