/*
 * Lowers the stored pitch rate by 10 per tap, then refreshes the settings dialog's labels.
 */
package com.ralnerel.sws2.link.notification;

import android.view.View;

import com.ralnerel.sws2.smartwearapp.AppUtils2;

class PitchDownClickListener implements View.OnClickListener
{
    final SpeechSettingsDialog dialog;

    PitchDownClickListener(SpeechSettingsDialog speechSettingsDialog)
    {
        super();
        this.dialog = speechSettingsDialog;
    }

    @Override
    public void onClick(View v)
    {
        int pitch = AppUtils2.getPitchRate();
        // Only values above 10 shrink, so 15 becomes 5 and then stays, and 10 stays 10.
        if(pitch > 10)
        {
            pitch -= 10;
            AppUtils2.setPitchRate(pitch);
        }

        this.dialog.refreshLabels();
    }
}
