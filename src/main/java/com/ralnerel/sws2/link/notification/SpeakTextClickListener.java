/*
 * Copies the text switch's checked state into the speak-aloud dialog's shared settings object each
 * time the switch is tapped.
 */
package com.ralnerel.sws2.link.notification;

import android.view.View;

class SpeakTextClickListener implements View.OnClickListener {

    final SpeakAloudDialog dialog;

    SpeakTextClickListener( final SpeakAloudDialog dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {

        dialog.settings.setSpeakText(dialog.speakTextSwitch.isChecked());

    }
}
