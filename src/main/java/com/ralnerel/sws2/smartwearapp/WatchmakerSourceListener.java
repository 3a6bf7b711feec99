/*
 * When clicked, opens SelectShortCutActivity with the face ref and source "watchmaker", then
 * dismisses the host dialog. It does not set the "onfacesourcedialogshown" preference.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

class WatchmakerSourceListener implements View.OnClickListener {
    final SmartWearFragment host;

    WatchmakerSourceListener( SmartWearFragment host ) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        AppUtils2.startActivityWithExtras(host.context, SelectShortCutActivity.class,
                                          "ref", host.face.getFaceRef(),
                                          "source", "watchmaker");
        host.dialog.dismiss();
    }
}
