/*
 * Adds no state or logic to BatteryEstimate: every method forwards to an inherited lookup or
 * estimate text, several of them under two names.
 */
package com.ralnerel.sws2.link.data;

import com.ralnerel.sws2.link.items.BatteryEstimate;

/**
 * The battery history and time-left estimate under MyApp's names. The no-argument form records a
 * reading at once; the String form restores a history (the watch data MyApp receives).
 */
public class BatteryObserver extends BatteryEstimate {

    public BatteryObserver() {
        super();
    }

    /**
     * The history text is handed to BatteryEstimate unchanged.
     */
    public BatteryObserver(String data) {
        super(data);
    }

    public String get(String tag) {
        return findValue(tag);
    }

    public String getFirstLine() {
        return getLifeEstimatePart1();
    }

    public String getSecondLine() {
        return getLifeEstimatePart2();
    }

    public String getSummary() {
        return getFullChargeText();
    }

    /**
     * getStatusText and getTimeLeft return the same strings as getFirstLine and getSecondLine.
     */
    public String getStatusText() {
        return getFirstLine();
    }

    public String getTimeLeft() {
        return getSecondLine();
    }
}
