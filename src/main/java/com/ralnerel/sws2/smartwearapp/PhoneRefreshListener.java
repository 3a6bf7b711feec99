/*
 * Tied to one PhoneActivity; it logs each pull against the static baseContext, sends the request
 * and redraws.
 */
package com.ralnerel.sws2.smartwearapp;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

/**
 * Pull-to-refresh on the status screen: asks the watch for a fresh state. The answer arrives as
 * "updatewearstatus" (PhoneMessageReceiver), which rebuilds the rows and ends the refresh.
 */
class PhoneRefreshListener extends MaterialRefreshListener {
    final PhoneActivity activity;

    PhoneRefreshListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(MaterialRefreshLayout layout) {
        Utils.logEvent(PhoneActivity.baseContext, PhoneActivity.logTag, "onRefresh", "requestStatusUpdate");
        AppUtils2.requestStatusUpdate();
        // Redraws at once from the stored values while the answer is pending; finishRefresh is not
        // called here.
        activity.setupLayout();
    }
}
