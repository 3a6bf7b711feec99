/*
 * Shrinks a TextView's font one pixel at a time until its text fits the view's width, height and a
 * line limit, never going below a minimum size. A baseline size is remembered at construction and
 * on every external setTextSize call, and each text change restores it before refitting, so a
 * shorter string can grow back. Fitting runs from setText with the current view size and from
 * onLayout with the new bounds, measuring each candidate size with StaticLayout and the view's
 * line spacing. The last measured height is kept in textHeight for getNewHeight.
 */
package com.ralnerel.sws2.link.Views;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.ralnerel.sws2.link.items.AutoRunItem;
import com.ralnerel.sws2.smartwearapp.AppUtils2;

public class SizeAdjustingTextView extends TextView {
    String logTag = "";

    private int maxLines = 1;
    private boolean addEllipsis = true;

    /**
     * Set by text and size changes and again at the end of every fit; nothing in this class clears
     * it, so after the first fit every onLayout refits.
     */
    private boolean needsResize=false;


    /**
     * Height in pixels of the last StaticLayout measured while fitting, without padding; 0 until a
     * fit has run.
     */
    public int textHeight;
    private float maxTextSize = 0f;
    private float minTextSize = 12f;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    /**
     * Baseline size in pixels that each text change restores; while it is 0, fitting and restoring
     * are both skipped.
     */
    private float originalTextSize;

    public AutoRunItem measurer;

    public SizeAdjustingTextView(Context context, AttributeSet attributeSet,
                                 int defStyle) {
        super(context, attributeSet, defStyle);
        // Until this line runs, originalTextSize is 0, so any setText or onTextChanged reached
        // from the super constructor neither restores nor fits.
        originalTextSize=getTextSize();
    }

    public SizeAdjustingTextView(Context context) {
        this(context, null);
    }

