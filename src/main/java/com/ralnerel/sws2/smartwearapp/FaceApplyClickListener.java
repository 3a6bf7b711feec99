/*
 * When clicked, applies the host's current face, passing the host context and two true flags.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

class FaceApplyClickListener implements View.OnClickListener {
    final SmartWearFragment host;

    FaceApplyClickListener(SmartWearFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.face.apply(host.context, true, true);
    }
}
