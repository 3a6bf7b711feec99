/*
 * Foreground service that owns the lock-screen overlays: a grid window, a dialog window and a
 * hidden one-widget view, all sharing one WindowManager and one layoutParams. onStartCommand runs
 * start, which does the one-time setup only when the launcher activity exists and then registers
 * for EventBus; onEvent routes messages to the grid, dialog and widget methods, while the local
 * broadcast receiver handles flashlight and close-all commands. The static running and instance
 * are shared across service instances, so setup is skipped until onDestroy or a failed start
 * clears running.
 */
package com.ralnerel.sws2.link.Overlay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralnerel.sws2.link.items.PairList;
import com.ralnerel.sws2.link.items.event.bus.EventMessage;
import com.ralnerel.sws2.smartwearapp.AppUtils2;
import com.ralnerel.sws2.smartwearapp.LaunchServicesActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shows grid, dialog and widget overlays in response to EventBus messages whose target is
 * "LockScreenOverlayService".
 */
public class LockScreenOverlayService extends ForegroundOverlayService {
	/**
	 * Static and set only while null, so it keeps the first launcher activity seen even if a later
	 * one replaces it.
	 */
	static Activity activity;
	protected WindowManager windowManager;
	protected WindowManager.LayoutParams layoutParams;
	/**
	 * The last grid built; close does not clear this field, so it may still refer to a closed
	 * grid.
	 */
	GridOverlay contentOverlay;
	OverlayManager dialogOverlay;
	String tag = "LockScreenOverlayService";
	EventMessage eventMessage;

	static Context appContext;
	/**
	 * Static, so it outlives a single service instance; onDestroy and the failed-start path set it
	 * back to false.
	 */
	public static Boolean running = false;
	/**
	 * Assigned in start on the setup path; stopService, startGrid, showDialog and
	 * createOneWidgetView go through it rather than this.
	 */
	public static LockScreenOverlayService instance;
	OverlayOneWidgetView oneWidgetView;

	@Override
	public void onCreate() {
		super.onCreate();
		// instance is assigned only in start, so here it is still the previous instance or null.
		AppUtils2.logEvent(instance, tag, "onCreate", "onCreate");
	}

	private void start() {
		AppUtils2.logEvent(instance, tag, "start", "start");

		// running is static, so setup runs once while the service lives; later starts only log and
		// ensure the EventBus registration.
		if (!running) {
			// Set first because every later step of setup, including stopService, goes through
			// instance or appContext.
			instance = this;
			appContext = this;

			AppUtils2.logCondition(appContext, tag, "LaunchServicesActivity.ctx == null",
					LaunchServicesActivity.currentActivity == null);

			// Without the launcher context, the activity is started with action "lock" and the
			// service stops. running stays false, so a later start retries.
			if (LaunchServicesActivity.currentActivity == null) {
				AppUtils2.startActivityWithExtra(appContext, LaunchServicesActivity.class, "action", "lock");
				stopService();
			} else {
				if (activity == null) {
					activity = (Activity) LaunchServicesActivity.currentActivity;
				}
				// On failure the service stops and running stays false, so a later start retries.
				try {
					activity.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
							WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				} catch (NullPointerException exception) {
					AppUtils2.logEvent(instance, "LockScreenOverlayService", "NullPointerException","NullPointerException");
					Log.e("LockScreenOverlayService", "error info", exception);
					AppUtils2.putBooleanPref(this, "StartingServiceOk", false);
					running = false;
					AppUtils2.startActivityWithExtra(appContext, LaunchServicesActivity.class, "action", "lock");
					stopService();
					return;
				}
				// This only fetches the WindowManager and builds layoutParams; no view is added
				// here.
				initWindowManager();

                // Registered before running turns true, so flashlight and close-all broadcasts are
                // handled from then on.
                LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("LockScreenOverlayService"));

                AppUtils2.putBooleanPref(this, "LockScreenOverlayServiceOn",true);
				running = true;
				createOneWidgetView();
                // Tells the launcher activity, over a local message, to go on with its "grid"
                // step.
                AppUtils2.sendLocalMessage(appContext, "LaunchServicesActivity", "Message", "grid");
			}
		} else {
			AppUtils2.logEvent(appContext, tag, "LockScreenOverlayService", "already started");
		}

