/*
 * Shared static Context plus an onEvent hook whose body is empty.
 */
package com.ralnerel.sws2.smartwearapp;

import android.content.Context;

import com.ralnerel.sws2.link.data.WidgetItem;

public class AppGlobals {
    public static Context context;
    public static void onEvent(WidgetItem w) {
    }
}
