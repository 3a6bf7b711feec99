/*
 * Gives PhoneActivity and the touch-area pickers short static names for helpers inherited from
 * AppUtils2, plus a few helpers of its own. Most methods only forward their arguments to a
 * superclass method with the same meaning. getBatteryIcon turns the stored watch battery state
 * into an icon resource name. handleNotification keeps a test notification in MyApp and stores it.
 * importMediaFile copies a picked content URI into the app's external sounds or pictures folder.
 */
package com.ralnerel.sws2.smartwearapp;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.ralnerel.sws2.link.items.AutoRunItem;
import com.ralnerel.sws2.link.notification.NotificationItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The helper names used by PhoneActivity and the touch-area pickers.
 */
public class Utils extends AppUtils2 {

    public static final boolean debug = false;

    /**
     * getSharedBoolean and getStoredBoolean both read the same stored value through getBoolean, so
     * callers using either name see the same setting.
     */
    public static boolean getSharedBoolean(Context c, String key, boolean dflt) { return getBoolean(c, key, dflt); }
    public static boolean getStoredBoolean(Context c, String key, boolean dflt) { return getBoolean(c, key, dflt); }
    public static String getStoredString(Context c, String key, String dflt) { return getString(c, key, dflt); }
    public static void putStoredBoolean(Context c, String key, boolean v) { putBoolean(c, key, v); }
    public static void putStoredString(Context c, String key, String v) { putString(c, key, v); }

    // PhoneActivity stays closed while the first-launch screen runs
    public static boolean isLaunchAllowed(Context c) { return !getBoolean(c, "firslaunchrunning", false); }

    /**
     * GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
     */
    public static void setVisible(View view, boolean visible) { view.setVisibility(visible ? View.VISIBLE : View.GONE); }

    public static void sendMessageExtra(Context c, String action, String k1, String v1, String k2, String v2) { sendLocal(c, action, k1, v1, k2, v2); }

    public static void logInfo(String tag, String label, Object value) { logLine(Log.INFO, tag, label, value); }

    // -100: no battery state from the watch yet, or full on the charger
    public static int getTimeLeft() { return getWatchBatteryLevel(); }

    public static Bitmap tintIcon(Context c, Bitmap src, int color) { return tintBitmap(c, src, color); }
    public static Bitmap getConnectionIcon() { return loadIcon(null, getConnectionType()); }

    /** The battery drawable for the watch state -9..9 (negative while charging), as the status notification uses. */
    public static Bitmap getBatteryIcon() {
        // With no stored state the default 9 picks the last step, "full".
        int state = getInt("watchstatebatterylevel", 9);
        // Index |state| - 1 picks the step: state 5 gives steps[4] = "60" and loads
        // "ric_battery_60", while state -3 gives "ic_battery_charging_30".
        String[] steps = {"20", "20", "30", "50", "60", "60", "80", "90", "full"};
        // 0 or anything outside -9..9 would index outside steps, so those values load the alert
        // icon instead.
        if (state == 0 || Math.abs(state) > 9) return loadIcon(null, "ric_battery_alert");
        return loadIcon(null, (state < 0 ? "ic_battery_charging_" : "ric_battery_") + steps[Math.abs(state) - 1]);
    }

    public static AutoRunItem getIconItem(String name, String colorCode) { return getStatusWidget(name, colorCode); }

    public static void registerItem(Context c, AutoRunItem item) { MyApp.trackWidget(item); }

    public static void saveAreas(Context c, List<?> areas, String set) { storeTouchAreas(c, areas, set); }

    /** A test notification: kept as the active session and stored with the others. */
    public static void handleNotification(NotificationItem session) {
        // The session is stored in MyApp.activeSession before it is persisted, so widgets built
        // afterwards read this session.
        MyApp.activeSession = session;
        storeSession(session);
    }

    /** Copies a picked sound or picture into the app's sounds or pictures folder. */
    public static void importMediaFile(Uri uri) {
        ContentResolver resolver = MyApp.appContext.getContentResolver();
        String type = resolver.getType(uri);
        // When the resolver reports no MIME type, the file is treated as a sound only if the URI
        // ends in ".mp3", and as a picture otherwise.
        boolean sound = type != null ? type.startsWith("audio") : uri.toString().endsWith(".mp3");
        String folder = MyApp.appContext.getString(sound ? R.string.soundspath : R.string.picspath);
        // Every character outside letters, digits, '.', '_' and '-' becomes '_', so "my song.mp3"
        // is saved as "my_song.mp3".
        File target = new File(externalDir(folder), uri.getLastPathSegment().replaceAll("[^A-Za-z0-9._-]", "_"));
        // Creates the sounds or pictures folder on first use, because FileOutputStream fails if
        // the parent directory is missing.
        target.getParentFile().mkdirs();
        try {
            InputStream in = resolver.openInputStream(uri);
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; only the n bytes
            // actually read are written from each 8 KB buffer.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) out.write(buffer, 0, n);
            out.close();
            in.close();
        } catch (IOException e) {
            // A failed copy is only logged, so the caller is never told whether the file arrived.
            logDebug(logTag, "importMediaFile " + uri, e.toString());
        }
    }
}
