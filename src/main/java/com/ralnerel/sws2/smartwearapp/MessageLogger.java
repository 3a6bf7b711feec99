package com.ralnerel.sws2.smartwearapp;

/**
 * Runnable that prints a message to standard output and also writes it to the debug log under the
 * shared tag.
 */
class MessageLogger implements Runnable {
    final String message;
    final MessageHub owner;

    MessageLogger(MessageHub owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    public void run() {
        System.out.println(message);
        AppUtils.logDebug(AppUtils.logTag, "handleMessage f_msg", message);
    }
}
