/*
 * Color-selected listener that ignores the selected value; the stored host is never used.
 */
package com.ralnerel.sws2.smartwearapp;

class IntNoOpListener implements com.flask.colorpicker.OnColorSelectedListener {
    final SmartWearFragment host;

    IntNoOpListener(SmartWearFragment host) {
        this.host = host;
    }

    @Override
    public void onColorSelected(int i) { }
}
