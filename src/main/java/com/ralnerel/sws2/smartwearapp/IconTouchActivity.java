/*
 * Reads the "iconref" and "action" extras and logs them. Only for "newitemtouch" with a non-null
 * iconref does it save a one-element list holding a fresh WatchTouchArea, passing "0" to
 * saveTouchAreas. Every other case only logs, and the activity always finishes.
 */
package com.ralnerel.sws2.smartwearapp;

import android.app.Activity;
import android.os.Bundle;

import com.ralnerel.sws2.link.data.WatchTouchArea;

import java.util.ArrayList;
import java.util.List;

/**
 * No-layout step of the touch-area setup: with action "newitemtouch" it stores a new touch area
 * for the slot named by the "iconref" extra, then closes.
 */
public class IconTouchActivity extends Activity {
    String logTag = "IconTouchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String iconRef = getIntent().getStringExtra("iconref");
        String action = getIntent().getStringExtra("action");
        AppUtils2.logValue(this, logTag, action, iconRef);
        if ("newitemtouch".equals(action) && iconRef != null) {
            List areas = new ArrayList();
            areas.add(new WatchTouchArea(this, iconRef));
            AppUtils2.saveTouchAreas(this, areas, "0");
        }
        finish();
    }
}
