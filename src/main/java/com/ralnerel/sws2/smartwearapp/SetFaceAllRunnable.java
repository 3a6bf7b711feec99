/*
 * Posted one second after "setAll"; when run, it sets the face screen's filter to "All".
 */
package com.ralnerel.sws2.smartwearapp;

class SetFaceAllRunnable implements Runnable {
    final ClockSetupReceiver owner;

    SetFaceAllRunnable(ClockSetupReceiver o) {
        owner = o;
    }

    @Override
    public void run() {
        owner.activity.filter = "All";
    }
}
