/*
 * One notification as stored and passed on: a swapId, type, app package, title, message, contact,
 * time and sent-to-wear flag, plus a StringBox of key/value state and an optional NotifSettings
 * sound. serialize writes the ::name::value::name:: text that the one-string constructor reads
 * back, with the StringBox embedded as JSON under sbox. Play and read-aloud histories live in that
 * StringBox as ";"-separated lines appended by addPlayEvent and addReadAloudEvent. getSpeechText
 * builds the spoken prefix from the app label and title according to NotifAppSettings.
 */
package com.ralnerel.sws2.link.notification;

import android.content.pm.PackageManager;

import com.ralnerel.sws2.link.data.ArgSet;
import com.ralnerel.sws2.link.data.NotifSettings;
import com.ralnerel.sws2.link.data.StringBox;
import com.ralnerel.sws2.link.model.NotifAppSettings;
import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.MyApp;

public class NotificationItem {

    /**
     * Starts empty, so the status methods work even when no sbox was parsed or the field
     * constructor was used.
     */
    StringBox stringBox = new StringBox();
    private String type;
    private String appPackage;
    private String title;
    private String message;
    private String extra;
    private Long time;
    private String contact;
    private String sentToWear;
    private String swapId;
    NotifSettings sound;

    public NotificationItem(String tagStr) {

        // The literal "space" makes a placeholder whose text fields are all "space", with extra ""
        // and no time.
        if (tagStr.equals("space")) {
            this.type = "space";
            this.appPackage = "space";
            this.title = "space";
            this.message = "space";
            this.extra = "";

        } else {

            this.type = AppUtils.extractTag(tagStr, "type");
            this.appPackage = AppUtils.extractTag(tagStr, "apppkg");
            this.title = AppUtils.extractTag(tagStr, "title");
            this.message = AppUtils.extractTag(tagStr, "message");
            // time must be numeric text; an empty or missing time throws NumberFormatException.
            this.time = Long.parseLong(AppUtils.extractTag(tagStr, "time"));
            this.contact = AppUtils.extractTag(tagStr, "contact");
            this.sentToWear = AppUtils.extractTag(tagStr, "senttowear");
            this.swapId = AppUtils.extractTag(tagStr, "swappid");

            String stringBoxStr = AppUtils.extractTag(tagStr, "sbox");
            // The empty default box is replaced only when sbox holds a value; that JSON goes
            // through StringBox's JSON branch.
            if (AppUtils.hasValue(stringBoxStr)) {
                this.stringBox = new StringBox(stringBoxStr);
            }

            String soundStr = AppUtils.extractTag(tagStr, "itemSound");
            if (AppUtils.hasValue(soundStr)) {
                // Without itemSound the sound stays null, and serialize then writes no itemSound
                // tag.
                this.sound = new NotifSettings(soundStr);
            }
        }
    }

    /**
     * A received notification from its fields; extra is kept as the notification's extra text.
     */
    public NotificationItem(String swapId, String type, String appPackage, String title, String message,
                            String contact, Long time, String sentToWear, String extra) {
        this.swapId = swapId;
        this.type = type;
        this.appPackage = appPackage;
        this.title = title;
        this.message = message;
        this.contact = contact;
        this.time = time;
        this.sentToWear = sentToWear;
        this.extra = extra;
    }

    public String serialize() {
        String tagStr = "";

        // Nulls become "" (time becomes 0) in the fields themselves, so serializing also changes
        // the object.
        if (this.swapId == null) swapId = "";
        if (this.type == null) type = "";
        if (this.appPackage == null) appPackage = "";
        if (this.title == null) title = "";
        if (this.message == null) message = "";
        if (this.contact == null) contact = "";
        if (this.sentToWear == null) sentToWear = "";
        if (this.time == null) time = 0L;

        // The key is spelled "swappid" both here and in the constructor; the two must stay the
        // same.
        tagStr += "::swappid::" + this.swapId + "::swappid::";
        tagStr += "::type::" + this.type + "::type::";
        tagStr += "::apppkg::" + this.appPackage + "::apppkg::";
        tagStr += "::title::" + this.title + "::title::";
        tagStr += "::time::" + this.time + "::time::";
        tagStr += "::message::" + this.message + "::message::";
        tagStr += "::contact::" + this.contact + "::contact::";
        tagStr += "::senttowear::" + this.sentToWear + "::senttowear::";

        if (stringBox != null) {
            // The box goes in as its JSON text, which the constructor passes back to new
            // StringBox.
            tagStr += "::sbox::" + stringBox.toJson() + "::sbox::";
        }

        if (sound != null) {
            tagStr += "::itemSound::" + sound.serialize() + "::itemSound::";
        }

        return tagStr;
    }

