/*
 * Handles a tap in the face grid. The chosen name is stored both as the current face and under a
 * key suffixed with the static ref. An "updateface" broadcast then tells the editor which ref to
 * refresh, and the screen closes.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;
import android.widget.AdapterView;

class FaceItemClickListener implements AdapterView.OnItemClickListener {

    final SelectShortCutActivity activity;

    FaceItemClickListener(SelectShortCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        AppUtils2.log(SelectShortCutActivity.appContext, activity.tag, "onItemClick", (String) activity.items.get(position));
        String filename = (String) activity.items.get(position);
        AppUtils2.saveString(SelectShortCutActivity.appContext, "currentfacefilename", filename);
        // With ref "3" the key is "facefilename3". ref is static, so it holds whatever the last
        // created SelectShortCutActivity read from its extras.
        AppUtils2.saveString(SelectShortCutActivity.appContext, "facefilename" + SelectShortCutActivity.ref, filename);
        // Every ref goes to the editor ("SetPieFragment"), which refreshes the face it shows.
        AppUtils2.broadcast(SelectShortCutActivity.appContext, "SetPieFragment", "Message", "updateface", "reftoupdate", SelectShortCutActivity.ref);

        activity.finish();
    }
}
