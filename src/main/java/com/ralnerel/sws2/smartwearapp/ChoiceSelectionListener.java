package com.ralnerel.sws2.smartwearapp;

import android.content.DialogInterface;

class ChoiceSelectionListener implements com.flask.colorpicker.builder.ColorPickerClickListener {
    final SmartWearFragment host;

    ChoiceSelectionListener(SmartWearFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        // Makes the chosen color opaque through AppUtils2.colorAt and applies it to the icon.
        host.setIconColor(AppUtils2.colorAt(selectedColor));
    }
}
