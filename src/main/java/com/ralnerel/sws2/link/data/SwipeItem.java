/*
 * Holds one WidgetItem and forwards to it, so the swipe target's stored text is exactly the
 * widget's serialize() output.
 */
package com.ralnerel.sws2.link.data;

import android.content.Context;

/**
 * One swipe target of a touch area: a widget, placed at a position given in percent of the
 * screen (set by WatchTouchArea.layoutItems). The position is kept with the widget's data.
 */
public class SwipeItem {

    WidgetItem widget;

    public SwipeItem(Context context, String serialized) {
        // Built with reloadIcon false, so the item icon comes only from the given text.
        widget = new WidgetItem(context, serialized, false);
    }

    public SwipeItem(WidgetItem widget) {
        this.widget = widget;
    }

    public String serialize() {
        return widget.serialize();
    }

    public WidgetItem getWidget() {
        return widget;
    }

    /**
     * Returns the same WidgetItem as getWidget().
     */
    public WidgetItem getItemIcon() {
        return widget;
    }

    public void setPosition(int x, int y) {
        widget.setPosition(x, y);
    }
}
