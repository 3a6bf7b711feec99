/*
 * Copies the title switch's checked state into the speak-aloud dialog's shared settings object
 * each time the switch is tapped.
 */
package com.ralnerel.sws2.link.notification;

import android.view.View;

class SpeakTitleClickListener implements View.OnClickListener {

    final SpeakAloudDialog dialog;

    SpeakTitleClickListener( final SpeakAloudDialog dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {

        dialog.settings.setSpeakTitle(dialog.speakTitleSwitch.isChecked());

    }
}
