/*
 * Long-click listener that forwards to the owner's onLongPress, whose result tells Android whether
 * the long click was consumed.
 */
package com.ralnerel.sws2.link.Overlay;

import android.view.View;

class OverlayLongClickListener implements View.OnLongClickListener {
	final TouchOverlayView owner;

	OverlayLongClickListener(TouchOverlayView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		return owner.onLongPress();
	}
}
