/*
 * Turns the data values of a PairList into a black grid window and adds it through the lock-screen
 * service's WindowManager with the service's shared layoutParams, so the window appears as soon as
 * the constructor returns; close removes it, and shown turns a second close into a no-op.
 */
package com.ralnerel.sws2.link.Overlay;

import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.ralnerel.sws2.link.items.PairList;
import com.ralnerel.sws2.link.items.TagPair;

import java.util.ArrayList;

/**
 * The overlay "activity" opened by OverlayActivityOn: a full-screen window of the lock-screen
 * service showing the activity's arguments as a grid.
 */
public class GridOverlay extends GridView {
	final LockScreenOverlayService service;
	Boolean shown = false;

	public GridOverlay(LockScreenOverlayService service, PairList pairList) {
		super(service);
		this.service = service;

		ArrayList<String> values = new ArrayList<String>();
		// Only each pair's data is shown, in pair order; with 5 values the column count is
		// ceil(sqrt 5) = 3, and an empty list still gets 1 column.
		for (TagPair pair : pairList.getPairs()) {
			values.add(pair.getData());
		}
		// as many columns as rows
		setNumColumns(Math.max(1, (int) Math.ceil(Math.sqrt(values.size()))));
		setAdapter(new ArrayAdapter<String>(service, android.R.layout.simple_list_item_1, values));
		setBackgroundColor(Color.BLACK);

		service.windowManager.addView(this, service.layoutParams);
		shown = true;
	}

	/** Closing twice is harmless: OverlayActivityOn closes the previous grid again. */
	public void close() {
		if (shown) {
			service.windowManager.removeView(this);
			shown = false;
		}
	}
}
