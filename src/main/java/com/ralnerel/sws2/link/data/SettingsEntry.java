/*
 * Holds a setting's name, value and extra strings; the three setters write the package-visible
 * fields, and there are no getters.
 */
package com.ralnerel.sws2.link.data;

public class SettingsEntry {

    String name;
    String value;
    String extra;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
