/*
 * Draws the icon as two closed four-corner shapes whose corners move linearly between play and
 * pause as progress goes from 0 (play) to 1 (pause). setPlayed only records the target state.
 * refresh() starts a 200 ms ValueAnimator from the current progress to that target, and each
 * onDraw copies the animator's value into progress before it builds the path. onSizeChanged must
 * have run so the scaler can map the -1..1 coordinates onto pixels.
 */
package com.ralnerel.sws2.link.Views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Play / pause icon that morphs between the two shapes. The shapes are given in -1..1 coordinates
 * and mapped onto the view size by a DimensionScaler.
 */
public class PlayPauseButton extends View {

    // Four corners of each half, x then y: the play triangle split in two (progress 0) and the two
    // pause bars (progress 1).
    private static final float[] PLAY_LEFT = {-0.6f, -0.8f, 0.1f, -0.45f, 0.1f, 0.45f, -0.6f, 0.8f};
    /**
     * The second and third corners are the same point, so this half is a triangle held as four
     * corners, which matches the corner count of the pause bar it morphs into.
     */
    private static final float[] PLAY_RIGHT = {0.1f, -0.45f, 0.8f, 0f, 0.8f, 0f, 0.1f, 0.45f};
    private static final float[] PAUSE_LEFT = {-0.6f, -0.8f, -0.15f, -0.8f, -0.15f, 0.8f, -0.6f, 0.8f};
    private static final float[] PAUSE_RIGHT = {0.15f, -0.8f, 0.6f, -0.8f, 0.6f, 0.8f, 0.15f, 0.8f};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final DimensionScaler scaler = new DimensionScaler();
    private ValueAnimator animator;
    private float progress = 0f;
    private boolean played = false;

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public boolean isPlayed() {
        return played;
    }

    /**
     * Animates the icon from its current shape to the one of the played state: the pause bars
     * while played, the play triangle otherwise.
     */
    public void refresh() {
        // Cancelling first keeps two animators from competing. The new one starts at the last
        // drawn progress, so reversing in the middle of an animation carries on from the shape
        // already on screen.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(progress, played ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new PlayPauseAnimationListener(this));
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scaler.setWidth(w);
        scaler.setHeight(h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator != null) {
            progress = (Float) animator.getAnimatedValue();
        }
        // Reset so each frame's shapes replace the previous frame's instead of piling up in the
        // path.
        path.reset();
        addShape(PLAY_LEFT, PAUSE_LEFT);
        addShape(PLAY_RIGHT, PAUSE_RIGHT);
        canvas.drawPath(path, paint);
    }

    private void addShape(float[] from, float[] to) {
        for (int i = 0; i < from.length; i += 2) {
            // Example at progress 0.5: the second corner of the left half moves in x from 0.1
            // toward -0.15, giving 0.1 + (-0.25 * 0.5) = -0.025 before scaling.
            float x = scaler.scaleWidth(from[i] + (to[i] - from[i]) * progress);
            float y = scaler.scaleHeight(from[i + 1] + (to[i + 1] - from[i + 1]) * progress);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
