/*
 * Holds one notification entry read from a "::"-tagged string, along with an optional filter set
 * and a StringBox of settings, and turns those settings into a NotifSettings message. The
 * constructor fills the fields either from tagged data or from a bare keyword. playNotification
 * then reads the settings getters to choose between speech and a tone. checkNotifSoundAvailable
 * asks for a user sound file when it is not found under the external storage path.
 */
package com.ralnerel.sws2.link.data;

import android.os.Environment;

import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.MyApp;

public class NotificationItem {

    String ref;
    String tag;
    String target;
    String type;
    String help;
    String icone;
    String hasOption;
    StringBox settings;
    ItemFilterSet itemFilter;
    int state = 0;
    private String logTag = "ItemNotif";


    public NotificationItem(String dataToSplit) {

        // Input containing "::" is parsed as tagged fields. Anything else is treated as a keyword,
        // and a keyword other than "app" leaves ref and type null but still gets an empty settings
        // box.
        if (dataToSplit.contains("::")) {

            ref = AppUtils.getField(dataToSplit, "ref");
            tag = AppUtils.getField(dataToSplit, "tag");
            target = AppUtils.getField(dataToSplit, "target");
            type = AppUtils.getField(dataToSplit, "type");
            help = AppUtils.getField(dataToSplit, "help");
            icone = AppUtils.getField(dataToSplit, "icone");
             hasOption = AppUtils.getField(dataToSplit, "hasoption");
            String fieldValue = AppUtils.getField(dataToSplit, "itemFilterSet");
            // An empty field means no filter, so itemFilter stays null.
            if (!fieldValue.equals("")) {
                itemFilter = new ItemFilterSet(fieldValue);
            }

            fieldValue = AppUtils.getField(dataToSplit, "sbox");
            // When the box is not valid, settings stays null, and each getter below falls back to
            // its default.
            if (AppUtils.isValidBox(fieldValue)) {
                settings = new StringBox(fieldValue);
            }

        } else {
            switch (dataToSplit) {
                case "app":
                    ref = AppUtils.getAppRef();
                    type = "app";
                   break;
            }
            settings = new StringBox();
        }
    }

    public String getTextToSpeech() {
        return (settings != null) ? settings.getValue("texttospeech") : "";
    }

    public Boolean hasTextToSpeech() {
        return !getTextToSpeech().equals("");
    }

    public String getNotifSound() {
        return (settings != null) ? settings.getValue("notifsound") : "";
    }

    public void checkNotifSoundAvailable() {
        if (hasUserSound()) {
            String dir = AppUtils.getResString(com.ralnerel.sws2.smartwearapp.R.string.usersoundspath);

            // The resource string is appended directly to the storage root with no separator
            // added, so it must supply its own leading one.
            String filePathName = Environment.getExternalStorageDirectory() + dir;
            AppUtils.logDebug(logTag, "checkifNotifSoundAvailable filePath", filePathName);

            AppUtils.logDebug(logTag, "checkifNotifSoundAvailable getNotifSound()", getNotifSound());
            Boolean notifSoundAvailable = AppUtils.isSoundAvailable(MyApp.appContext, filePathName, getNotifSound());

            if (!notifSoundAvailable) {
                AppUtils.requestFile("RequestAudiofile", getNotifSound());
            }
        }
    }

    public Boolean hasNotifSound() {
        return !getNotifSound().equals("");
    }

    public Boolean hasUserSound() {
        // Names with the "notifsounds/" prefix are not counted as user sounds, so only other
        // non-empty names are looked up on external storage.
        return !getNotifSound().equals("") && !getNotifSound().startsWith("notifsounds/");
    }

    public void playNotification(Boolean toWear) {

        if (isEnabled()) {
            // Speech takes priority when both are set. Nothing is sent when the item is disabled
            // or has neither speech nor sound.
            if (hasTextToSpeech()) {
                NotifSettings notifSettings = new NotifSettings();
                notifSettings.setSpeech();
                notifSettings.setValue(getTextToSpeech());
                notifSettings.setForced(false);
                notifSettings.setNotifVolume(getNotifVolume());

                AppUtils.sendNotifSettings(notifSettings, toWear);

            } else if (hasNotifSound()) {

                NotifSettings notifSettings = new NotifSettings();
                notifSettings.setTone();
                notifSettings.setValue(getNotifSound());
                notifSettings.setForced(false);
                notifSettings.setNotifVolume(getNotifVolume());

                AppUtils.sendNotifSettings(notifSettings, toWear);
            }
        }
    }

    public int getNotifVolume() {
        // A missing box or missing key both give volume 10.
        return (settings != null) ? settings.getIntOr("notifvolume", 10) : 10;
    }

    public Boolean isEnabled() {
        // This lazily creates an empty box, so after this call settings is never null and a
        // missing "isenabled" key reads as enabled.
        if (settings == null) {
            settings = new StringBox();
        }
        return settings.getBooleanOr("isenabled", true);
    }

    public String getType() {
        return type;
    }

    public String getTarget() {

        return target;
    }
}
