/*
 * One message with an id, a time, text and a data payload. New records get a generated id and the
 * current timestamp. Stored ones are parsed from one of three forms: the ::name::value::name::
 * text that toTagString writes, a JSON object with the same four keys, or any other text, which
 * becomes the message text alone.
 */
package com.ralnerel.sws2.link.notification;

import android.content.Context;

import com.ralnerel.sws2.smartwearapp.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRecord {

    private String id;
    private String messageTime;
    private String messageText;
    private String messageData;

    public MessageRecord(Context context, String messageText, String messageData) {
        this.id = AppUtils.generateId(context);
        this.messageText = messageText;
        this.messageData = messageData;
        this.messageTime = AppUtils.getTimestamp();
    }

    public MessageRecord(Context context, String tagStr) {
        // The ::MessageTime:: marker picks the tag form; MessageData is read with extractRawTag
        // while the other three fields use extractTag.
        if (tagStr.contains("::MessageTime::")) {
            this.id = AppUtils.extractTag(tagStr, "id");
            this.messageTime = AppUtils.extractTag(tagStr, "MessageTime");
            this.messageText = AppUtils.extractTag(tagStr, "MessageText");
            this.messageData = AppUtils.extractRawTag(tagStr, "MessageData");
        } else {
            try {
                JSONObject json = new JSONObject(tagStr);
                this.id = json.getString("id");
                this.messageTime = json.getString("MessageTime");
                this.messageText = json.getString("MessageText");
                this.messageData = json.getString("MessageData");
            } catch (JSONException e) {
                e.printStackTrace();
                // not JSON: the plain "command/payload" text the senders join
                if (this.messageText == null) {
                    this.messageText = tagStr;
                }
            }
        }
    }

    //// GETTERS
    public String getId() {
        return id;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getMessageData() {
        return messageData;
    }

    /**
     * Writes the tag form, so a record read back goes through the constructor's first branch.
     */
    public String toTagString() {
        String recordStr = "";
        recordStr += "::id::" + this.id + "::id::";
        recordStr += "::MessageTime::" + this.messageTime + "::MessageTime::";
        recordStr += "::MessageText::" + this.messageText + "::MessageText::";
        recordStr += "::MessageData::" + this.messageData + "::MessageData::";
        return recordStr;
    }
}
