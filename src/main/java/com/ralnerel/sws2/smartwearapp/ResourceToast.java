package com.ralnerel.sws2.smartwearapp;

import android.content.Context;
import android.os.Looper;

/**
 * Shows a short SuperToast with a string resource, on the thread that runs it.
 */
final class ResourceToast implements Runnable {
    final int messageId;
    final Context context;

    ResourceToast(Context context, int resourceId) {
        this.context = context;
        messageId = resourceId;
    }

    @Override
    public void run() {
        // prepare and loop give this thread the Looper the toast needs; loop blocks, so the thread
        // keeps running.
        Looper.prepare();
        com.github.johnpersano.supertoasts.SuperToast.create(context, context.getString(messageId), com.github.johnpersano.supertoasts.SuperToast.Duration.SHORT).show();
        Looper.loop();
    }
}
