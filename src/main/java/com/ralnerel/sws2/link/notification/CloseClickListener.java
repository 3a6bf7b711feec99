/*
 * Click handler for the speech settings dialog's close button: any tap dismisses the dialog it was
 * constructed with.
 */
package com.ralnerel.sws2.link.notification;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
    final SpeechSettingsDialog dialog;

    CloseClickListener(SpeechSettingsDialog speechSettingsDialog)
    {
        super();
        this.dialog = speechSettingsDialog;
    }

    @Override
    public void onClick(View v)
    {
        this.dialog.dismiss();
    }
}
