/*
 * A base class that only keeps the Context its subclasses use to reach the preference store.
 */
package com.ralnerel.sws2.link.items;

import android.content.Context;

/**
 * The stored settings the picker screens load (AppUtils2.loadSettings), read from the one
 * preference store.
 */
public class Settings {

    Context context;

    public Settings(Context context) {
        this.context = context;
    }
}
