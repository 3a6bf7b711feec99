/*
 * Receives the sentence typed in the test prompt, stores it as the "TextToSpeechTestString"
 * preference, then refreshes the settings dialog so the example label shows it.
 */
package com.ralnerel.sws2.link.notification;

import com.ralnerel.sws2.smartwearapp.AppUtils2;

class TestTextCallback implements SpeechTextCallback
{
    final SpeechSettingsDialog dialog;

    TestTextCallback(SpeechSettingsDialog speechSettingsDialog)
    {
        super();
        this.dialog = speechSettingsDialog;
    }

    @Override
    public void onMessageSet(String text)
    {
        AppUtils2.setPrefString("TextToSpeechTestString", text);
        this.dialog.refreshLabels();
    }
}
