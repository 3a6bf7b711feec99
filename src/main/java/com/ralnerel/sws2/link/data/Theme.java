/*
 * Holds a theme's name, path, category and three lists: colors of KeyValue entries and fonts of
 * AppInfo entries, which the two lookups here read, plus extras. findColor returns the value of
 * the last color with the given key, or "". loadTypeface maps a font name to its packageName the
 * same way and loads that .ttf from the app assets under the themepath setting.
 */
package com.ralnerel.sws2.link.data;

import android.content.Context;
import android.graphics.Typeface;

import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.R;

import java.util.ArrayList;
import java.util.List;

public class Theme {

    String name;
    String path;
    String category;
    List colors = new ArrayList();
    List extras = new ArrayList();
    List fonts = new ArrayList();

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setColors(List colors) {
        this.colors = colors;
    }

    public void setExtras(List extras) {
        this.extras = extras;
    }

    public void setFonts(List fonts) {
        this.fonts = fonts;
    }

    public String findColor(String key) {
        String tmp = "";
        for (Object color : colors) {
            KeyValue item = (KeyValue) color;

            tmp = item.key.equals(key) ? item.value : tmp;
        }
        return tmp;
    }

    public Typeface loadTypeface(Context context, String fontName) {
        String packageName = "";
        for (Object font : fonts) {
            AppInfo app = (AppInfo) font;
            packageName = app.name.equals(fontName) ? app.packageName : packageName;
        }

        String path;
        try {
            path = AppUtils.getStringSetting(context, "themepath", context.getString(R.string.themepath));
        } catch (NullPointerException e) {
            path = context.getString(R.string.themepath);
        }

        // The path is joined with no separator, so themepath must end in "/": "themes/a/" with
        // package "sans" gives "themes/a/texts/sans.ttf". An unknown font name leaves packageName
        // "" and asks for "texts/.ttf".
        return Typeface.createFromAsset(context.getAssets(),path+"texts/"+packageName+".ttf");

    }
}
