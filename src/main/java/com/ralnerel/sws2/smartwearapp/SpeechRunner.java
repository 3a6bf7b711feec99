package com.ralnerel.sws2.smartwearapp;

import android.speech.tts.TextToSpeech;

import com.ralnerel.sws2.link.notification.NotificationItem;

final class SpeechRunner implements Runnable {
    final NotificationItem speechItem;

    SpeechRunner(NotificationItem speechItem) {
        this.speechItem = speechItem;
    }

    @Override
    public void run() {
        // QUEUE_ADD appends to utterances already queued rather than interrupting them.
        MyApp.tts.speak(speechItem.getMessage(), TextToSpeech.QUEUE_ADD, null, null);
    }
}
