/*
 * Positive button handler for the new-file-location dialog; it closes the dialog through the outer
 * listener's host.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

class DialogOkClickListener implements View.OnClickListener {
    final NewFileLocationClickListener host;

    DialogOkClickListener(NewFileLocationClickListener host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.host.dialog.dismiss();
    }
}
