/*
 * Only keeps the PhoneActivity passed to its constructor; it has no methods of its own.
 */
package com.ralnerel.sws2.smartwearapp;

/**
 * Holds the status screen for the link callbacks (ForwardingLinkListener) that rebuild it.
 */
class PhoneLinkListener {
    final PhoneActivity activity;

    PhoneLinkListener(PhoneActivity activity) {
        this.activity = activity;
    }
}