		// greenrobot EventBus throws if the same subscriber registers twice, hence the check.
		// Registration happens even on the early stop without the launcher context.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtils2.putBooleanPref(this, "LockScreenOverlayServiceOn",false);
		// A stopped instance must not keep receiving the events of the next one.
		EventBus.getDefault().unregister(this);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		// the next instance sets up again
		running = false;
	}

	/**
	 * LocalBroadcastManager ignores a receiver that was never registered, as on the early-stop
	 * path.
	 */
	public void stopService() {
		// Stops whichever service the static instance points to, which need not be the object this
		// is called on.
		if (instance != null) {
            LocalBroadcastManager.getInstance(instance).unregisterReceiver(receiver);
			instance.stopSelf();
		}
	}

	/**
	 * With no threadMode given, greenrobot EventBus calls this on the thread that posted the
	 * event, so the window work below runs on that thread.
	 */
	@Subscribe
	public void onEvent(EventMessage event) {
		// Stored first because getMessage, getMessage2 and getPairs read from eventMessage.
		eventMessage = event;
		// Logs before the target check, so events meant for other targets are logged too.
		AppUtils2.log(tag, "onEvent EventBusMessage ", getMessage());
		// getTarget must be non-null.
		if (event.getTarget().equals("LockScreenOverlayService")) {

			// A null message throws here. Unknown messages are ignored, and "screenchange" is a
			// no-op.
			switch (getMessage()) {
				case "OverlayActivityOn":
					AppUtils2.log(tag, "onEvent EventBusMessage2 ", getMessage2());
					startGrid(getPairs());
					break;
				case "OverlayActivityOff":
					closeGrid();
					break;
				case "showOverlayDialog":
					showDialog(getPairs());
                    break;
                case "showWidgetClicked":
                    // showOneWidget makes oneWidgetView visible; oneWidgetView only exists if
                    // createOneWidgetView ran on the started path, and it tolerates it being null.
                    showOneWidget();
                    break;
                case "hideWidgetClicked":
                    // hideOneWidget hides oneWidgetView and tolerates it being null.
                    hideOneWidget();
                    break;
                case "screenchange":

                    break;
			}
		}
	}

	private String getMessage() {
		return eventMessage.getValue("Message");
	}
	private String getMessage2() {
		return eventMessage.getValue("Message2");
	}
	private PairList getPairs() {
		return eventMessage.getPairList();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command reaches start; only one arriving while running is false does the
		// setup.
		start();
		AppUtils2.logEvent(instance, "LockScreenOverlayService", "LockScreenOverlayService", "onStartCommand");
		// Return START_STICKY. START_STICKY is used for services that
		// are explicitly started and stopped as needed.
		return START_STICKY;
	}

	/**
	 * Created with the service at field initialisation, so the same receiver object is registered
	 * in start and unregistered in onDestroy and stopService.
	 */
	private BroadcastReceiver receiver = new LockScreenServiceReceiver(this);


	/**
	 * Package-level entry that LockScreenServiceReceiver uses for "closeall".
	 */
	final void closeGridOverlay() {
		closeGrid();
	}
	private void createOneWidgetView() {


			// The widget view is created hidden and is shown only on "showWidgetClicked".
			oneWidgetView = new OverlayOneWidgetView(instance, this);
			AppUtils2.logValue(tag, "setOneWidgetView overlayOneWidgetView == null", oneWidgetView==null);

				oneWidgetView.setVisibility(View.GONE);


    }

    private void showOneWidget() {
        if (oneWidgetView != null) {
            oneWidgetView.showWidget();
            oneWidgetView.setVisibility(View.VISIBLE);
        }
    }

    public void hideOneWidget() {
        if (oneWidgetView != null) {
            oneWidgetView.hideWidget();
        	oneWidgetView.setVisibility(View.GONE);
        }
    }

	/**
	 * Any existing grid is closed before being replaced. If construction throws, contentOverlay
	 * still refers to the closed grid.
	 */
	private void startGrid(PairList pairList) {
		try {
            if (contentOverlay != null) {
                contentOverlay.close();
            }
			// The GridOverlay constructor adds its window itself; only IllegalArgumentException is
			// caught, anything else leaves onEvent.
			contentOverlay = new GridOverlay(instance, pairList);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	private void closeGrid() {
		if (contentOverlay != null) {
			contentOverlay.close();
		}
	}

	/**
	 * Any existing dialog is dismissed first. If construction throws, dialogOverlay still refers
	 * to the dismissed one.
	 */
	private void showDialog(PairList pairList) {
		try {
            if (dialogOverlay != null) {
				dialogOverlay.dismiss();
			}
            // Like the grid, the dialog adds its own window in its constructor.
            dialogOverlay = new OverlayManager(instance, this, pairList);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	private void initWindowManager() {
        // GridOverlay and OverlayManager add their windows with windowManager and layoutParams, so
        // both need this to have run; until then windowManager is null.
        windowManager = (WindowManager)appContext.getSystemService(WINDOW_SERVICE);

		// Debug mode uses a 400x400 window instead of full screen. The flags are otherwise
		// identical: no focus, touches outside pass through, layout over the whole screen.
		if (AppUtils2.isDebugMode()) {
			layoutParams = new WindowManager.LayoutParams(
					400,
					400,
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL // not focusable, touches outside pass through
							| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
							| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
							| WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN,
					PixelFormat.TRANSPARENT);
		} else {
			layoutParams = new WindowManager.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL // not focusable, touches outside pass through
							| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
							| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
							| WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN,
					PixelFormat.TRANSPARENT);
		}
	}

}
