/*
 * Starts the app's background services one step at a time after a launch, but only once
 * first-start setup is done and no other launch is marked as running. onCreate picks the first
 * step from the "action" extra. With no action, the steps run in this order: widgets, touch areas,
 * slide view, lock screen, the grid step, then the other services. A step that finds its service
 * down starts it and finishes the activity, so a pass stops at the first overlay service it has to
 * start. The last step clears the LaunchServicesRunning flag set in onCreate, shows the ready
 * message and calls MyApp.postStart.
 */
package com.ralnerel.sws2.smartwearapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ralnerel.sws2.link.Overlay.LockScreenOverlayService;
import com.ralnerel.sws2.link.Overlay.SlideViewService;
import com.ralnerel.sws2.link.Overlay.TouchAreasService;
import com.ralnerel.sws2.link.Overlay.WidgetsService;
import com.ralnerel.sws2.link.Receivers.ScreenOnOffService;
import com.ralnerel.sws2.link.Receivers.SendMessageService;

public class LaunchServicesActivity extends Activity {
	/**
	 * Static, so it can be read without a reference to this activity; it is assigned only when a
	 * launch gets past the checks in onCreate.
	 */
	public static Context currentActivity;

	Context appContext;
	/**
	 * activityName and logTag hold the same text and are used only as labels in log calls.
	 */
	String activityName = "LaunchServicesActivity";
	String lastId = "LaunchServicesActivity";
	String logTag = "LaunchServicesActivity";
	/**
	 * Empty means a full pass through every step. "touch" or "lock" start the chain at that step,
	 * and any non-empty value makes a step whose service is already running finish instead of
	 * moving on.
	 */
	String action = "";

