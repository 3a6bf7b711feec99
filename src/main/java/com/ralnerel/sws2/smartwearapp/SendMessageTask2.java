/*
 * Sends one text message to the paired node through the Wearable MessageApi, off the main thread,
 * and skips it when it equals the last message sent. The stored "lastsentmessage" is compared with
 * the plain message, while the sent path also carries "$" and the activity's counter.
 */
package com.ralnerel.sws2.smartwearapp;

import android.os.AsyncTask;

import com.google.android.gms.wearable.Wearable;

class SendMessageTask2 extends AsyncTask<Void, Void, Void> {
    final PhoneActivity activity;
    final String message;

    SendMessageTask2(PhoneActivity a, String message) {
        activity = a;
        this.message = message;

    }

    @Override
    protected Void doInBackground(Void... params) {
        String last = AppUtils2.readString(PhoneActivity.baseContext, "lastsentmessage", "");
        if (!last.equals(message)) {
            // the running counter makes every sent path unique
            String newmessage = message + "$" + String.valueOf(activity.counter);
            // Message "ping" with counter 7 is sent as "ping$7", and the counter becomes 8.
            activity.counter++;
            // Messages of 500 or more characters are logged cut to their first 499.
            if (message.length() < 500)
                AppUtils2.log(PhoneActivity.baseContext, PhoneActivity.logTag, "sendMessage", message);
            else
                AppUtils2.log(PhoneActivity.baseContext, PhoneActivity.logTag, "sendMessage", message.substring(0,499));
            Wearable.MessageApi.sendMessage(activity.googleApiClient, PhoneActivity.peerNodeId, newmessage, null)
                    .setResultCallback(new SendResultCallback2(this));
            AppUtils2.saveString(PhoneActivity.baseContext, "lastsentmessage", message);
        }else
            AppUtils2.log(PhoneActivity.baseContext, PhoneActivity.logTag, "sendMessage2", "oldmessage");

        return null;
    }

}
