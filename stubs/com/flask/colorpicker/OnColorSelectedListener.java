/* Stand-in for the QuadFlask colour picker (not served by a registry): the listener the app implements. */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