    public SizeAdjustingTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        // Resetting to the baseline means each new string is fitted starting from the full size,
        // not from the size the previous string shrank to.
        needsResize=true;
        restoreOriginalTextSize();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Before the first layout getWidth and getHeight are 0, so resizeText returns early and
        // the fit waits for onLayout.
        resizeToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            // Only marks the view; the fit itself happens in onLayout with the new bounds.
            needsResize = true;
        }
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // A size set from outside becomes the new baseline; applyTextSize bypasses this.
        originalTextSize=getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        originalTextSize=getTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Stored so StaticLayout measurements use the same spacing the TextView draws with.
        lineSpacingMultiplier = mult;
        lineSpacingExtra = add;
    }

    public void setMaxNblines(int maxlines) {
        // Line limit checked by findFittingTextSize, default 1; this does not change TextView's
        // own maximum line count.
        maxLines = maxlines;
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        requestLayout();
        invalidate();
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public void setAddEllipsis(boolean addEllipsis) {
        this.addEllipsis = addEllipsis;
    }

    public boolean getAddEllipsis() {
        return addEllipsis;
    }

    public void restoreOriginalTextSize() {
        // With a 48px baseline this sets the text back to 48px and maxTextSize to 48; nothing
        // happens while the baseline is 0.
        if (this.originalTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            this.maxTextSize = originalTextSize;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        AppUtils2.log(logTag, "onLayout changed", changed);
        AppUtils2.log(logTag, "onLayout mNeedsResize", needsResize);
        if (changed || needsResize) {

                // Subtracts compound padding, which includes drawables, whereas resizeToView
                // subtracts plain padding.
                int widthLimit = (right - left) - getCompoundPaddingLeft()
                        - getCompoundPaddingRight();
                int heightLimit = (bottom - top) - getCompoundPaddingBottom()
                        - getCompoundPaddingTop();
                resizeText(widthLimit, heightLimit);

        }
        AppUtils2.log(logTag, "onLayout textHeight", textHeight);
        AppUtils2.log(logTag, "onLayout top", top);
        AppUtils2.log(logTag, "onLayout bottom", bottom);
        super.onLayout(changed, left, top, right, bottom);
    }

    public int getNewHeight() {
        // The height the view needs for the last fitted text, adding vertical compound padding to
        // textHeight.
        return textHeight + getCompoundPaddingBottom() + getCompoundPaddingTop();
    }

    public void resizeToView() {
        int heightLimit = getHeight() - getPaddingBottom() - getPaddingTop();
        int widthLimit = getWidth() - getPaddingLeft() - getPaddingRight();
        resizeText(widthLimit, heightLimit);

    }

    /**
     * Takes content-box sizes from onLayout or resizeToView and applies the fitted size without
     * changing the baseline.
     */
    public void resizeText(int width, int height) {
        CharSequence text = getText();
        // Do not resize if the view does not have dimensions or there is no
        // text
        if (text == null
                || text.length() == 0
                || height <= 0
                || width <= 0
                || this.originalTextSize == 0) {
            return;
        }

        // Read only for the log line below.
        float curTextSize = getCurrentTextSize();

        AppUtils2.log(logTag,"resizeText curTextSize", curTextSize);
        float newTextSize=findFittingTextSize(width,height,text);

        AppUtils2.log(logTag,"resizeText newTextSize", newTextSize);
        applyTextSize(newTextSize);

        needsResize = true;
    }

    private void applyTextSize(float newTextSize)
    {
        // super, so the fitted size does not replace the baseline
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
        setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
    }

    private float getCurrentTextSize()
    {
        return new TextPaint(getPaint()).getTextSize();
    }

    // Shrinks the text size step by step until the text fits the given bounds and line limit
    private float findFittingTextSize(int width, int height, CharSequence text)
    {
        // A copy, so changing its size while measuring leaves the view's own paint alone.
        TextPaint textPaint = new TextPaint(getPaint());
        float textSize = getCurrentTextSize();
        // Public and read by getNewHeight; it holds the last height measured.
        textHeight = measureTextHeight(text,textPaint,width,textSize);
        int textWidth = measureTextWidth(text,textPaint,width,textSize);
        int lineCount = measureLineCount(text,textPaint,width,textSize);
        // The loop ends once height, width and line count all fit, or once the size reaches
        // minTextSize. From 30px with min 12, text needing 2 lines down to 27px and 1 line at 26px
        // steps 29, 28, 27, 26 and returns 26. Text that never fits returns exactly minTextSize
        // because of the clamp, and a start already at or below the minimum is returned unchanged.
        while ((textHeight > height | textWidth > width | lineCount>this.maxLines) & textSize > minTextSize) {
            // Clamping keeps the last step from going below the minimum, so 12.5 with min 12 goes
            // to 12, not 11.5.
            textSize = Math.max(textSize - 1, minTextSize);
           textHeight = measureTextHeight(text,textPaint,width,textSize);
            textWidth = measureTextWidth(text,textPaint,width,textSize);
            lineCount = measureLineCount(text,textPaint,width,textSize);
        }
        float newTextSize = textSize;
        AppUtils2.log(logTag,"findNewTextSize targetTextSize", newTextSize);
        return newTextSize;
    }

    /**
     * Each measure builds its own StaticLayout at the given size, wrapped at width with font
     * padding included.
     */
    private int measureTextHeight(CharSequence text, TextPaint textPaint, int width, float textSize) {
        textPaint.setTextSize(textSize);
        StaticLayout staticLayout = new StaticLayout(text, textPaint, width,
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineSpacingExtra, true);
        return staticLayout.getHeight();}

    private int measureTextWidth(CharSequence text, TextPaint textPaint, int width, float textSize) {
        textPaint.setTextSize(textSize);
        StaticLayout staticLayout = new StaticLayout(text, textPaint, width,
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineSpacingExtra, true);
        return staticLayout.getWidth();
    }

    /**
     * Number of lines after word wrapping at width, compared against maxLines.
     */
    private int measureLineCount(CharSequence text, TextPaint textPaint, int width, float textSize) {
        textPaint.setTextSize(textSize);
        StaticLayout staticLayout = new StaticLayout(text, textPaint, width,
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineSpacingExtra, true);
        return staticLayout.getLineCount();
    }

}
