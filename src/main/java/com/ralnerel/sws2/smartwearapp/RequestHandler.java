/*
 * Parsing and execution both happen in the constructor, so creating the object is what runs the
 * command, and callers just construct it. The constructor fixes command and data; run then
 * dispatches on command with a string switch. It hands the payload to MyApp or AppUtils2, to
 * stored preferences, or to local messages for other services. A null command or an unknown one is
 * only logged.
 */
package com.ralnerel.sws2.smartwearapp;

import android.content.Context;

import com.ralnerel.sws2.link.Receivers.BatteryReceiver;
import com.ralnerel.sws2.link.data.ArgSet;
import com.ralnerel.sws2.link.data.NotifSettings;
import com.ralnerel.sws2.link.items.PairList;
import com.ralnerel.sws2.link.notification.MessageRecord;

/**
 * Runs one command that came from the other device, or a big message once all its parts are
 * joined. The record's text is the command and its data the payload; a record with no data
 * carries the plain "command/payload" text the senders join, split at the first "/".
 */
public class RequestHandler {
    static String logTag = "RequestHandler";
    final Context context;
    String command;
    String data;

    public RequestHandler(Context context, MessageRecord record) {
        this.context = context;
        command = record.getMessageText();
        data = record.getMessageData();
        // Example: the text "HeartRate/72" with no data gives command "HeartRate" and data "72".
        // The text "WatchState" with no slash gives data "", so no case sees null. Only the first
        // slash splits, so "getBigMessagePart/abc/3" keeps data "abc/3".
        if (command != null && data == null) {
            int sep = command.indexOf('/');
            data = sep < 0 ? "" : command.substring(sep + 1);
            command = sep < 0 ? command : command.substring(0, sep);
        }

        if (command != null) {
            run();
        } else {
            AppUtils2.logMessage(logTag, "no command", record.toTagString());
        }
    }

    private void run() {
        AppUtils2.logMessage(logTag, "run", command);

        switch (command) {
            // phone: the watch battery state
            case "WatchState":
                MyApp.setWatchState(data);
                break;
            // watch: the phone asks for the battery state (its status is stale) and a fresh heart
            // rate reading
            case "requestwatchstate":
                BatteryReceiver.sendWatchState();
                MyApp.startHeartRate();
                break;
            // phone: a heart-rate reading from the watch, then the end of the reading
            case "HeartRate":
                // A non-numeric payload makes parseInt throw NumberFormatException, which nothing
                // here catches, so it leaves the constructor.
                AppUtils2.putInt("HeartRateSensor", Integer.parseInt(data));
                AppUtils2.putBoolean("HeartRateSensorOk", true);
                AppUtils2.updateStatus(context, 4, 0);
                break;
            // The end of a reading redraws the same status entry without storing anything, so the
            // last stored rate stays.
            case "HeartRateOff":
                AppUtils2.updateStatus(context, 4, 0);
                break;
            case "enablefeature":
                MyApp.enableFeature(data);
                break;
            // a part of a big message (ArgSet JSON: id, index, count, text), and the request for
            // the next part, "getBigMessagePart/<id>/<index>"
            case "BigMessagePart":
                // The parsed pairs are copied into a fresh ArgSet before MyApp joins the parts.
                ArgSet part = new ArgSet();
                part.getPairs().addAll(new PairList(data).getPairs());
                MyApp.addBigMessagePart(part);
                break;
            case "getBigMessagePart":
                // Example: data "abc/3" gives id "abc" and index 3. Fewer than two fields throw
                // ArrayIndexOutOfBoundsException, and a non-numeric index throws
                // NumberFormatException.
                String[] request = data.split("/");
                MyApp.sendBigMessagePart(request[0], Integer.parseInt(request[1]));
                break;
            // synced preferences (typed settings, volume and brightness levels)
            case "curpref":
                AppUtils2.applyPreferences(context, data);
                break;
            // watch: a sound or speech request for a notification
            case "NotifSettings":
                MyApp.addSoundToQueue(new NotifSettings(data));
                break;
            case "speakOutForced":
                MyApp.speakOut(data, true);
                break;
            // watch: the active widget groups and a new or changed panel set "<ref>:<data>"
            // (the first one, which the phone sends when it answers the watch's "/start", ends
            // the watch's first run: the wait screen closes and the overlay services may start)
            case "WidgetGroupList":
                // The first-run flags and the "ready" message go out only while isConfigured is
                // false. Both services get the list on every call either way.
                if (!AppUtils2.isConfigured(context)) {
                    AppUtils2.putBoolean("firstlaunchdone", true);
                    AppUtils2.putBoolean("firststartdone", true);
                    AppUtils2.putBoolean("firstwearrundone", true);
                    AppUtils2.putBoolean("sendInitDatatoWeardone", true);
                    AppUtils2.notifyActivity("FirstLaunch", "ready");
                }
                AppUtils2.notifyActivityWithData("SlideViewService", "updateWidgetGroupList", "data", data);
                AppUtils2.notifyActivityWithData("TouchAreasService", "updateWidgetGroupList", "data", data);
                break;
            case "newItemPageSet":
            case "updateItemPageSet":
                // Example: "3:payload" stores "payload" under "ItemPageSet3". The split is at the
                // first colon, so the stored part may hold colons. Data with no colon makes
                // indexOf give -1, and substring(0, -1) throws.
                int sep = data.indexOf(':');
                AppUtils2.putString("ItemPageSet" + data.substring(0, sep), data.substring(sep + 1));
                AppUtils2.notifyActivity("SlideViewService", "newItemPageSet");
                AppUtils2.notifyActivity("TouchAreasService", "newItemPageSet");
                break;
            // phone: the watch asks for the web page
            case "UpateWebPage":
                AppUtils2.sendToService("SendMessageService", "sendWebPage");
                break;
            // the other device's launchable apps, which it sends when it answers "/start" once its
            // first run is done: kept under that device's key ("watchAllApp" on the phone)
            case "remoteallApp":
                // isWatch picks the key, so the same command received on the watch is stored as
                // "phoneAllApp".
                AppUtils2.putString((AppUtils2.isWatch() ? "phone" : "watch") + "AllApp", data);
                break;
            default:
                AppUtils2.logMessage(logTag, "unknown command", command);
                break;
        }
    }
}
