/*
 * When clicked, tells the host fragment to retry; the clicked view is ignored.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final SmartWearFragment host;

    RetryClickListener(SmartWearFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.retry();
    }
}
