package com.ralnerel.sws2.smartwearapp;

import android.content.DialogInterface;

class ColorSelectionListener implements com.d.a.a.a_2 {
    final SmartWearFragment host;

    ColorSelectionListener(SmartWearFragment host) {
        this.host = host;
    }

    @Override
    public void a(DialogInterface dialog, int which, Integer[] integer) {
        // Unlike ChoiceSelectionListener, this stores the color in iconSettings and then redraws
        // every icon.
        host.iconSettings.setColor(AppUtils2.colorAt(which));
        host.refreshIcons();
    }
}
