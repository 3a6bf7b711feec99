/*
 * Layout listener whose callback is empty, so registering it has no effect on layout.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.ViewTreeObserver;

class EmptyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SmartWearFragment host;

    EmptyLayoutListener(SmartWearFragment host) {
        this.host = host;
    }

    @Override
    public void onGlobalLayout() { }
}
