package com.ralnerel.sws2.smartwearapp;

import android.content.Context;

import com.ralnerel.sws2.link.notification.MessageRecord;

/**
 * Runnable that creates a RequestHandler from the stored context and message record on whatever
 * thread runs it, without keeping the instance.
 */
final class RequestStarter implements Runnable {
    final MessageRecord request;
    final Context context;

    RequestStarter(Context context, MessageRecord request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public void run() {
        new RequestHandler(context, request);
    }
}
