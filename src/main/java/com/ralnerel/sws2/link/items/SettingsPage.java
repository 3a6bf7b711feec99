/*
 * Splits the definition text on commas once, at construction, and then serves the fields by
 * position. String.split drops trailing empty fields, so "wifi,1,,,," yields only two.
 */
package com.ralnerel.sws2.link.items;

import android.content.Context;

/**
 * One quick action, defined like the R.array.contexticons entries:
 * "<action>,<close 0/1>,<showText 0/1>,<showTimer 0/1>,<timerHidden 0/1>,<drawableName>".
 * The action is the key the quick-settings listeners switch on.
 */
public class SettingsPage {

    String kind;
    String[] definition;

    public SettingsPage(Context context, String definitionText, String kind) {
        this.kind = kind;
        this.definition = definitionText.split(",");
    }

    public String getSelectedKey() {
        // An empty definition text still yields one field, the empty string, so this returns ""
        // rather than failing.
        return definition[0];
    }

    /**
     * The fields of the definition, in the contexticons order (a context button's contextDef).
     */
    public String[] getDefinition() {
        return definition;
    }
}
