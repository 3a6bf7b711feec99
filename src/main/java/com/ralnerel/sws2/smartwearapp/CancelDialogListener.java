/*
 * Click listener for a dialog button that does nothing when pressed; the host fragment reference
 * is stored but never read.
 */
package com.ralnerel.sws2.smartwearapp;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final SmartWearFragment host;

    CancelDialogListener(SmartWearFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) { }
}
