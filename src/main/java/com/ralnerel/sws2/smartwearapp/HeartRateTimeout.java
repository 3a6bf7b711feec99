package com.ralnerel.sws2.smartwearapp;

/**
 * Delayed check on a heart-rate request: if the request it was made for is still current and
 * pending, it stops the sensor listener and publishes "-1".
 */
final class HeartRateTimeout implements Runnable {
    final String expectedTag;

    HeartRateTimeout(String expectedTag) {
        this.expectedTag = expectedTag;
    }

    @Override
    public void run() {
        if ((MyApp.heartTag.equals(expectedTag)) && (MyApp.heartRequested)) {
            MyApp.sensorManager.unregisterListener(MyApp.sensorListener, MyApp.heartSensor);
            AppUtils.logDebug(MyApp.logTag, "getheart", "toolate");
            AppUtils.setGlobalString("HeartRate", "-1");
        }
    }
}
