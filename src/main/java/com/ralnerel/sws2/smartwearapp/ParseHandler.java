package com.ralnerel.sws2.smartwearapp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Handler that logs the "post" string from a message's data bundle to both the app debug log and
 * Logcat under "ParseStarter"; codes 1 and 2 are handled alike and others are ignored.
 */
final class ParseHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1:
                AppUtils.logDebug(AppUtils.logTag, "ParseStarter", msg.getData().getString("post"));
                Log.d("ParseStarter", msg.getData().getString("post"));
                break;

            case 2:
                AppUtils.logDebug(AppUtils.logTag, "ParseStarter", msg.getData().getString("post"));
                Log.d("ParseStarter", msg.getData().getString("post"));

                break;
        }
    }
}
