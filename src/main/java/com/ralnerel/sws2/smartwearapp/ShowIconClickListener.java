/*
 * When clicked, calls host.showIcon and then makes the icon given to the constructor visible,
 * which may differ from the clicked view.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.View;
import android.widget.ImageView;

class ShowIconClickListener implements View.OnClickListener {
    final SmartWearFragment host;
    final ImageView icon;

    ShowIconClickListener(SmartWearFragment host, ImageView icon) {
        this.host = host;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        host.showIcon();
        icon.setVisibility(View.VISIBLE);
    }
}
