/*
 * Local broadcast receiver owned by a speech settings dialog. It reads the "Message" and "id"
 * extras, drops intents whose id repeats the last one seen, and refreshes the dialog's labels on
 * an "updateall" event.
 */
package com.ralnerel.sws2.link.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralnerel.sws2.smartwearapp.AppUtils2;

class MessageReceiver extends BroadcastReceiver
{
    final SpeechSettingsDialog dialog;

    MessageReceiver(SpeechSettingsDialog speechSettingsDialog)
    {
        super();
        this.dialog = speechSettingsDialog;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        String event = bundle.getString("Message");

        AppUtils2.logMessage(context, this.dialog.logTag, "mMessageReceiver", event);

        // ignore duplicates
        String msgId = bundle.getString("id");

        // An intent without an id is logged above but never triggers a refresh.
        if(msgId != null)
        {
            if(!msgId.equals(this.dialog.lastMessageId))
            {
                // The id is recorded before the event is checked, so a repeated id is skipped even
                // if its first copy carried another event.
                this.dialog.lastMessageId = msgId;
                if(event.equals("updateall"))
                    this.dialog.refreshLabels();
            }
            else
                AppUtils2.logMessage(context, this.dialog.logTag, "ref", "old intent");
        }
    }
}