    public Boolean hasSameSwapId(NotificationItem other) {
        // Two items count as the same notification by swapId alone.
        return this.getSwapId().equals(other.getSwapId());
    }

    public void addPlayEvent(StringBox event) {
        String oldEvents = getPlayStatus();
        // No ";" goes before the first entry: "10:00:01 : start" plus an event at 10:00:05 with
        // data "stop" becomes "10:00:01 : start;10:00:05 : stop".
        if (!oldEvents.equals(""))
            oldEvents += ";";
        // The event box must carry "time" and "data"; formatTime renders the time with the pattern
        // HH:mm:ss.
        oldEvents += AppUtils.formatTime(event.getValue("time"), "HH:mm:ss") + " : " + event.getValue("data");
        setPlayStatus(oldEvents);
    }

    public void addReadAloudEvent(StringBox event) {
        // Same format as addPlayEvent, kept under ReadAloudStatus.
        String oldEvents = getReadAloudStatus();
        if (!oldEvents.equals(""))
            oldEvents += ";";
        oldEvents += AppUtils.formatTime(event.getValue("time"), "HH:mm:ss") + " : " + event.getValue("data");
        setReadAloudStatus(oldEvents);
    }

    public void setPlayStatus(String status) {
        // setValue replaces any previous entry, so the box holds one PlayStatus at a time.
        stringBox.setValue("PlayStatus", status);
    }

    public String getPlayStatus() {
        return stringBox.lookup("PlayStatus");
    }

    public void setReadAloudStatus(String status) {
        stringBox.setValue("ReadAloudStatus", status);
    }

    public String getReadAloudStatus() {
        return stringBox.lookup("ReadAloudStatus");
    }

    public Boolean hasContact() {
        Boolean hasContact = false;
        if (contact != null) {
            // An empty contact counts as no contact, the same as null.
            hasContact = !contact.equals("");
        }
        return hasContact;
    }

    public String getSwapId() {
        return this.swapId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getContactName() {
        String tmp = "";
        if (this.hasContact()) {
            tmp = this.contact;
        }
        return tmp;
    }

    // The names the session callers use for the members above

    public String getId() {
        // getId, getRef and getFileName all return the swapId.
        return getSwapId();
    }

    public String getRef() {
        return getSwapId();
    }

    public String getFileName() {
        return getSwapId();
    }

    public String getNotificationText() {
        return getMessage();
    }

    public void updatePlayStatus(ArgSet update) {
        // The ArgSet's text is parsed as StringBox text, in the legacy or the JSON form, and must
        // supply "time" and "data".
        addPlayEvent(new StringBox(update.toText()));
    }

    public void updateReadAloud(ArgSet update) {
        addReadAloudEvent(new StringBox(update.toText()));
    }

    /**
     * What is read aloud before the message (MyApp.speakChannel speaks the message next): the app
     * name and the title, each as the speak choices say.
     */
    public String getSpeechText() {
        NotifAppSettings settings = new NotifAppSettings();
        String text = "";
        if (settings.isSpeakApp()) {
            text += getAppName() + ". ";
        }
        if (settings.isSpeakTitle()) {
            text += title + ". ";
        }
        // Each part ends in ". ": with both choices on, app "Mail" and title "Hi" give "Mail. Hi.
        // "; with both off the result is "".
        return text;
    }

    // the label of the app that posted it, or its package name when it is not installed here
    private String getAppName() {
        PackageManager pm = MyApp.appContext.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(appPackage, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return appPackage;
        }
    }
}
