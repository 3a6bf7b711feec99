/*
 * Keeps one notification's sound settings as named string entries in a StringBox, with typed
 * getters and setters over keys such as Type, Value, Forced, NoWait and notifvolume, and serialize
 * returns the whole box as JSON. An instance starts from an empty box or from a given JSON string,
 * and shouldSpeak combines NoWait, Type and the length of Value into one decision.
 */
package com.ralnerel.sws2.link.data;

public class NotifSettings {
    private StringBox settings;

    public String serialize() {
      return settings.toJson();
    }

    public NotifSettings() {
        settings = new StringBox();
    }

    public NotifSettings (String s) {
        settings = new StringBox(s);
    }

     public String getType() {
        return  settings.lookup("Type");
    }
    public  void setType(String type) {
         settings.setValue("Type",type);
    }

    public Boolean shouldSpeak() {
       // True only when NoWait is off, Type is Speech or ReadAloud, and Value has more than 15
       // characters: a 16-character Speech value speaks, a 15-character one does not. The && chain
       // stops early, so getValue is not read when NoWait is set.
       return (!isNoWait()) && (isSpeech() | isReadAloud()) && getValue().length()>15;
    }

    public Boolean isSpeech() {
        return getType().equals("Speech");
    }
    public void setSpeech() {
        setType ("Speech");
    }

    public Boolean isReadAloud() {
        return getType().equals("ReadAloud");
    }
    public void setTone() {setType("Tone");}

    public String getValue() {
        return settings.lookup("Value");
    }

    public void setValue(String v) {
        settings.setValue("Value",v);
    }

    public Boolean isForced() {
        return settings.getBoolean("Forced");
    }
    public void setForced(Boolean b) { settings.setBoolean("Forced", b);}

    public  Boolean  isCallRing() {
        return settings.getBoolean("isCallRing");
    }

    public  Boolean  isNoWait() {
        return settings.getBoolean("NoWait");
    }

    public void setNotifVolume(int volume) {
        // Only the volume methods guard against a null box; this setter recreates one instead of
        // failing.
        if (settings == null) settings = new StringBox();
        settings.setInt("notifvolume",volume);
    }

    public int getNotifVolume() {
        // Falls back to 10 when there is no box, and passes 10 as the default to getIntOr.
        if (settings!=null)
            return settings.getIntOr("notifvolume",10);
        else
            return 10;
    }

    public String getNotifRef() {
        return settings.lookup("NotifRef");
    }

    public void setNotifRef(String value) {
        settings.setValue("NotifRef", value);
    }

    public void setNoWait(Boolean value) {
        settings.setBoolean("NoWait", value);
    }

    public Boolean isTone() {
        return getType().equals("Tone");
    }

    // The names the sound queue uses for the members above

    public Boolean isSpeakable() {
        return shouldSpeak();
    }

    /**
     * A forced sound plays even when the watch is muted.
     */
    public Boolean bypassesMute() {
        return isForced();
    }

    /**
     * A long speech that may wait for ambient mode (see shouldSpeak).
     */
    public Boolean isUrgent() {
        return shouldSpeak();
    }

    /**
     * A call ring is stopped when the sound in progress is interrupted.
     */
    public Boolean isStoppable() {
        return isCallRing();
    }


}
