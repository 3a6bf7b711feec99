/*
 * Holds one widget's view in an OverlayView window centred on screen and shifted by x and y. A
 * caller empties it with prepare, may set an icon size, then binds a WidgetItem, which builds its
 * view at that size into the content layout found on inflation; canShow then says whether a view
 * came back. The touch area given through setItemTouchArea supplies the tag and the enabled state,
 * and applyUpdate rebuilds the view when an update names the bound item's type.
 */
package com.ralnerel.sws2.link.Overlay;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralnerel.sws2.link.data.WatchTouchArea;
import com.ralnerel.sws2.link.data.WidgetItem;
import com.ralnerel.sws2.smartwearapp.R;

/**
 * The window of one widget icon: a touch area's widget (TouchAreasService), the pending widget
 * (OverlayOneWidgetView) or the audio-message widget (WidgetsService). x and y are offsets from
 * the centre of the screen; 9999 for both gives OverlayView's fixed, untouchable window.
 */
public class IconWidget extends OverlayView {
	/**
	 * Set in onInflated; prepare and bind both call removeAllViews on it, so they assume inflation
	 * has run.
	 */
	RelativeLayout contentLayout;
	View widgetView;
	WidgetItem widgetItem;
	WatchTouchArea itemTouchArea;
	float iconSize = 0;
	float scale;
	int viewX, viewY;

	public IconWidget(ForegroundOverlayService service, int x, int y) {
		super(service, R.layout.overlay_onewidget, 0, x, y);
		viewX = x;
		viewY = y;
	}

	@Override
	protected void onInflated() {
		contentLayout = (RelativeLayout) findViewById(R.id.content);
	}

	@Override
	public int getLayoutGravity() {
		return Gravity.CENTER;
	}

	/** Empties the window before a widget is bound; the icon size goes back to the widget's own. */
	public void prepare() {
		contentLayout.removeAllViews();
		widgetView = null;
		iconSize = 0;
	}

	public void setIconsize(float size) {
		iconSize = size;
	}

	/** Shows the widget's view, at the icon size if one was set (0 = the widget's own size). */
	public void bind(Context context, WidgetItem item, float scale) {
		this.widgetItem = item;
		this.scale = scale;
		contentLayout.removeAllViews();
		// The float size is truncated to int, so 47.8 becomes 47; a null view leaves the layout
		// empty and canShow false.
		widgetView = item.createView(context, (int) iconSize);
		if (widgetView != null) {
			contentLayout.addView(widgetView);
		}
	}

	public void bind(WidgetItem item, float scale) {
		bind(getContext(), item, scale);
	}

	/**
	 * The size argument is passed on as the scale; the icon size stays as setIconsize or prepare
	 * left it.
	 */
	public void loadWidget(Context context, WidgetItem item, float size) {
		bind(context, item, size);
	}

	public WidgetItem getItemIcon() {
		return widgetItem;
	}

	public void setItemTouchArea(WatchTouchArea ta) {
		itemTouchArea = ta;
	}

	public String getItemTouchAreaTag() {
		// setItemTouchArea must have run first; this method, matchesTag and isWidgetEnabled all
		// read itemTouchArea.
		return itemTouchArea.getTag();
	}

	public boolean matchesTag(String tag) {
		return getItemTouchAreaTag().equals(tag);
	}

	/** A widget whose item built no view has nothing to show. */
	public boolean canShow() {
		return widgetView != null;
	}

	/** The widgets of a disabled touch area stay hidden. */
	public boolean isWidgetEnabled() {
		return itemTouchArea.isEnabled();
	}

	public int getViewX() {
		return viewX;
	}

	public int getViewY() {
		return viewY;
	}

	/** A widget of the updated type is built again, so its view shows the item's current state. */
	public void applyUpdate(Context context, String type, String data) {
		// Rebuilds with the stored scale; data is not used, and nothing happens before the first
		// bind.
		if (widgetItem != null && widgetItem.getType().equals(type)) {
			bind(context, widgetItem, scale);
		}
	}

	public void destroy() {
		detachFromWindow();
	}

	public void remove() {
		destroy();
	}
}
