package com.ralnerel.sws2.smartwearapp;

import com.ralnerel.sws2.link.dialog.ActionCallback;

/**
 * Dialog action callback that asks the big-picture activity to show its zoom hint when clicked.
 */
class BigPicListener implements ActionCallback {
    final ShowBigPicActivity activity;

    BigPicListener(ShowBigPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionClicked() {
        activity.showZoomHint();
    }
}
