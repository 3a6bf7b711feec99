/*
 * Status screen for the watch. onCreate makes sure SendMessageService runs, sets the window full
 * screen and able to dismiss the keyguard, fills the connection, brightness, battery, steps and
 * heart views from stored values, and listens for local "WearActivity" broadcasts until onDestroy.
 * The "wearactivityshown" flag is true between onResume and onPause. exitApp clears that flag,
 * raises "mustexit" and sends the task to the back with a transition picked by the hot-zone
 * setting. Compass readings that reach onSensorChanged are stored as whole degrees.
 */
package com.ralnerel.sws2.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerel.sws2.link.Receivers.SendMessageService;

public class WearActivity extends FragmentActivity implements SensorEventListener {
	/**
	 * Static references set in onCreate, so they can be read without an instance.
	 */
	public static Context appContext;public static Context currentActivity;
	static PowerManager.WakeLock wakeLock;
	static PowerManager powerManager;

	Sensor compassSensor;
	SensorManager sensorManager;

	int counter = 0, status = 0;
	Boolean connected = false;
	ImageView topImage, bottomImage;

	com.google.android.gms.common.api.GoogleApiClient apiClient;
	com.google.android.gms.wearable.Node peerNode;

	String logTag = "WearActivity";
	String tag = logTag;
	private BroadcastReceiver wearReceiver = new WearReceiver(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		appContext = this.getBaseContext();
		currentActivity = this;
		MyApp.setCurrentActivity(this);
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// TYPE_ORIENTATION is the deprecated orientation sensor; its first value is the azimuth in
		// degrees, which onSensorChanged stores.
		compassSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		apiClient = MyApp.googleClient;

		AppUtils.logMessage(appContext, tag, "WearActivity", "onCreate");
		AppUtils.logDebug(tag, "WearActivity", "WearActivity2");

		// Started only when not already running, so re-creating this activity does not send the
		// service another start request.
		if (!AppUtils.isServiceRunning(appContext, SendMessageService.class)) {
			Intent serviceIntent = new Intent(this, SendMessageService.class);
			startService(serviceIntent);
		}
		AppUtils.logDebug(tag, "WearActivity", "WearActivity3");
		// FLAG_FULLSCREEN hides the status bar, and FLAG_DISMISS_KEYGUARD lets the window show
		// over a non-secure keyguard.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		this.setContentView(R.layout.smartwearstatus_wear);
		// updateStatusViews looks up its own views, so it can run before topImage and bottomImage
		// are assigned. updateTopImage and updateBottomImage depend on those two fields and must
		// not run earlier.
		updateStatusViews();
		topImage = (ImageView) findViewById(R.id.topimage);
		bottomImage = (ImageView) findViewById(R.id.bottomimage);
		LocalBroadcastManager.getInstance(appContext).registerReceiver(wearReceiver, new IntentFilter("WearActivity"));
	}

