/*
 * Click handler for the speech settings dialog's example text: a tap opens the prompt where the
 * test sentence can be edited.
 */
package com.ralnerel.sws2.link.notification;

import android.view.View;

class ExampleClickListener implements View.OnClickListener
{
    final SpeechSettingsDialog dialog;

    ExampleClickListener(SpeechSettingsDialog speechSettingsDialog)
    {
        super();
        this.dialog = speechSettingsDialog;
    }

    @Override
    public void onClick(View v)
    {
        this.dialog.showTestPrompt();
    }
}
