/*
 * Speaks the text currently in the prompt's edit field through the app-wide speakOut helper,
 * passing true as its second argument.
 */
package com.ralnerel.sws2.link.notification;

import android.view.View;

import com.ralnerel.sws2.smartwearapp.MyApp;

class SpeakPhoneClickListener implements View.OnClickListener {

    final SpeechToTextDialog dialog;

    SpeakPhoneClickListener( final SpeechToTextDialog dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        MyApp.speakOut(dialog.messageEdit.getText().toString(), true);

    }
}
