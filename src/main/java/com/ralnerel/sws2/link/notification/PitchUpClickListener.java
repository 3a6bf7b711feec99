/*
 * Raises the stored pitch rate by 10 per tap, then refreshes the settings dialog's labels.
 */
package com.ralnerel.sws2.link.notification;

import android.view.View;

import com.ralnerel.sws2.smartwearapp.AppUtils2;

class PitchUpClickListener implements View.OnClickListener
{
    final SpeechSettingsDialog dialog;

    PitchUpClickListener(SpeechSettingsDialog speechSettingsDialog)
    {
        super();
        this.dialog = speechSettingsDialog;
    }

    @Override
    public void onClick(View v)
    {
        int pitch = AppUtils2.getPitchRate();
        // Only values below 100 grow, so 95 becomes 105 and then stays, and 100 stays 100.
        if(pitch < 100)
        {
            pitch += 10;
            AppUtils2.setPitchRate(pitch);
        }

        this.dialog.refreshLabels();
    }
}
