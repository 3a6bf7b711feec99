/*
 * When clicked, starts background selection in the host fragment; the view argument is unused.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

class SelectBackgroundClickListener implements View.OnClickListener {
    final SmartWearFragment host;

    SelectBackgroundClickListener(SmartWearFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.selectBackground();
    }
}
