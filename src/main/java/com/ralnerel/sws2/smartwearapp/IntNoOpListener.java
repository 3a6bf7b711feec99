package com.ralnerel.sws2.smartwearapp;

class IntNoOpListener implements com.d.a.g {
    final SmartWearFragment host;

    IntNoOpListener(SmartWearFragment host) {
        this.host = host;
    }

    /**
     * Empty callback. The int argument and host are both unused.
     */
    @Override
    public void a(int i) { }
}
