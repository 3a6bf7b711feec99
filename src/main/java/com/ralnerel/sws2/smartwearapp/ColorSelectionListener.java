package com.ralnerel.sws2.smartwearapp;

import android.content.DialogInterface;

class ColorSelectionListener implements com.flask.colorpicker.builder.ColorPickerClickListener {
    final SmartWearFragment host;

    ColorSelectionListener(SmartWearFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, Integer[] integer) {
        // Unlike ChoiceSelectionListener, this stores the color in iconSettings and then redraws
        // every icon.
        host.iconSettings.setColor(AppUtils2.colorAt(which));
        host.refreshIcons();
    }
}
