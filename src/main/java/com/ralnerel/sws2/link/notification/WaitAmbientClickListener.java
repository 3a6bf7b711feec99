/*
 * Writes the wait-ambient switch's checked state to the stored setting on every tap, so the change
 * is written at once without an OK step.
 */
package com.ralnerel.sws2.link.notification;

import android.view.View;

import com.ralnerel.sws2.smartwearapp.AppUtils2;

class WaitAmbientClickListener implements View.OnClickListener
{
    final SpeechSettingsDialog dialog;

    WaitAmbientClickListener(SpeechSettingsDialog speechSettingsDialog)
    {
        super();
        this.dialog = speechSettingsDialog;
    }

    @Override
    public void onClick(View v)
    {
        AppUtils2.setWaitAmbient(this.dialog.waitAmbientSwitch.isChecked());
    }
}
