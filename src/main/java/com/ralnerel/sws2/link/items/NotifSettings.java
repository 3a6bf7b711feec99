/*
 * Keeps notification settings as named entries in a PairList, offering typed getters and setters
 * and a JSON round trip through serialize() and the string constructor. The "Type" entry selects
 * the Speech, Tone or ReadAloud mode, while the flags, volume, value and reference each sit under
 * their own key.
 */
package com.ralnerel.sws2.link.items;

public class NotifSettings {
    public NotifSettings() {
        settings = new PairList();
    }

    public NotifSettings(String serialized) {
        settings = new PairList(serialized);
    }

    public String serialize() { return settings.toJsonString(); }

    public String getType() { return settings.findValue("Type"); }

    public void setType(String value) { settings.put("Type", value); }

    public String getValue() { return settings.findValue("Value"); }

    public void setValue(String value) { settings.put("Value", value); }

    public Boolean isForced() { return settings.getBoolean("Forced"); }

    public void setForced(Boolean value) { settings.setBoolean("Forced", value); }

    public Boolean isCallRing() {
        return settings.getBoolean("isCallRing");
    }

    public Boolean isReadAloud() { return getType().equals("ReadAloud"); }

    public Boolean isNoWait() { return settings.getBoolean("NoWait"); }

    public void setNoWait(Boolean value) { settings.setBoolean("NoWait", value); }

    public Boolean isSpeech() { return getType().equals("Speech"); }

    public void setSpeech() { setType("Speech");}

    public Boolean isTone() { return getType().equals("Tone"); }

    public void setTone() { setType("Tone"); }

    public void setNotifVolume(int volume) {
        // Recreates the list if it is missing, so the volume can be stored even when the settings
        // were never initialised.
        if(settings==null) settings = new PairList();
        settings.setInt("notifvolume",volume); }

    /**
     * Falls back to 10 both when the list is null and when no "notifvolume" entry has been stored.
     */
    public int getNotifVolume() { return settings != null ? settings.getIntOrDefault("notifvolume", 10) : 10; }

    /**
     * Because | binds tighter than &&, this reads as !NoWait && (Speech or ReadAloud), and the
     * value must also be longer than 15 characters.
     */
    public Boolean isSpeakable() { return ((!isNoWait() && isSpeech() | isReadAloud()) && getValue().length() > 15);}

    public String getNotifRef() { return settings.findValue("NotifRef"); }

    public void setNotifRef(String value) { settings.put("NotifRef", value); }

    private PairList settings;
}
