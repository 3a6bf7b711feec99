/*
 * When clicked, asks the host fragment to refresh; the view passed in is not used.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener {
    final SmartWearFragment host;

    RefreshClickListener2(SmartWearFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.refresh();
    }
}
