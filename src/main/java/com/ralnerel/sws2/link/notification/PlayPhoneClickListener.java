/*
 * Tap handler that asks the settings dialog to speak its test sentence with the onWatch flag
 * false.
 */
package com.ralnerel.sws2.link.notification;

import android.view.View;

class PlayPhoneClickListener implements View.OnClickListener
{
    final SpeechSettingsDialog dialog;

    PlayPhoneClickListener(SpeechSettingsDialog speechSettingsDialog)
    {
        super();
        this.dialog = speechSettingsDialog;
    }

    @Override
    public void onClick(View v)
    {
        this.dialog.speakTest(false);
    }
}
