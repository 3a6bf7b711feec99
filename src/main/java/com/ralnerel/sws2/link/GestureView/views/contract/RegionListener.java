package com.ralnerel.sws2.link.GestureView.views.contract;

import android.graphics.RectF;

/**
 * Interface to "subscribe" to GestureView change notifications.
 * Use it if you need to know what part of the GestureView needs to be redrawn.
 *
 */
public interface RegionListener {
	/**
	 * Invoked when part of the view needs to be redrawn.
	 * Might be called with a <code>null</code> argument, indicating that some views needs
	 * will need to update, but their area is not known. In that case you should invalidate
	 * your entire view.
	 *
	 * @param updateArea The *minimal* area the needs to be updated (if the area changed)
	 * or <code>null</code> if some regions need to update, but you don't have the area info
	 *
	 */
	void invalidateRegion(RectF updateArea);
}
