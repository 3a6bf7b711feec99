/*
 * Forwards a tap on a widget view to its WidgetItem's handleClick with the stored context, then
 * clears the CloseOneWidgetView flag.
 */
package com.ralnerel.sws2.link.data;

import android.content.Context;
import android.view.View;

import com.ralnerel.sws2.smartwearapp.AppUtils;

class WidgetClickListener implements android.view.View.OnClickListener
{

    final WidgetItem owner;
    final Context context;

    WidgetClickListener(WidgetItem widgetItem, Context context)
    {
        this.owner=widgetItem;
        this.context=context;

    }

    @Override
    public void onClick(View v)
    {
        owner.handleClick(context);
        // The flag is cleared after handling, so handleClick still sees its earlier value.
        AppUtils.setFlag("CloseOneWidgetView", false);
    }

}
