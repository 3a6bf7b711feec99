/*
 * Tap handler that asks the settings dialog to speak its test sentence with the onWatch flag set
 * to true.
 */
package com.ralnerel.sws2.link.notification;

import android.view.View;

class PlayWatchClickListener implements View.OnClickListener
{
    final SpeechSettingsDialog dialog;

    PlayWatchClickListener(SpeechSettingsDialog speechSettingsDialog)
    {
        super();
        this.dialog = speechSettingsDialog;
    }

    @Override
    public void onClick(View v)
    {
        this.dialog.speakTest(true);
    }
}
