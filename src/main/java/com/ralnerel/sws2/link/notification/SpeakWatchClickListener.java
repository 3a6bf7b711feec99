/*
 * Sends the prompt's current text to the watch under the "speakOutForced" key, reading the edit
 * field at the moment of the tap.
 */
package com.ralnerel.sws2.link.notification;

import android.view.View;

import com.ralnerel.sws2.smartwearapp.AppUtils2;

class SpeakWatchClickListener implements View.OnClickListener {

    final SpeechToTextDialog dialog;

    SpeakWatchClickListener( final SpeechToTextDialog dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        AppUtils2.sendToWatch("speakOutForced", dialog.messageEdit.getText().toString());

    }
}
