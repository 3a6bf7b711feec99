/*
 * Forwards a long press to WidgetItem.handleLongPress after setting its closeOneWidget field, then
 * clears the CloseOneWidgetView flag.
 */
package com.ralnerel.sws2.link.data;

import android.content.Context;
import android.view.View;

import com.ralnerel.sws2.smartwearapp.AppUtils;

class WidgetLongClickListener implements View.OnLongClickListener
{

    final WidgetItem owner;
    final Context context;

    WidgetLongClickListener(WidgetItem widgetItem, Context context)
    {
        this.owner=widgetItem;
        this.context=context;
    }

    @Override
    public boolean onLongClick(View v)
    {
        // Set before the call so handleLongPress sees it.
        owner.closeOneWidget=true;
        owner.handleLongPress(context);
        AppUtils.setFlag("CloseOneWidgetView", false);
        // Returning true consumes the press, so no click follows it.
        return true;
    }

}
