/*
 * Builds the dialog window: the pairs' data joined into one centred white text on translucent
 * black, added in the constructor through the service's WindowManager and layoutParams. A click
 * listener and a stop receiver registered on "OverlayManager" both lead to stopOverlay, which
 * removes the window and the receiver once.
 */
package com.ralnerel.sws2.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnerel.sws2.link.items.PairList;
import com.ralnerel.sws2.link.items.TagPair;

/**
 * The dialog overlay of the lock-screen service ("showOverlayDialog"): the texts of the pairs in
 * the middle of a full-screen window. A tap anywhere, or a local broadcast "OverlayManager" with
 * Message "stop", closes it.
 */
public class OverlayManager extends RelativeLayout {
	final LockScreenOverlayService service;
	Boolean shown = false;
	private BroadcastReceiver stopReceiver = new OverlayStopReceiver(this);

	public OverlayManager(Context context, LockScreenOverlayService service, PairList pairList) {
		super(context);
		this.service = service;

		String text = "";
		for (TagPair pair : pairList.getPairs()) {
			// Joins with newlines: data "a" then "b" gives "a\nb"; while text is still empty, the
			// next data gets no leading newline.
			text += text.equals("") ? pair.getData() : "\n" + pair.getData();
		}
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(textView, textParams);
		setBackgroundColor(Color.argb(200, 0, 0, 0));
		setOnClickListener(new OverlayClickListener(this));

		service.windowManager.addView(this, service.layoutParams);
		shown = true;
		// Registered only after addView returns, so a failing addView leaves no receiver behind.
		LocalBroadcastManager.getInstance(context).registerReceiver(stopReceiver, new IntentFilter("OverlayManager"));
	}

	public void stopOverlay() {
		// shown guards both the receiver removal and removeView, so dismiss can run any number of
		// times.
		if (shown) {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(stopReceiver);
			service.windowManager.removeView(this);
			shown = false;
		}
	}

	public void dismiss() {
		stopOverlay();
	}
}
