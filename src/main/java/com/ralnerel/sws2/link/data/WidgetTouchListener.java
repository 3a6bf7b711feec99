/*
 * Passes every touch event to WidgetItem.setTouchEvent and clears the CloseOneWidgetView flag.
 */
package com.ralnerel.sws2.link.data;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.ralnerel.sws2.smartwearapp.AppUtils;

class WidgetTouchListener implements View.OnTouchListener
{

    final WidgetItem owner;
    final Context context;

    WidgetTouchListener(WidgetItem widgetItem, Context context)
    {
        this.owner=widgetItem;
        this.context=context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        owner.setTouchEvent(context, event);
        AppUtils.setFlag("CloseOneWidgetView", false);
        // Returning false leaves the event unconsumed, so the view's click and long-click
        // listeners still fire.
        return false;
    }

}