	Boolean enabled = true;
	/**
	 * Built with this activity and registered in onCreate for the local action
	 * "LaunchServicesActivity", so only broadcasts sent through LocalBroadcastManager inside the
	 * app's process reach it.
	 */
	private BroadcastReceiver launchReceiver = new LaunchServicesReceiver(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Base context used by every step for the flag, preference and log helpers.
		appContext = this.getBaseContext();
		// A service that found no launcher context names its own step in "action".
		if (getIntent().getStringExtra("action") != null) {
			action = getIntent().getStringExtra("action");
		}

		AppUtils.logDebug(logTag, activityName, "onCreate");
		AppUtils.logEvent("WearStarting");
		Boolean canStart = true;
		AppUtils.logState(logTag, "H.rb(\"firststartdone\",false)", AppUtils.getBoolean("firststartdone", false));

		// An unset first-start flag reads as false, so it blocks the start just as an explicit
		// false does.
		if (!AppUtils.getBoolean("firststartdone", false)) {
			AppUtils.logDebug(logTag, "firststartdone false", "firststartdone false");
			canStart = false;
		}

		// Another launch still marked as running blocks this one; checkRunning is given the flag
		// name, a false default and 120000 ms, which is two minutes.
		if (AppUtils.checkRunning("LaunchServicesRunning", false, 120000L)) {
			AppUtils.logDebug(logTag, "LaunchServicesRunning", "LaunchServicesRunning");
			canStart = false;
		}

		if (canStart) {
			// Set before dispatch and cleared when a pass reaches startOtherServices; a pass that
			// finishes at an earlier step leaves it true.
			AppUtils.setBoolean("LaunchServicesRunning", true);
			// only a launch that goes on is the one the services answer ("touch", "slide", "lock")
			currentActivity = this;

			AppUtils.logMessage(appContext, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			AppUtils.logMessage(appContext, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!! START !!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!! START !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			AppUtils.logMessage(appContext, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

			AppUtils.setFlag(appContext, "StartingServiceOk", true);
			AppUtils.logMessage(appContext, logTag, "action", action);

			// "touch" and "lock" enter the chain at their own step, and anything else, the empty
			// default included, enters at the widgets step. Example: action "lock" with
			// LockScreenOverlayService down starts that service and finishes; with it up, the
			// activity finishes because the action is non-empty.
			if (action.equals("touch")) {
				startTouch();
			} else if (action.equals("lock")) {
				startLockScreen();
			} else {
				startWidgets();
			}

			// Runs even when a step has already called finish(), because finish() only schedules
			// the activity's end and onCreate continues to this line.
			LocalBroadcastManager.getInstance(appContext).registerReceiver(launchReceiver, new IntentFilter("LaunchServicesActivity"));
		} else {
			// A refused launch ends at once, with no flag changed and no receiver registered.
			finish();
		}
	}

	/**
	 * Lock-screen step: when isServiceRunning or the service's own running field reports it down,
	 * LockScreenOverlayService is started and the activity finishes; when both report it up, an
	 * empty action goes on to startGridView.
	 */
	void startLockScreen () {
		AppUtils.logMessage(appContext, logTag, "startLockScreen", "startLockScreen");
		Intent serviceIntent;

		Boolean running = AppUtils.isServiceRunning(appContext, LockScreenOverlayService.class);
		AppUtils.logMessage(appContext, activityName, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		AppUtils.logMessage(appContext, activityName, "!!!!!!!!!!!!!!!!!!!! startLockScreen !!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!! startLockScreen !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		AppUtils.logMessage(appContext, activityName, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		if (!running) {
			serviceIntent = new Intent(this, LockScreenOverlayService.class);
			startService(serviceIntent);
			finish();
		} else if (!LockScreenOverlayService.running) {
			serviceIntent = new Intent(this, LockScreenOverlayService.class);
			startService(serviceIntent);
			finish();
		} else {
			if (action.equals("")) {
				startGridView();
			} else {
				finish();
			}
		}
	}

	/**
	 * Touch step: with touch disabled according to isTouchEnabled, TouchAreasService is neither
	 * checked nor started, and an empty action moves straight to startSlideView.
	 */
	void startTouch() {
		AppUtils.logState(appContext, logTag, "startTouch", AppUtils.isTouchEnabled(appContext));
		AppUtils.logMessage(appContext, activityName, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		AppUtils.logMessage(appContext, activityName, "!!!!!!!!!!!!!!!!!!!! startTouch !!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!! startTouch !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		AppUtils.logMessage(appContext, activityName, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		if (AppUtils.isTouchEnabled(appContext)) {
			Intent serviceIntent;

			Boolean running = AppUtils.isServiceRunning(appContext, TouchAreasService.class);
			AppUtils.logState(appContext, logTag, "TouchAreasService started", running);

			if (!running) {
				serviceIntent = new Intent(this, TouchAreasService.class);
				startService(serviceIntent);
				finish();
			} else if (!TouchAreasService.running) {
				serviceIntent = new Intent(this, TouchAreasService.class);
				startService(serviceIntent);
				finish();
			} else {
				if (action.equals("")) {
					startSlideView();
				} else {
					finish();
				}
			}
		} else {
			if (action.equals("")) {
				startSlideView();
			} else {
				finish();
			}
		}
	}

	void startSlideView () {
		AppUtils.logMessage(appContext, activityName, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		AppUtils.logMessage(appContext, activityName, "!!!!!!!!!!!!!!!!!!!! startSlideView !!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!! startSlideView !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		AppUtils.logMessage(appContext, activityName, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

		AppUtils.logMessage(appContext, logTag, "startSlideView", "startSlideView");
		// The saved reference picks which ItemPageSet key is read; with no reference stored, the
		// default "1" gives the key "ItemPageSet1".
		String lastPageSetRef = AppUtils.getString(appContext, "lastItemPagesetref", "1");
		String lastitemPageSet = AppUtils.getString(appContext, "ItemPageSet" + lastPageSetRef, "");
		
		// With no saved page set, the pages are initialised and SlideViewService is not started on
		// this pass; no service answers, so the chain goes on to the next step whatever the action.
		if (lastitemPageSet.equals("")) {
			AppUtils.initItemPages(appContext);
			startLockScreen ();
		} else {
			Intent serviceIntent;
			Boolean running = AppUtils.isServiceRunning(appContext, SlideViewService.class);
			AppUtils.logState(appContext, logTag, "startSlide started", running);

			if (!running) {
				serviceIntent = new Intent(this, SlideViewService.class);
				startService(serviceIntent);
				finish();
			} else if (!SlideViewService.running) {
				serviceIntent = new Intent(this, SlideViewService.class);
				startService(serviceIntent);
				finish();
			} else {
				// With SlideViewService fully up, only an empty action continues to the
				// lock-screen step.
				if (action.equals("")) {
					startLockScreen ();
				} else {
					finish();
				}
			}
		}
	}

	/**
	 * Nothing is started in this step, so the chain goes on to its last step.
	 */
	void startGridView () {
		AppUtils.logMessage(appContext, activityName, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		AppUtils.logMessage(appContext, activityName, "!!!!!!!!!!!!!!!!!!!! startGridViewService !!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!! startGridViewService !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		AppUtils.logMessage(appContext, activityName, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

		AppUtils.logMessage(appContext, logTag, "startGridViewService", "startGridViewService");
		startOtherServices();
	}

	/**
	 * Widgets step, the entry point for every action other than "touch" and "lock".
	 */
	void startWidgets () {
		AppUtils.logMessage(appContext, activityName, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		AppUtils.logMessage(appContext, activityName, "!!!!!!!!!!!!!!!!!!!! startWidgetsService !!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!! startWidgetsService !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		AppUtils.logMessage(appContext, activityName, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

		Intent serviceIntent;

		AppUtils.logMessage(appContext, logTag, "startWidgetsService", "startWidgetsService");
		Boolean running = AppUtils.isServiceRunning(appContext, WidgetsService.class);
		AppUtils.logState(appContext, logTag, "startWidgetsService started", running);
		// The non-short-circuit | evaluates both sides. A null WidgetsService.running is sent to a
		// start, which also keeps the else branch from unboxing a null Boolean at
		// !WidgetsService.running.
		if ((!running) | (WidgetsService.running == null)) {
			serviceIntent = new Intent(this, WidgetsService.class);
			startService(serviceIntent);
			finish();
		} else {
			if (!WidgetsService.running) {
				serviceIntent = new Intent(this, WidgetsService.class);
				startService(serviceIntent);
				finish();
			} else if (!action.equals("")) {
				finish();
			} else {
				startTouch();
			}
		}
	}

	public void onReady() {
	}

	/**
	 * Final step: unlike the earlier steps it does not finish after a start, so SendMessageService
	 * and ScreenOnOffService can both be started in the same call.
	 */
	void startOtherServices() {
		AppUtils.logMessage(appContext, activityName, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		AppUtils.logMessage(appContext, activityName, "!!!!!!!!!!!!!!!!!!!! startotherServices !!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!! startotherServices !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		AppUtils.logMessage(appContext, activityName, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

		Boolean running;
		Intent serviceIntent;

		running = AppUtils.isServiceRunning(appContext, SendMessageService.class);
		if (!running) {
			serviceIntent = new Intent(this, SendMessageService.class);
			startService(serviceIntent);
		}

		running = AppUtils.isServiceRunning(appContext, ScreenOnOffService.class);
		if (!running) {
			serviceIntent = new Intent(this, ScreenOnOffService.class);
			startService(serviceIntent);
		}

		// The ready message appears only when a pass reaches this last step.
		AppUtils.showMessage(appContext, R.string.swsready);

		AppUtils.logMessage(appContext, activityName, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		AppUtils.logMessage(appContext, activityName, "!!!!!!!!!!!!!!!!!!!! OLD READY !!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!! OLD READY !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		AppUtils.logMessage(appContext, activityName, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

		// Clears the in-progress flag set in onCreate; resetState and MyApp.postStart then run
		// before the activity finishes.
		AppUtils.setBoolean("LaunchServicesRunning", false);
		AppUtils.resetState(appContext);
		MyApp.postStart();
		finish();
	}


	@Override
	public void onResume(){
		super.onResume();
		AppUtils.logMessage(appContext, logTag, activityName, "onResume");
	}

	@Override
	public void onPause(){  
		super.onPause();
		AppUtils.logMessage(appContext, logTag, activityName, "onPause");
	}

	@Override
	public void onStop(){
		super.onStop();
		AppUtils.logMessage(appContext, logTag, activityName, "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtils.logMessage(appContext, logTag, activityName, "onDestroy");
	}
}
