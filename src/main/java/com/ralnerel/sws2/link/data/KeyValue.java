/*
 * Mutable key and value string pair, filled through setters.
 */
package com.ralnerel.sws2.link.data;

public class KeyValue
{
    String key, value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
