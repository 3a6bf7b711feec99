/*
 * When a color is picked, it passes the chosen color through AppUtils2.colorAt and stores it in
 * the host's icon settings.
 */
package com.ralnerel.sws2.smartwearapp;

import android.content.DialogInterface;

class ColorSelectionListener implements com.flask.colorpicker.builder.ColorPickerClickListener {
    final SmartWearFragment host;

    ColorSelectionListener(SmartWearFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        host.iconSettings.setColor(AppUtils2.colorAt(selectedColor));
        // Icons are redrawn only after the setting changes, so they pick up the new color.
        host.refreshIcons();
    }
}
