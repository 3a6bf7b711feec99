/* Stand-in for cjj's MaterialRefreshLayout (not served by a registry): a pull down past a
 * threshold on the content starts a refresh, which lasts until finishRefresh(). */
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MaterialRefreshLayout extends FrameLayout {
    private static final float PULL_DP = 64f;
    private MaterialRefreshListener listener;
    private boolean refreshing;
    private float downY = -1;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        onTouchEvent(event);
        // as in the real layout, a pull down while the content is at its top is taken from the
        // child (a ScrollView would otherwise keep the rest of the gesture)
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && downY >= 0 && getChildCount() > 0
                && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && !getChildAt(0).canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float pulled = event.getY() - downY;
                if (downY >= 0 && pulled > PULL_DP * getResources().getDisplayMetrics().density
                        && !refreshing && listener != null) {
                    refreshing = true;
                    listener.onRefresh(this);
                }
                downY = -1;
                return true;
            default:
                return downY >= 0;
        }
    }
}
