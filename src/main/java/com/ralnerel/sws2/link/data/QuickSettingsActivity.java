/*
 * Adds only getCurrentAction to SettingsPage, as an alias for the selected key. The constructor
 * passes its arguments to SettingsPage unchanged.
 */
package com.ralnerel.sws2.link.data;

import android.content.Context;

import com.ralnerel.sws2.link.items.SettingsPage;

/**
 * The quick-settings action as QuickTimeoutListener reads it: a SettingsPage whose key is the
 * action the listener switches on.
 */
public class QuickSettingsActivity extends SettingsPage {

    public QuickSettingsActivity(Context context, String siglist, String kind) {
        super(context, siglist, kind);
    }

    public String getCurrentAction() {
        return getSelectedKey();
    }
}
