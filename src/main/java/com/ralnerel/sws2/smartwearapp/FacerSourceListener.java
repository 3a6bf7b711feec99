/*
 * When clicked, opens SelectShortCutActivity with the current face ref and source "facer". It then
 * records "onfacesourcedialogshown" as true and dismisses the host's dialog.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

class FacerSourceListener implements View.OnClickListener {
    final SmartWearFragment host;

    FacerSourceListener(SmartWearFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        AppUtils2.startActivityWithExtras(host.context, SelectShortCutActivity.class,
                                          "ref", host.face.getFaceRef(),
                                          "source", "facer");
        AppUtils2.setPref(host.context, "onfacesourcedialogshown", true);
        host.dialog.dismiss();
    }
}
