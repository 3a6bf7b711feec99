/*
 * Handles a tap in the background grid: the tapped file name is read from the owning activity's
 * items list, handed to PhoneActivity.updateBackground, and the grid screen then closes.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;
import android.widget.AdapterView;

class BackgroundItemClickListener implements AdapterView.OnItemClickListener {

    final SelectSwappBackgroundActivity activity;

    BackgroundItemClickListener(SelectSwappBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        AppUtils2.log(activity.appContext, activity.tag, "onItemClick", (String) activity.items.get(position));
        // position indexes activity.items, the same list the grid adapter was built from.
        String filename = (String) activity.items.get(position);
        AppUtils2.log(activity.appContext, activity.tag, "filename", filename);
        PhoneActivity.updateBackground(filename);
        activity.finish();


    }
}
