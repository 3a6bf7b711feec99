package com.ralnerel.sws2.smartwearapp;

import android.speech.tts.UtteranceProgressListener;

/**
 * Text-to-speech progress listener that logs the start and finish of each utterance and, on
 * finish, tells MyApp playing has ended; onError does nothing.
 */
class TtsListener extends UtteranceProgressListener {
    final MyApp app;

    TtsListener(MyApp app) {
        this.app = app;
    }

    public void onStart(String utteranceId) {
        AppUtils.logDebug(MyApp.logTag, "TTS onStart", "TTS onStart");
    }

    public void onDone(String utteranceId) {
        AppUtils.logDebug(MyApp.logTag, "TTS finished", "TTS finished");
        MyApp.onPlayFinished();
    }

    public void onError(String utteranceId) {
    }

}
