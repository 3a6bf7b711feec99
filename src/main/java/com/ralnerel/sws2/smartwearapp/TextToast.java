package com.ralnerel.sws2.smartwearapp;

import android.content.Context;
import android.os.Looper;

/**
 * Shows a short SuperToast with the given text on the thread that runs it, preparing a Looper
 * first and then looping, so that thread keeps running.
 */
final class TextToast implements Runnable {
    final String message;
    final Context context;

    TextToast(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Looper.prepare();
        com.github.johnpersano.supertoasts.SuperToast.create(this.context, message, com.github.johnpersano.supertoasts.SuperToast.Duration.SHORT)
                .show();

        Looper.loop();
    }
}
