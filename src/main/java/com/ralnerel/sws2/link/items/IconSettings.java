/*
 * Reads the icon colour from the key "iconscolor" once, when the object is built, with white as
 * the default. setColor updates both the field and the store, but objects built earlier keep the
 * value they read.
 */
package com.ralnerel.sws2.link.items;

import android.content.Context;
import android.graphics.Color;

import com.ralnerel.sws2.smartwearapp.AppUtils2;

/**
 * The icon settings: the colour icons are drawn in when they have none of their own.
 */
public class IconSettings extends Settings {

    public static final String COLOR_KEY = "iconscolor";

    /**
     * Package-private, so code in this package reads the ARGB value directly.
     */
    int color;

    public IconSettings(Context context) {
        super(context);
        color = AppUtils2.getInt(context, COLOR_KEY, Color.WHITE);
    }

    public void setColor(int color) {
        this.color = color;
        AppUtils2.putInt(context, COLOR_KEY, color);
    }
}
