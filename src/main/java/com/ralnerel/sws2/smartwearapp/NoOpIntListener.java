package com.ralnerel.sws2.smartwearapp;

class NoOpIntListener implements com.d.a.g {
    final SmartWearFragment host;

    NoOpIntListener(SmartWearFragment host) {
        this.host = host;
    }

    /**
     * Empty callback. The int argument is ignored and host is unused.
     */
    @Override
    public void a(int i) { }
}
