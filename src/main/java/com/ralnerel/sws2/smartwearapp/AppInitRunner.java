package com.ralnerel.sws2.smartwearapp;

final class AppInitRunner implements Runnable {
    @Override
    public void run() {
        // Runs MyApp.refreshOpenedWidgets() on whatever thread this runnable is posted to.
        MyApp.refreshOpenedWidgets();
    }
}
