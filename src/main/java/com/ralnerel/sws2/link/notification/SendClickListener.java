/*
 * OK handler for the text prompt: passes the edited text to the dialog's callback when one is set,
 * then dismisses the dialog.
 */
package com.ralnerel.sws2.link.notification;

import android.view.View;

class SendClickListener implements View.OnClickListener {

    final SpeechToTextDialog dialog;

    SendClickListener( final SpeechToTextDialog dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        if(dialog.callback!=null)
            dialog.callback.onMessageSet(dialog.messageEdit.getText().toString());

        dialog.dismiss();

    }
}
