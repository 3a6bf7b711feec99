/*
 * One-shot pre-draw hook that resizes the owning WidgetItem's bigText view to the height it
 * reports once its text is laid out.
 */
package com.ralnerel.sws2.link.data;

import android.view.ViewTreeObserver;

import com.ralnerel.sws2.smartwearapp.AppUtils;

class TextHeightListener implements ViewTreeObserver.OnPreDrawListener
{

    final WidgetItem owner;

    TextHeightListener(WidgetItem widgetItem)
    {
        this.owner=widgetItem;
    }

    @Override
    public boolean onPreDraw()
    {
        // Removing itself first makes the resize run only once, even though requestLayout below
        // triggers another pre-draw pass.
        owner.bigText.getViewTreeObserver().removeOnPreDrawListener(this);
        AppUtils.logValue(owner.logTag, "bigtext.textHeight", owner.bigText.textHeight);
        AppUtils.logValue(owner.logTag, "bigtext.textHeight", owner.bigText.getNewHeight());
        owner.bigText.getLayoutParams().height=owner.bigText.getNewHeight();
        owner.bigText.requestLayout();
        // Returning true lets the current frame draw.
        return true;
    }

}
