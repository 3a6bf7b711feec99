/*
 * Adapts PairList to the names callers use: every accessor forwards to an inherited lookup.
 * differsFrom adds a value-by-value comparison of two argument lists.
 */
package com.ralnerel.sws2.link.data;

import com.ralnerel.sws2.link.items.PairList;

/**
 * The argument list of an opened item ("widgetgroup", ref, ...): a PairList read by position,
 * with MyApp's names for the box operations.
 */
public class ArgSet extends PairList {

    public ArgSet() {
        super();
    }

    /**
     * Each value is stored untagged, so it is read back by position.
     */
    public ArgSet(String... values) {
        super(values);
    }

    public String getValue(int i) {
        return getValueAt(i);
    }

    public String get(String tag) {
        return findValue(tag);
    }

    public int size() {
        return count();
    }

    /**
     * Compares the values position by position; a different count differs. Tags are not compared,
     * as the values of an opened item are untagged.
     */
    public Boolean differsFrom(ArgSet other) {
        // Example: ("a","b") against ("a","c") differs at index 1, while ("a") against ("a","b")
        // differs by count alone, before any value is read.
        if (size() != other.size()) {
            return true;
        }
        for (int i = 0; i < size(); i++) {
            if (!getValue(i).equals(other.getValue(i))) {
                return true;
            }
        }
        return false;
    }

    public String toText() {
        return toJsonString();
    }
}
