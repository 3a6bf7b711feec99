/*
 * Handles clicks for one PanelItem: an ordinary item opens its target through AppUtils.openTarget,
 * while a close button calls MyApp.closeFinal, and only when AppUtils.isCloseAllowed returns true.
 */
package com.ralnerel.sws2.link.data;

import android.content.Context;
import android.view.View;

import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.MyApp;

class WidgetClickListener2 implements View.OnClickListener{
    final PanelItem item;
    final Context context;
    WidgetClickListener2(PanelItem item, Context context) {
        this.item = item;
        this.context = context;

    }
    @Override
    public void onClick(View v) {
        AppUtils.logEvent(context,item.logTag,"onClick1","onClick");
        if (!item.isCloseButton()) {
            AppUtils.openTarget(context, item.target);
        } else {
            if (AppUtils.isCloseAllowed(context))
                MyApp.closeFinal();
        }
    }
}
