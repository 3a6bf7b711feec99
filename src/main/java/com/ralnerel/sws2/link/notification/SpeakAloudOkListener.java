/*
 * OK handler for the speak-aloud dialog: hands the dialog's settings object, with the switch
 * changes already applied, to the save helper, then dismisses.
 */
package com.ralnerel.sws2.link.notification;

import android.view.View;

import com.ralnerel.sws2.smartwearapp.AppUtils2;

class SpeakAloudOkListener implements View.OnClickListener
{
    final SpeakAloudDialog dialog;

    SpeakAloudOkListener(SpeakAloudDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        AppUtils2.saveNotifAppSettings(this.dialog.settings);

        this.dialog.dismiss();
    }
}
