/*
 * When clicked, opens SelectShortCutActivity with the face ref and source "watchmaker". It then
 * sets the "onfacesourcedialogshown" preference to true and dismisses the host dialog.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

class WatchmakerSourceDialogListener implements View.OnClickListener {
    final SmartWearFragment host;

    WatchmakerSourceDialogListener(SmartWearFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        AppUtils2.startActivityWithExtras(host.context, SelectShortCutActivity.class,
                                          "ref", host.face.getFaceRef(),
                                          "source", "watchmaker");
        AppUtils2.setPref(host.context, "onfacesourcedialogshown", true);
        host.dialog.dismiss();
    }
}