	@SuppressWarnings("deprecation")
	private void updateStatusViews() {
		ImageView connectionImageView = (ImageView) findViewById(R.id.connectionimage);
		Bitmap connectionTypeBitmap = AppUtils.renderIcon(appContext, AppUtils.getConnectionType(), Color.BLACK);
		connectionImageView.setImageBitmap(connectionTypeBitmap);

		ImageView imageView = (ImageView) findViewById(R.id.luminosity);
		Bitmap luminosityBitmap = AppUtils.loadIcon("brightness");
		imageView.setImageBitmap(luminosityBitmap);
		imageView.setOnClickListener(new DialogClickListener(this));

		TextView textView = (TextView) findViewById(R.id.luminositytext);
		// Stored brightness is on a 0 to 255 scale with a default of 255, and is turned into a
		// truncated percent. For example, 128 gives 128 / 255 * 100 = 50.19, shown as "50%", and
		// 255 gives "100%".
		int watchBrightness = AppUtils.getInt("WatchBrightness", 255);
		AppUtils.logValue(tag, "setLayout brightness", watchBrightness);
		watchBrightness = (int) (((float) watchBrightness / (float) 255) * 100.0F);
		AppUtils.logValue(tag, "setLayout brightness2", watchBrightness);
		String settingStr = String.valueOf(watchBrightness) + "%";
		textView.setText(settingStr);

		imageView = (ImageView) findViewById(R.id.timeleft);
		Bitmap batteryStatusImageBitmap = AppUtils.loadIcon("batttimeleftbig");
		imageView.setImageBitmap(batteryStatusImageBitmap);

		textView = (TextView) findViewById(R.id.timelefttext);

		// A value of -100 from getBatteryPercent is treated as the full-on-charger case and takes
		// the place of the observer's status text.
		if (AppUtils.getBatteryPercent() == -100) {
			textView.setText(R.string.fulloncharger);
		} else {
			String statusText = MyApp.getBatteryObserver().getStatusText();
			String batteryTimeLeft = MyApp.getBatteryObserver().getTimeLeft();

			// An empty status text shows the not-ready string; otherwise the status and the time
			// left are joined by one space.
			if (statusText.equals("")) {
				textView.setText(R.string.notready);
			} else {
				statusText = statusText + " " + batteryTimeLeft;
				textView.setText(statusText);
			}
		}

		imageView = (ImageView) findViewById(R.id.steps);
		Bitmap stepsImageBitmap = AppUtils.loadIcon("steps");
		imageView.setImageBitmap(stepsImageBitmap);

		textView = (TextView) findViewById(R.id.stepstext);
		// Steps and heart rate each have a show switch that defaults to on; when it is off, the
		// text shows the offoff string instead of a number.
		if (AppUtils.getBoolean("showsteps", true)) {
			textView.setText(String.valueOf(AppUtils.getSteps()));
		} else {
			textView.setText(R.string.offoff);
		}

		TextView heartTextView = (TextView) findViewById(R.id.hearttext);
		Boolean heartSensorOk = AppUtils.getBoolean("HeartRateSensorOk", false);
		String heartTextColor = "#000000";
		// Without a working heart sensor, the icon and the text are drawn grey (#555555) instead
		// of black, whether or not the rate is shown.
		if (!heartSensorOk) {
			heartTextColor = "#555555";
		}
		int heartColor = Color.parseColor(heartTextColor);
		Bitmap heartIconBitmap = AppUtils.loadTintedIcon("heartfull", heartColor);
		imageView = (ImageView) findViewById(R.id.heart);
		imageView.setImageBitmap(heartIconBitmap);
		if (AppUtils.getBoolean("showheart", true)) {
			// The stored rate reads as 0 when none was saved.
			Integer heartRate = AppUtils.getInt("HeartRateSensor", 0);
			heartTextView.setText(String.valueOf(heartRate));
		} else {
			heartTextView.setText(R.string.offoff);
		}
		heartTextView.setTextColor(heartColor);
	}

	/**
	 * Relies on topImage, which is assigned in onCreate after the layout is set; updateBottomImage
	 * has the same need for bottomImage.
	 */
	final void updateTopImage() {
		Bitmap topIconBitmap = AppUtils.getTopIcon(Color.WHITE);
		topImage.setImageBitmap(topIconBitmap);
	}

	final void updateBottomImage() {
		Bitmap bottomIconBitmap = AppUtils.getBottomIcon(Color.WHITE);
		bottomImage.setImageBitmap(bottomIconBitmap);
	}

	@SuppressWarnings({"IfCanBeSwitch", "deprecation"})
	final void exitApp() {
		AppUtils.logMessage(appContext, tag, "exit", "exit");
		AppUtils.setFlag(appContext, "wearactivityshown", false);
		AppUtils.setFlag(appContext, "mustexit", true);
		// moveTaskToBack(true) sends the whole task to the back without finishing this activity;
		// the transition is chosen after it.
		moveTaskToBack(true);
		// The hot-zone preference defaults to "0". 0 slides right, 1 down, 2 left and 3 up; any
		// other value leaves the default transition.
		int hotZonePref = AppUtils.getHotZonePref(this, "hotzonepref", "0");
		switch (hotZonePref) {
		case 0: {
			overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
			break;
		}
		case 1: {
			overridePendingTransition(R.anim.down_slide_in, R.anim.down_slide_out);
			break;
		}
		case 2: {
			overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
			break;
		}
		case 3: {
			overridePendingTransition(R.anim.up_slide_in, R.anim.up_slide_out);
			break;
		}
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.logMessage(appContext, tag, "WearActvity", "onResume");
		// True only while the activity is in the foreground; onPause and exitApp set it back to
		// false.
		AppUtils.setFlag(appContext, "wearactivityshown", true);
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtils.setFlag(appContext, "wearactivityshown", false);
		AppUtils.logMessage(appContext, tag, "WearActvity", "onPause");
	}

	@Override
	public void onStop(){
		super.onStop();
		AppUtils.logMessage(appContext, tag, "WearActvity", "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(appContext).unregisterReceiver(wearReceiver);
	}

	/**
	 * Each call builds a new SendMessageTask holding this activity and the given path, then calls
	 * execute() on it.
	 */
	public void sendAsync(String path) {
		new SendMessageTask(this, path).execute();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] is truncated toward zero (359.7 becomes 359) and stored under "compassvalue",
		// while the log line keeps the raw float.
		int degrees = (int) event.values[0];
		Log.d("Compass", "Got sensor event: " + event.values[0]);
		AppUtils.setInt(appContext, "compassvalue", degrees);
	}

}
