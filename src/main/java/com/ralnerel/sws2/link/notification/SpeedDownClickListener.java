/*
 * Lowers the stored speech rate by 10 per tap, then refreshes the settings dialog's labels.
 */
package com.ralnerel.sws2.link.notification;

import android.view.View;

import com.ralnerel.sws2.smartwearapp.AppUtils2;

class SpeedDownClickListener implements View.OnClickListener
{
    final SpeechSettingsDialog dialog;

    SpeedDownClickListener(SpeechSettingsDialog speechSettingsDialog)
    {
        super();
        this.dialog = speechSettingsDialog;
    }

    @Override
    public void onClick(View v)
    {
        // speed down
        int speed = AppUtils2.getSpeechRate();
        // Only values above 10 shrink, so 15 becomes 5 and then stays, and 10 stays 10.
        if(speed > 10)
        {
            speed -= 10;
            AppUtils2.setSpeechRate(speed);
        }

        this.dialog.refreshLabels();
    }
}
