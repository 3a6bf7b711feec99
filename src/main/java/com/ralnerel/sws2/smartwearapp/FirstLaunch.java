/*
 * Shows a wait screen after installation and closes itself once AppUtils2.isConfigured reports
 * that the app is set up. The "firslaunchrunning" flag is set in onCreate and cleared in
 * onDestroy, so it marks the screen's lifetime. Readiness is checked once, immediately or after a
 * 5 second delay while the first wear run is not done; after that, a local "FirstLaunch" broadcast
 * triggers each further check. The back key is swallowed so the user cannot leave early.
 */
package com.ralnerel.sws2.smartwearapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

public class FirstLaunch extends Activity  {
	String title;
	Boolean launchDone = false;
	Boolean launchInProgress = false;
	Context appContext;
	Context activityContext;
	TextView tipView;
	TextView tiptextView;
	String logTag = "FirstLaunch";
	int retryCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getBaseContext();
		activityContext = this;
		setContentView(R.layout.firstlaunch);
		setupViews();
		AppUtils2.putBoolean(appContext, "firslaunchrunning", true);
		AppUtils2.debugLog(logTag, "firstlaunch", "firstlaunch");		
		AppUtils2.logFlag(logTag, "H.rb(\"firstwearrundone\",false)", AppUtils2.readBoolean("firstwearrundone",false));		
		if (!AppUtils2.readBoolean("firstwearrundone", false)) {
			// Only one delayed check is posted, with no retries; if the app is still unconfigured
			// after 5000 ms, only the broadcast can close the screen.
			scheduleReadyCheck();
		} else {
			checkAppReady();
		}
		LocalBroadcastManager.getInstance(
				appContext).registerReceiver(readyReceiver, 
						new IntentFilter("FirstLaunch"));							
	}
	final void scheduleReadyCheck() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				checkAppReady();
			}
		}, 5000);
	}

	private void setupViews() {
		((ImageView)findViewById(R.id.imageView1)).
		setImageBitmap(AppUtils2.loadBitmap(appContext,"logowithtext"));
		tipView = (TextView)findViewById(R.id.texttip);
		tiptextView = (TextView)findViewById(R.id.texttip2);
		tiptextView.setText(R.string.duringinstall); 
	}
	final void checkAppReady() {
		AppUtils2.debugLog(logTag, "isAppReady()", "isAppReady()");
		if (AppUtils2.isConfigured(appContext)) {
			finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		AppUtils2.logInt(appContext, logTag, "KEYCODE", keyCode);
		switch (keyCode) {
		// Returning true stops the default back handling, which would otherwise finish the
		// activity.
		case KeyEvent.KEYCODE_BACK:
			// the back key is consumed
			AppUtils2.logString(appContext, logTag, "KEYCODE_BACK","KEYCODE_BACK");
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	private BroadcastReceiver readyReceiver = new BroadcastReceiver() {  
		@Override
		public void onReceive(Context context, Intent intent) {
			// Once the app is configured, the wait screen closes.
			if (AppUtils2.isConfigured(appContext)) {
				AppUtils2.debugLog(logTag, "Sversion", AppUtils2.Sversion);		
				finish();
			}
		}
	};	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppUtils2.putBoolean(appContext, "firslaunchrunning", false);
		// getInstance returns one process-wide instance, so unregistering through the application
		// context reaches the receiver registered through the base context.
		LocalBroadcastManager.getInstance(
				getApplicationContext()).unregisterReceiver(readyReceiver);
	}
}
