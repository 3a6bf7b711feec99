/*
 * Color-selected listener with an empty callback; the selected color and host are unused.
 */
package com.ralnerel.sws2.smartwearapp;

class NoOpIntListener implements com.flask.colorpicker.OnColorSelectedListener {
    final SmartWearFragment host;

    NoOpIntListener(SmartWearFragment host) {
        this.host = host;
    }

    @Override
    public void onColorSelected(int i) { }
}
