/*
 * Long-click listener that forwards to TouchOverlayView.onLongPress, whose return value decides
 * whether the long click is consumed.
 */
package com.ralnerel.sws2.link.Overlay;

import android.view.View;

class WidgetLongClickListener implements View.OnLongClickListener {
    final TouchOverlayView host;

    WidgetLongClickListener(TouchOverlayView host) {
        this.host = host;
    }

    @Override
    public boolean onLongClick(View v) {
        return host.onLongPress();
    }
}
