/*
 * Local broadcast receiver registered by SendMessageService for the "SendMessageService" action.
 * The "Message" extra picks one of three sends, and any other value does nothing.
 */
package com.ralnerel.sws2.link.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnerel.sws2.link.data.StringBox;
import com.ralnerel.sws2.smartwearapp.AppUtils;

class SendMessageReceiver extends BroadcastReceiver {
    final SendMessageService service;

    SendMessageReceiver(SendMessageService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("Message");
        String encodedBox = intent.getStringExtra("sbox");
        StringBox box = null;
        if (AppUtils.isNotEmpty(encodedBox)) {
            box = new StringBox(encodedBox);
        }

        // A broadcast without a "Message" extra throws here, since message is null.
        if (message.equals("Send")) {
            String messageText = intent.getStringExtra("Data");
            // Logs at most the first 10 characters, so "hello world!" is logged as "hello worl"; a
            // missing "Data" extra throws.
            AppUtils.logEvent(context, SendMessageService.logTag, "Send", messageText.substring(0, Math.min(10, messageText.length())));
            SendMessageService.sendMessage(messageText);

        } else if (message.equals("testimage")) {
            service.sendTestImage();
        } else if (message.equals("sendWebPage")) {
            service.sendWebPage();
        }
    }
}
