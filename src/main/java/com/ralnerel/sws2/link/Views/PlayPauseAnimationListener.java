/*
 * Invalidates the given PlayPauseButton on each ValueAnimator update, so the button redraws while
 * its animation runs.
 */
package com.ralnerel.sws2.link.Views;

import android.animation.ValueAnimator;

class PlayPauseAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final PlayPauseButton button;

    PlayPauseAnimationListener(PlayPauseButton button) {
        this.button=button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Redraw on each animation frame
        button.invalidate();
    }
}
