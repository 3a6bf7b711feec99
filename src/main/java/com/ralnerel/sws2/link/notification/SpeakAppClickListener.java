/*
 * Copies the app switch's checked state into the speak-aloud dialog's shared settings object each
 * time the switch is tapped.
 */
package com.ralnerel.sws2.link.notification;

import android.view.View;

class SpeakAppClickListener implements View.OnClickListener {

    final SpeakAloudDialog dialog;

    SpeakAppClickListener( final SpeakAloudDialog dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {

        dialog.settings.setSpeakApp( dialog.speakAppSwitch.isChecked());


    }
}
