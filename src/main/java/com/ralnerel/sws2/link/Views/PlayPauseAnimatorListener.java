package com.ralnerel.sws2.link.Views;

import android.animation.ValueAnimator;

/**
 * Keeps a reference to the button for as long as the animator holds this listener.
 */
class PlayPauseAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final PlayPauseButton button;

    PlayPauseAnimatorListener(PlayPauseButton button) {
        this.button = button;
    }

    /**
     * Redraws the button on every frame of the animation
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Invalidate the view to update the draw
        button.invalidate();
    }

}
