package com.ralnerel.sws2.link.Overlay;

import android.app.Service;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ralnerel.sws2.smartwearapp.AppUtils;

/**
 * This class creates a layout that can be used to draw over the lockscreen.
 */
public abstract class TouchOverlayView extends RelativeLayout implements View.OnTouchListener {

	/** Layout ID for us. */
	private int layoutResId;
	/** The ID used for our notification and foregrounding, when necessary. */
	private int serviceId = 0;

	/** Creates ourselves, given the following layout XML ID, service ID (for notifications), and initial layoutParam X and Y */
	public TouchOverlayView(ForegroundOverlayService overlayService, int layoutResId, int serviceId, int xPos, int yPos) {
		// Fields are set before initialize(), which reads them. initialize() runs inside this
		// constructor, so subclass overrides of onInflated, shouldShow, isPersistent and the other
		// hooks run before subclass fields are initialized.
		super(overlayService);
		this.layoutResId = layoutResId;
		this.serviceId = serviceId;
		this.xPos = xPos;
		this.yPos = yPos;
		setLongClickable(true);
		setOnLongClickListener(new OverlayLongClickListener(this));

		initialize();
	}

	/** Same, with the window at the gravity edge (x and y 0). */
	public TouchOverlayView(ForegroundOverlayService overlayService, int layoutResId, int serviceId) {
		this(overlayService, layoutResId, serviceId, 0, 0);
	}

	/** Returns the overlay service object. */
	public ForegroundOverlayService getService() {
		return (ForegroundOverlayService) getContext();
	}

	/** Override to specify a different layout gravity than TOP. */
	public int getLayoutGravity() { return Gravity.TOP; }

	/** Initial window position. */
	private int xPos, yPos;

	/** Layout parameters of our windows. */
	protected WindowManager.LayoutParams layoutParams;

	/** Creates our LayoutParams if necessary. */
	private void createLayoutParams() {
		// NOT_FOCUSABLE leaves key input to other windows, and NOT_TOUCH_MODAL passes touches
		// outside this window to those behind it.
		if(AppUtils.isAlternateLayout() ) {
			layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					 WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN
						 | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
						 | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						 | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						 | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						 | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSPARENT);
		} else {
			layoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN
							| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
							| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
							| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSPARENT);
		}
		layoutParams.gravity = getLayoutGravity();
		// x and y are offsets from the gravity edge, which is TOP by default.
		layoutParams.x = xPos;
		layoutParams.y = yPos;
		// Runs after every field is set, so subclasses may adjust any of them.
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
		// super skips the notification handling in setVisibility, so the attach step itself never
		// foregrounds the service.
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
		// removeView throws IllegalArgumentException when the view is not attached; ignoring it
		// makes a repeated detach harmless.
		try {
			((WindowManager) getContext().getSystemService(Service.WINDOW_SERVICE)).removeView(this);
		} catch(IllegalArgumentException e) {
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
		// The notification is updated on every call, even when the visibility does not change. A
		// persistent view keeps its notification after leaving the foreground.
		if(visibility == View.VISIBLE) {
			getService().showNotification(serviceId, !isPersistent());
		} else {
			getService().hideNotification(serviceId, !isPersistent());
		}

		if(getVisibility() != visibility && canChangeVisibility(visibility)) {
			super.setVisibility(visibility);
		}
	}

	/** Fetches the onscreen left position. */
	protected int getLeftOnScreen() {
		int coordinates[] = new int[2];
		// getLocationOnScreen fills the array as x, then y.
		getLocationOnScreen(coordinates);
		return coordinates[0];
	}

	/** Fetches the onscreen top position. */
	protected int getTopOnScreen() {
		int coordinates[] = new int[2];
		getLocationOnScreen(coordinates);
		return coordinates[1];
	}

	/**
	 * Empty hooks for subclasses; the base class does nothing on touch.
	 */
	protected void onTouchUp(MotionEvent e) { }
	protected void onTouchMove(MotionEvent e) { }
	protected void onTouchDown(MotionEvent e) { }
	public boolean onLongPress() { return false; }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			onTouchDown(event);
		} else if(event.getActionMasked() == MotionEvent.ACTION_UP) {
			onTouchUp(event);
		} else if(event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			onTouchMove(event);
		}
		// The hooks run first; super still handles the event so long clicks are detected.
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i("onTouch", String.valueOf(event.getX()));
		// Returning false leaves the event unconsumed.
		return false;
	}
}
