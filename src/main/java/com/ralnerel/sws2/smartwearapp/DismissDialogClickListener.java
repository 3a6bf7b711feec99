/*
 * Closes the dialog of the touch-area type screen when the bound view is clicked; nothing else
 * changes.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final SelectDefTouchAreaType activity;

    DismissDialogClickListener(SelectDefTouchAreaType a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
    }
}
