/*
 * Draws text in white along a circular arc inset by a percentage of the view width, and redraws
 * when the text or color changes.
 */
package com.ralnerel.sws2.link.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.ralnerel.sws2.smartwearapp.AppUtils2;

public class ArcTextView extends View {
    String logTag="";
    private String text;
    private Path path;
    private Paint paint;
    public ArcTextView(Context context, String text, float textRatio, int rotation, int width,float offset) {
        super(context);
        this.text = text;

        // Inset on each side of the arc's bounding square; for width 200 and textRatio 80, dWidth
        // = (200 - 160) / 2 = 20, so the square spans 20..180.
        float dWidth = (width- width * textRatio/100)/2;

        AppUtils2.log(context,logTag,"textsize",20.0f);
        AppUtils2.log(context,logTag,"width",width);
        AppUtils2.log(context,logTag,"dwidth",dWidth);
        // arc along which the text is drawn
        path = new Path();
        // rotation multiplies both angles: 1 starts at -225 degrees and sweeps 330 clockwise,
        // while -1 starts at 225 and sweeps the other way.
        path.addArc(new RectF(dWidth, dWidth, width- dWidth, width- dWidth), rotation*-(225), rotation*330);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.WHITE);
        paint.setTextSize(20);
        paint.setLetterSpacing(.25f);


    }

    @Override
    protected void onDraw(Canvas canvas){
        canvas.drawTextOnPath(text, path, 0, 20, paint);
        // Invalidating inside onDraw requests another draw after each one, so the view redraws
        // continuously.
        invalidate();
    }

    public void setMyText(String newText){
        text = newText;
        invalidate();
    }

    public void setColor(int newColor){
        paint.setColor(newColor);
        invalidate();
    }
}
