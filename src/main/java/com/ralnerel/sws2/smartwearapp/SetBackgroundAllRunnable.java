/*
 * Runs on the delayed Handler after "setAll" and sets the background screen's filter to "All".
 */
package com.ralnerel.sws2.smartwearapp;

class SetBackgroundAllRunnable implements Runnable {
    final SelectBackgroundReceiver owner;

    SetBackgroundAllRunnable(SelectBackgroundReceiver o) {
        owner = o;
    }

    @Override
    public void run() {
        owner.activity.filter = "All";
    }
}
