package com.ralnerel.sws2.link.GestureView.views.region;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import com.ralnerel.sws2.link.GestureView.views.contract.RegionListener;

/**
 * Manages the clipping of the canvas when drawing.
 * We need to be very efficient about this, since it is invoked continually during
 * animation, and also we cannot afford to allocate anything since this might cause
 * a GC. SO we use the {@link InvalidateRegionTracker#dirtyRect} member as
 * rect recycling trick.
 *
 */
public class InvalidateRegionTracker implements RegionListener {
	public InvalidateRegionTracker(View view) {
		this.view = view;
	}

	@Override public void invalidateRegion(RectF updateArea) {
		// Clearing dirty before invalidating means the next draw is not clipped to the stale
		// dirtyRect, so the whole view repaints.
		if (null == updateArea) {
			// If updateArea is null, some regions were invalidated, but we don't
			// know where. So we'll perform a global invalidation
			dirty = false;
			view.invalidate();
		} else {
			if (dirty) {
				// If we are already dirty, we'd like to update the area including both
				// dirtyRect and updateArea.
				previousRect.set(dirtyRect);
			} else {
				// If we are not dirty, we'd like to update the area including updateArea
				// and the whole view. This is to clear away the previous update area but
				// without making a copy of the displayRect in the update listener.
				previousRect.set(0, 0, view.getWidth(), view.getHeight());
			}

			// The invalidated area is the union of the new area and either the previous dirty area
			// or the whole view.
			dirty = true;
			dirtyRect.set(updateArea);

			int invLeft   = (int) Math.min(dirtyRect.left, previousRect.left);
			int invTop    = (int) Math.min(dirtyRect.top, previousRect.top);
			// The +1 covers the edge lost when the float is truncated to int; for example, a right
			// edge of 10.6 becomes 10, then 11.
			int invRight  = (int) Math.max(dirtyRect.right, previousRect.right) + 1;
			int invBottom = (int) Math.max(dirtyRect.bottom, previousRect.bottom) + 1;

			view.invalidate(invLeft, invTop, invRight, invBottom);
		}
	}

	/**
	 * Call restoreClip after drawing, before dirty can change, so that save and restore stay
	 * paired.
	 */
	public void applyClip(Canvas canvas) {
		if (dirty) {
			canvas.save();
			canvas.clipRect(dirtyRect);
		}
	}
	public void restoreClip(Canvas canvas) {
		if (dirty) {
			canvas.restore();
		}
	}

	private boolean dirty;
	// dirtyRect and previousRect are the rects that needs to be invalidated at each redraw.
	// since the cannot be allocated we use them as recycle rects.
	private final RectF dirtyRect = new RectF();
	private final RectF previousRect = new RectF();
	private final View view;
}
