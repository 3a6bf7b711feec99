/*
 * Click handler for the add button of the background grid; it only starts the image-picking flow
 * through the owning activity's startPickImage.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;

class PickBackgroundClickListener implements View.OnClickListener {

    final SelectSwappBackgroundActivity activity;

    PickBackgroundClickListener(SelectSwappBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startPickImage();
    }
}
