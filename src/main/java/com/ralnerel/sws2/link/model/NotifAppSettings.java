/*
 * Reads three speech switches from the store once, when the object is built. The defaults are app
 * name off, and title and text on. The setters change only the fields of this object, and the
 * getters return the boxed values as last set.
 */
package com.ralnerel.sws2.link.model;

import com.ralnerel.sws2.smartwearapp.AppUtils2;

/**
 * Which parts of a notification are spoken aloud: the app name, the title, the text. Loaded from
 * the stored choices; AppUtils2.saveNotifAppSettings stores them back.
 */
public class NotifAppSettings {

    private Boolean speakApp;
    private Boolean speakTitle;
    private Boolean speakText;

    public NotifAppSettings() {
        speakApp = AppUtils2.getBoolean("speakapp", false);
        speakTitle = AppUtils2.getBoolean("speaktitle", true);
        speakText = AppUtils2.getBoolean("speaktext", true);
    }

    public Boolean isSpeakApp() {
        return speakApp;
    }

    public Boolean isSpeakTitle() {
        return speakTitle;
    }

    public Boolean isSpeakText() {
        return speakText;
    }

    public void setSpeakApp(Boolean speakApp) {
        this.speakApp = speakApp;
    }

    public void setSpeakTitle(Boolean speakTitle) {
        this.speakTitle = speakTitle;
    }

    public void setSpeakText(Boolean speakText) {
        this.speakText = speakText;
    }
}
