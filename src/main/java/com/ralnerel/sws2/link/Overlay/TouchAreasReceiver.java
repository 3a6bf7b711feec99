/*
 * Routes local broadcast commands to the slide overlay service according to the "Message" string
 * extra. It logs each message first, then runs at most one branch, since every branch except the
 * last returns. Most commands act on SlideViewService's static members: open, close, overlayView,
 * windowManager, layoutParams and reloadItemPages. Only updateWidgetGroup and
 * updateWidgetGroupList go through the service instance given to the constructor. A message that
 * matches no branch is logged and otherwise ignored.
 */
package com.ralnerel.sws2.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralnerel.sws2.smartwearapp.AppUtils2;

class TouchAreasReceiver extends BroadcastReceiver {
    /**
     * Needed only by the two instance-level update branches; every other branch uses static
     * members.
     */
    final SlideViewService slideViewService;

    TouchAreasReceiver(SlideViewService service) {
        super();
        slideViewService = service;
    }

    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("Message");
        AppUtils2.logEvent(context, SlideViewService.tag, "message", message);
        // Logging happens before dispatch, so unrecognised messages still leave a trace.
        if(message.equals("open")) {
            SlideViewService.open();
            return;
        }

        if(message.equals("close")) {
            // "close" and "closescreenoff" behave identically.
            SlideViewService.overlayView.setVisibility(View.GONE);
            SlideViewService.close();
            return;
        }

        if(message.equals("closescreenoff")) {
            SlideViewService.overlayView.setVisibility(View.GONE);
            SlideViewService.close();
            return;
        }

        if(message.equals("openwidgetgroup")) {
            SlideViewService.openWidgetGroup(intent.getStringExtra("ref"));
            return;
        }

        if(message.equals("updateWidgetGroup")) {
            String ref = intent.getStringExtra("ref");
            slideViewService.updateWidgetGroup(ref);
            return;
        }

        // removeViewImmediate detaches the overlay synchronously, so the same view object can be
        // added again at once with the stored layout parameters.
        if(message.equals("reset")) {
            SlideViewService.windowManager.removeViewImmediate(SlideViewService.overlayView);
            SlideViewService.windowManager.addView(SlideViewService.overlayView, SlideViewService.layoutParams);
            return;
        }

        if(message.equals("newItemPageSet")) {
            // The overlay may not exist yet; the item pages are reloaded either way.
            if(SlideViewService.overlayView != null) {
                SlideViewService.overlayView.clearItems();
            }

            SlideViewService.reloadItemPages();
            return;
        }

        // The last branch needs no return because nothing follows it.
        if(message.equals("updateWidgetGroupList")) {
            String data = intent.getStringExtra("data");
            slideViewService.updateWidgetGroupList(data);
        }
    }
}
