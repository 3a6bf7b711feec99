/*
 * Lets a RelativeLayout grow to its content's full height: a height spec of 0 is
 * MeasureSpec.UNSPECIFIED, so the parent's height limit is ignored.
 */
package com.ralnerel.sws2.smartwearapp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {
    
    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // measures the height unconstrained
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, 0);
    }
}
