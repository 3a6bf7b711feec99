/*
 * Shows one stored picture in a zoomable GestureImageView, chosen by the "picref" intent extra.
 * onCreate loads the bitmap, shows a swipe hint dialog whose BigPicListener callback receives this
 * activity, and registers a local receiver for "ShowWebPageBigView", which onDestroy removes.
 */
package com.ralnerel.sws2.smartwearapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.ralnerel.sws2.link.dialog.IconMessageDialog;

public class ShowBigPicActivity extends Activity {
	/**
	 * Static, so other code can read them without the instance; both are reassigned on each
	 * onCreate.
	 */
	public static Context appContext;
	public static Context currentActivity;
	String lastId = "";
	String picRef;
	float initialZoom;
	String logTag = "ShowBigPicActivity";
	String webPage;
	GestureImageView gestureImage;
	Bitmap bigBitmap;
	private BroadcastReceiver webPageReceiver = new BigPicReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this.getBaseContext();
		currentActivity = this;

		Bundle extra = getIntent().getExtras();
		// The launching intent must carry extras holding a "picref" string, since getExtras()
		// returns null when there are none; the value is the key passed to AppUtils.loadPicture.
		picRef = extra.getString("picref");

		setContentView(R.layout.testzoom);

		initialZoom = 0;
		gestureImage = (GestureImageView) findViewById(R.id.gesturev);
		loadBitmap();
		showSwipeHint();
		LocalBroadcastManager.getInstance(appContext).registerReceiver(webPageReceiver, new IntentFilter("ShowWebPageBigView"));
	}

	private void loadBitmap() {
		AppUtils.getString(appContext, "BigViewwebpage" + webPage, "");
		bigBitmap = AppUtils.loadPicture(picRef);
		// A missing picture shows the load error and closes the activity; because finish() takes
		// effect later, onCreate still shows the hint and registers the receiver.
		if (bigBitmap != null) {
			gestureImage.setImageBitmap(bigBitmap);
			if (AppUtils.isZoomEnabled()) {
				// Allows overscroll of 0 sideways and 200 up and down when zoom is enabled.
				gestureImage.getController().getSettings().setOverscrollDistance(appContext, 0.0f, 200.0f);
			}
		} else {
			AppUtils.showMessage(appContext, R.string.errorloadingurl);
			finish();
		}
	}

	private void showSwipeHint() {
		IconMessageDialog.createWithCallback(
						new BigPicListener(this), "swipeupdown", R.string.swipeupdowntozoom)
				.show(getFragmentManager(), "");
	}

	/**
	 * A swipe-to-zoom hint with no callback; nothing in this class calls it.
	 */
	final void showZoomHint() {
		IconMessageDialog.create("swipeall", R.string.swiperighttozoom)
				.show(getFragmentManager(), "");
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onResume(){
		super.onResume();
		AppUtils.logMessage(appContext, logTag, "ShowWebPageBigView", "onResume");
	}

	@Override
	public void onPause(){
		super.onPause();
		AppUtils.logMessage(appContext, logTag, "ShowWebPageBigView", "onPause");
	}

	@Override
	public void onStop(){
		super.onStop();
		AppUtils.logMessage(appContext, logTag, "ShowWebPageBigView", "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(appContext).unregisterReceiver(webPageReceiver);
	}

}
