/*
 * Adds no state or behaviour to WidgetItem. Both constructors pass their arguments straight to the
 * matching WidgetItem constructors, so everything about the item comes from there.
 */
package com.ralnerel.sws2.link.items;

import android.content.Context;

import com.ralnerel.sws2.link.data.WidgetItem;

/**
 * The widget item under a second name, the one PhoneActivity, WidgetsService and the helpers use.
 */
public class AutoRunItem extends WidgetItem {

    /**
     * The widget of a quick action, named name (a touch-area slot, a status widget).
     */
    public AutoRunItem(String name, SettingsPage page) {
        super(name, page);
    }

    public AutoRunItem(Context context, String data, boolean reloadIcon) {
        super(context, data, reloadIcon);
    }
}
