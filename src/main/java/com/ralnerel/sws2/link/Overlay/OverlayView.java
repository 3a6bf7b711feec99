package com.ralnerel.sws2.link.Overlay;

import android.app.Service;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * This class creates a layout that can be used to draw over the lockscreen.
 */
public abstract class OverlayView extends RelativeLayout {

	/** Layout ID for us. */
	private int layoutResId;
	/** The ID used for our notification and foregrounding, when necessary. */
	private int serviceId = 0;

	/** Creates ourselves, given the following layout XML ID, service ID (for notifications), and initial layoutParam X and Y (if 9999, use default) */
	public OverlayView(ForegroundOverlayService overlayService, int layoutResId, int serviceId, int xPos, int yPos) {
		// Same construction order as TouchOverlayView: initialize() runs here, before subclass
		// fields are set.
		super(overlayService);
		this.layoutResId = layoutResId;
		this.serviceId = serviceId;
		this.xPos = xPos;
		this.yPos = yPos;

		initialize();
	}

	/** Returns the overlay service object. */
	public ForegroundOverlayService getService() {
		return (ForegroundOverlayService) getContext();
	}

	/** Override to specify a different layout gravity than TOP. */
	public int getLayoutGravity() { return Gravity.TOP; }

	/** Initial window position; 9999 for both means a fixed-size overlay. */
	private int xPos, yPos;

	/** Layout parameters of our windows. */
	protected WindowManager.LayoutParams layoutParams;

	/** Creates our LayoutParams if necessary. */
	private void createLayoutParams() {
		// Both coordinates must be 9999; a single 9999 is used as a real position.
		boolean attachedFullScreenInvisible = (xPos == 9999) & (yPos == 9999);
		
		if(attachedFullScreenInvisible) {
			// A fixed 400 by 400 window that never receives touches. x and y are not applied, so
			// it sits at the gravity edge.
			layoutParams = new WindowManager.LayoutParams(
					400,
					400,
					WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
							| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			layoutParams.gravity = getLayoutGravity();
		} else {
			// NOT_FOCUSABLE and NOT_TOUCH_MODAL let key input and outside touches reach other
			// windows.
			layoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			layoutParams.gravity = getLayoutGravity();
			layoutParams.x = xPos;
			layoutParams.y = yPos;
		}
		// Called for both branches, after all fields are set.
		onLayoutCreated();
	}

	/** Called when we've finished our LayoutParams creation. */
	protected void onLayoutCreated() { }

	/** Reads in the appropriate layout from file. */
	private void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutResId, this);
		onInflated();
	}

	/** Called when we've finished inflating our layout. */
	protected void onInflated() { }

	/** Determines whether we should show ourselves. */
	public boolean shouldShow() {
		return true;
	}

	/** Adds us to the window manager, but sets us "invisible".*/
	protected void attachToWindow() {
		createLayoutParams();
		WindowManager wm = (WindowManager) getContext().getSystemService(Service.WINDOW_SERVICE);
		wm.addView(this, layoutParams);
		// super bypasses the notification handling, so attaching never changes the foreground
		// state.
		super.setVisibility(View.GONE);
	}

	/** Automatically called constructor. */
	protected void initialize() {
		inflateLayout();
		attachToWindow();
		updateVisibility();
	}

	/** Detaches from the window manager. */
	public void detachFromWindow() {
		try {
			((WindowManager) getContext().getSystemService(Service.WINDOW_SERVICE)).removeView(this);
		} catch(IllegalArgumentException e) {
			// removeView throws when the view is not attached; the error is only printed.
			e.printStackTrace();
		}
	}

	/** Refresh the visibility of the layout. */
	public void updateVisibility() {
		if(!shouldShow()) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			onShown();
		}
	}

	/** Called when the view is actually shown. */
	protected void onShown() { }

	/** If true, ensures our serviceId notification is always showing while visible. */
	protected boolean isPersistent() { return true; }

	/** Returns true if, given the desired visibility 'to', this view can change. */
	protected boolean canChangeVisibility(int to) { return true; }

	/** Updates the service ID when showing/hiding ourselves. */
	@Override
	public void setVisibility(int visibility) {
		// Persistent views keep the notification after hiding. The call is made even when
		// visibility is unchanged.
		if(visibility == View.VISIBLE) {
			getService().showNotification(serviceId, !isPersistent());
		} else {
			getService().hideNotification(serviceId, !isPersistent());
		}

		// Only a real change that canChangeVisibility allows reaches the view.
		if(getVisibility() != visibility && canChangeVisibility(visibility)) {
			super.setVisibility(visibility);
		}
	}

	/** Fetches the onscreen left position. */
	protected int getLeftOnScreen() {
		int coordinates[] = new int[2];
		// getLocationOnScreen fills x, then y.
		getLocationOnScreen(coordinates);
		return coordinates[0];
	}

	/** Fetches the onscreen top position. */
	protected int getTopOnScreen() {
		int coordinates[] = new int[2];
		getLocationOnScreen(coordinates);
		return coordinates[1];
	}
}
