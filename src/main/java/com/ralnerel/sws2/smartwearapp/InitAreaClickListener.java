/*
 * On click, closes the touch-area dialog, shows the main hint and records "initareamessagedone" as
 * true through AppUtils2.saveBoolean.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

class InitAreaClickListener implements View.OnClickListener{
    final SelectDefTouchAreaType activity;

    InitAreaClickListener(SelectDefTouchAreaType a) {
        activity = a;
    }
    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
        activity.showMainHint();
        AppUtils2.saveBoolean(SelectDefTouchAreaType.appContext, "initareamessagedone", true);
    }
}
