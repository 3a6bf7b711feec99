/*
 * Sorts strings in descending order, ignoring case, by swapping the arguments to
 * compareToIgnoreCase; for example, "b" sorts before "A".
 */
package com.ralnerel.sws2.smartwearapp;

import java.util.Comparator;

class ReverseNameComparator implements Comparator {
    final SelectShortCutActivity activity;

    ReverseNameComparator(SelectShortCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object s1, Object s2) {
        return compareNames((String) s1, (String) s2);
    }

    public int compareNames(String s1, String s2) {

        return (s2.compareToIgnoreCase(s1));
    }

}
