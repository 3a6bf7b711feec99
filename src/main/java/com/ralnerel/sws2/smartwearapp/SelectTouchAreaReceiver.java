/*
 * Handles the "select" message for the touch-area type screen: the chosen "type" is stored as
 * areaName and the screen's action decides what follows. "init" passes a list holding one new
 * WatchTouchArea to saveTouchAreas with "0" and closes. "adddefgrid" hands off to saveSelection.
 * Any other action opens IconTouchActivity for a new item touch with the area name and closes.
 */
package com.ralnerel.sws2.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralnerel.sws2.link.data.WatchTouchArea;

import java.util.ArrayList;

class SelectTouchAreaReceiver extends BroadcastReceiver {
    final SelectDefTouchAreaType activity;

    SelectTouchAreaReceiver(SelectDefTouchAreaType a) {
        activity = a;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("Message");
        Log.d("SelectDefTouchAreaType", "Got message: " + message);
        if (message.equals("select")) {
            activity.areaName = intent.getStringExtra("type");

            // action must be set on the activity before a "select" arrives, or this comparison
            // throws.
            if (activity.action.equals("init")){
                activity.selectedAreas = new ArrayList<>();
                activity.touchArea =  new WatchTouchArea(context, activity.areaName);
                activity.selectedAreas.add(activity.touchArea);
                AppUtils2.saveTouchAreas(context, activity.selectedAreas, "0");
                activity.finish();
            }else if(activity.action.equals("adddefgrid")) {
                activity.saveSelection();
            }else{
                AppUtils2.launchActivity(context, IconTouchActivity.class,
                        "iconref", activity.areaName, "action","newitemtouch");
                activity.finish();
            }
        }
    }
}
