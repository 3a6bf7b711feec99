package com.ralnerel.sws2.smartwearapp;

import android.speech.tts.TextToSpeech;

import com.ralnerel.sws2.link.model.NotifAppSettings;
import com.ralnerel.sws2.link.notification.NotificationItem;

final class SpeechRunner implements Runnable {
    final NotificationItem speechItem;

    SpeechRunner(NotificationItem speechItem) {
        this.speechItem = speechItem;
    }

    @Override
    public void run() {
        // QUEUE_ADD appends to utterances already queued rather than interrupting them. The text
        // is spoken only with the "speak text" choice on.
        if (new NotifAppSettings().isSpeakText()) {
            MyApp.tts.speak(speechItem.getMessage(), TextToSpeech.QUEUE_ADD, null, null);
        }
    }
}
