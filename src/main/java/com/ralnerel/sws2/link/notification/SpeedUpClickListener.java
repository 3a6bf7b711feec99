/*
 * Raises the stored speech rate by 10 per tap, then refreshes the settings dialog's labels.
 */
package com.ralnerel.sws2.link.notification;

import android.view.View;

import com.ralnerel.sws2.smartwearapp.AppUtils2;

class SpeedUpClickListener implements View.OnClickListener
{
    final SpeechSettingsDialog dialog;

    SpeedUpClickListener(SpeechSettingsDialog speechSettingsDialog)
    {
        super();
        this.dialog = speechSettingsDialog;
    }

    @Override
    public void onClick(View v)
    {
        // speed up
        int speed = AppUtils2.getSpeechRate();
        // Only values below 100 grow, so 95 becomes 105 and then stays, and 100 stays 100.
        if(speed < 100)
        {
            speed += 10;
            AppUtils2.setSpeechRate(speed);
        }

        this.dialog.refreshLabels();
    }
}
