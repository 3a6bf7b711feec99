/*
 * Places one touch area's window at the area's position with a fixed width and height, and fills
 * it with the view the area builds. bind turns the area's percentages into a pixel position, sets
 * whether the area is drawn, rebuilds the content and moves the window; setshown and setselected
 * change the area and its view afterwards. A tap ends in onTouchUp, which selects the area while
 * editing and otherwise opens the area's widgets through MyApp.
 */
package com.ralnerel.sws2.link.Overlay;

import android.app.Service;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ralnerel.sws2.link.data.WatchTouchArea;
import com.ralnerel.sws2.smartwearapp.MyApp;
import com.ralnerel.sws2.smartwearapp.R;

/**
 * The window of one touch area (hot spot). Its content is the area view built by
 * WatchTouchArea.createView: drawn only while the areas are shown (editing), but the window stays
 * there and takes touches as long as the area is enabled.
 */
public class TouchAreaView extends TouchOverlayView {
	WatchTouchArea itemTouchArea;
	View content;
	float scale;
	int width, height;
	int viewX, viewY;
	Boolean widgetsShown = false;

	public TouchAreaView(TouchAreasService service, int width, int height) {
		super(service, R.layout.area_layout_watch, 0);
		this.width = width;
		this.height = height;
	}

	@Override
	public int getLayoutGravity() {
		// area locations are offsets from the top-left corner, as in TouchAreasService.refreshViews
		return Gravity.LEFT | Gravity.TOP;
	}

	/** Takes the area, builds its view and moves the window to the area's place and size. */
	public void bind(Context context, WatchTouchArea ta, float scale, Boolean editing) {
		this.itemTouchArea = ta;
		this.scale = scale;
		// location is a percentage of scale, like the size
		viewX = (int) (ta.getLocationX() / 100.0F * scale);
		viewY = (int) (ta.getLocationY() / 100.0F * scale);
		// Stored on the area before refreshContent, whose visibility reads isShown.
		ta.setShown(editing);
		refreshContent();

		layoutParams.x = viewX;
		layoutParams.y = viewY;
		// The window keeps the constructor's width and height; only the position comes from the
		// area.
		layoutParams.width = width;
		layoutParams.height = height;
		((WindowManager) getContext().getSystemService(Service.WINDOW_SERVICE)).updateViewLayout(this, layoutParams);
	}

	/** Rebuilds the area view, whose colour tells whether the area is selected. */
	private void refreshContent() {
		removeAllViews();
		content = itemTouchArea.createView(getContext(), scale);
		addView(content);
		// INVISIBLE keeps the content's space in the layout while it is not drawn.
		content.setVisibility(itemTouchArea.isShown() ? View.VISIBLE : View.INVISIBLE);
	}

	/** A disabled area takes no touches, so its window is hidden. */
	@Override
	public boolean shouldShow() {
		return itemTouchArea != null && itemTouchArea.isEnabled();
	}

	public void setshown(Boolean shown) {
		itemTouchArea.setShown(shown);
		// Needs content from an earlier bind.
		content.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
	}

	public void setselected(Boolean selected) {
		itemTouchArea.setSelected(selected);
		refreshContent();
	}

	public void setWidgetsshown(Boolean shown) {
		widgetsShown = shown;
	}

	public void destroy() {
		detachFromWindow();
	}

	public String getItemTouchAreaTag() {
		return itemTouchArea.getTag();
	}

	public WatchTouchArea getItemTouchArea() {
		return itemTouchArea;
	}

	public int getViewX() {
		return viewX;
	}

	public int getViewY() {
		return viewY;
	}

	public boolean matchesTag(String tag) {
		return getItemTouchAreaTag().equals(tag);
	}

	/**
	 * While editing, a tap selects the area; otherwise it opens the area's widgets through MyApp,
	 * where a second tap on the same area closes them again (TouchAreasService.close resets
	 * widgetsShown).
	 */
	@Override
	protected void onTouchUp(MotionEvent e) {
		// Static flag of TouchAreasService, shared by all area windows.
		if (TouchAreasService.editingTouchAreas) {
			((TouchAreasService) getService()).selectTouchArea(getItemTouchAreaTag());
		} else {
			setWidgetsshown(true);
			MyApp.openActivityFromArgs("touchareawidgets", getItemTouchAreaTag());
		}
	}
}
