/*
 * Static helpers called from every part of the app; most methods are thin aliases of a few core
 * ones. Preferences live in the default SharedPreferences and are read through getAll, so a value
 * stored as one type can be read as another. Synced settings are also queued in pendingSettings
 * and sent to the other device as one "curpref/" message, where applyPreferences stores them and,
 * on the watch, applies the system ones. A null Context anywhere falls back to MyApp.appContext,
 * which must be set before any such call.
 */
package com.ralnerel.sws2.smartwearapp;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.ralnerel.sws2.link.Receivers.ScreenOnOffService;
import com.ralnerel.sws2.link.Receivers.SendMessageService;
import com.ralnerel.sws2.link.data.NotifSettings;
import com.ralnerel.sws2.link.data.PanelSet;
import com.ralnerel.sws2.link.data.ShortcutItem;
import com.ralnerel.sws2.link.data.WatchTouchArea;
import com.ralnerel.sws2.link.items.PairList;
import com.ralnerel.sws2.link.items.TagPair;
import com.ralnerel.sws2.link.notification.NotificationItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the whole tree: one preference store, one local-broadcast sender, one
 * path to the watch, one logger, bitmaps by name, time and text helpers. AppUtils2 and Utils add
 * the names only their callers use.
 */
public class AppUtils {

    /**
     * The tag of this class's own log lines, including every logEvent call that names no tag.
     */
    public static String logTag = "AppUtils";
    public static String activeWidgetGroups = "";
    /**
     * The fallback edge in pixels when drawableToBitmap gets a drawable with no intrinsic size.
     */
    public static final int iconSize = 96;
    /**
     * Five minutes, which is 300000 ms.
     */
    public static final long chargingDelay = 5 * 60000L;
    /**
     * Thirty minutes, which is 1800000 ms.
     */
    public static final long batterySpeedDelay = 30 * 60000L;
    public static final int defaultAutoRunDelay = 30;

    // settings waiting to be pushed to the other device as "curpref/<PairList json>"
    static PairList pendingSettings = new PairList();
    /**
     * The last id handed out by nextId. It only grows while the process runs, and after a restart
     * it starts again from the clock.
     */
    private static long lastId = 0;

    // ---------------------------------------------------------------- preferences (one store)

    public static SharedPreferences prefs(Context c) {
        // Every key used by every helper lives in this one default store; a null Context uses
        // MyApp.appContext.
        return PreferenceManager.getDefaultSharedPreferences(c != null ? c : MyApp.appContext);
    }

    // readers accept any stored type, because keys are written through one name and read through another
    static Object pref(Context c, String key) {
        // Returns the raw stored object, or null when the key is absent, so each reader below can
        // convert whatever type was written.
        return prefs(c).getAll().get(key);
    }

    public static String getString(Context c, String key, String dflt) {
        Object v = pref(c, key);
        // Any stored type becomes text: an int 5 gives "5", and a boolean true gives "true".
        return v == null ? dflt : String.valueOf(v);
    }

    public static boolean getBoolean(Context c, String key, boolean dflt) {
        Object v = pref(c, key);
        if (v == null) return dflt;
        if (v instanceof Boolean) return (Boolean) v;
        // A value that is not a Boolean counts as true only when its text is "true" or "1". A
        // stored int 1 or string "1" gives true; "yes" or an int 0 gives false.
        return v.toString().equals("true") || v.toString().equals("1");
    }

    public static int getInt(Context c, String key, int dflt) {
        // The value is read as a long and narrowed to an int. A stored "3.7" gives 3, and a long
        // beyond the int range keeps only its low 32 bits: 4294967297 gives 1.
        return (int) getLong(c, key, dflt);
    }

    public static long getLong(Context c, String key, long dflt) {
        Object v = pref(c, key);
        if (v == null) return dflt;
        // Integers, longs and floats all take this path, and longValue truncates, so a float 2.9
        // gives 2.
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            // Text is parsed as a double first, so decimal and exponent forms work: "12.5" gives
            // 12 and "1e3" gives 1000. Anything unparseable, such as "true", gives the default.
            return (long) Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /**
     * The writers use apply, which updates the in-memory store at once and writes the file in the
     * background, so a read right after a write sees the new value.
     */
    public static void putBoolean(Context c, String key, boolean v) { prefs(c).edit().putBoolean(key, v).apply(); }
    public static void putInt(Context c, String key, int v) { prefs(c).edit().putInt(key, v).apply(); }
    public static void putLong(Context c, String key, long v) { prefs(c).edit().putLong(key, v).apply(); }
    public static void putString(Context c, String key, String v) { prefs(c).edit().putString(key, v).apply(); }

    /**
     * From here on, the methods without a Context pass null, which prefs turns into
     * MyApp.appContext. The aliases differ only by name or by a boxed return type.
     */
    public static boolean getBoolean(String key, boolean dflt) { return getBoolean(null, key, dflt); }
    public static boolean getBooleanPref(Context c, String key, boolean dflt) { return getBoolean(c, key, dflt); }
    public static Boolean getBooleanValue(String key, boolean dflt) { return getBoolean(null, key, dflt); }
    public static boolean readGlobalBoolean(String key, boolean dflt) { return getBoolean(null, key, dflt); }
    public static boolean getFlag(String key, boolean dflt) { return getBoolean(null, key, dflt); }
    public static int getInt(String key, int dflt) { return getInt(null, key, dflt); }
    public static int getIntSetting(String key, int dflt) { return getInt(null, key, dflt); }
    public static Integer getSettingInt(String key, int dflt) { return getInt(null, key, dflt); }
    /**
     * The stored value, or else the default, must be whole-number text, because parseInt throws
     * NumberFormatException on "" or "1.5". A stored int also works, since getString turns it into
     * text first.
     */
    public static int getHotZonePref(Context c, String key, String dflt) { return Integer.parseInt(getString(c, key, dflt)); }
    /**
     * Absent keys read as the empty string.
     */
    public static String getString(String key) { return getString(null, key, ""); }
    public static String getString(String key, String dflt) { return getString(null, key, dflt); }
    public static String getStringPref(Context c, String key, String dflt) { return getString(c, key, dflt); }
    public static String getStringSetting(Context c, String key, String dflt) { return getString(c, key, dflt); }
    public static String readStringPref(Context c, String key, String dflt) { return getString(c, key, dflt); }
    public static String getSetting(String key, String dflt) { return getString(null, key, dflt); }

    /**
     * These writer aliases store exactly what their core put method stores, with no time stamp.
     */
    public static void putBoolean(String key, boolean v) { putBoolean(null, key, v); }
    public static void putBooleanPref(Context c, String key, boolean v) { putBoolean(c, key, v); }
    public static void saveBoolean(Context c, String key, boolean v) { putBoolean(c, key, v); }
    public static void saveBooleanPref(Context c, String key, boolean v) { putBoolean(c, key, v); }
    public static void setBooleanPref(Context c, String key, boolean v) { putBoolean(c, key, v); }
    public static void setBooleanValue(String key, boolean v) { putBoolean(null, key, v); }
    public static void setFlag(String key, boolean v) { putBoolean(null, key, v); }
    public static void setFlag(Context c, String key, boolean v) { putBoolean(c, key, v); }
    public static void setGlobalBoolean(String key, boolean v) { putBoolean(null, key, v); }
    public static void putInt(String key, int v) { putInt(null, key, v); }
    public static void saveInt(String key, int v) { putInt(null, key, v); }
    public static void setInt(Context c, String key, int v) { putInt(c, key, v); }
    public static void setIntValue(String key, int v) { putInt(null, key, v); }
    public static void putIntPref(Context c, String key, int v) { putInt(c, key, v); }
    public static void putString(String key, String v) { putString(null, key, v); }
    public static void putStringPref(Context c, String key, String v) { putString(c, key, v); }
    public static void saveStringPref(Context c, String key, String v) { putString(c, key, v); }
    public static void setString(Context c, String key, String v) { putString(c, key, v); }
    public static void setStringPref(Context c, String key, String v) { putString(c, key, v); }
    public static void setStoredValue(String key, String v) { putString(null, key, v); }
    public static void setGlobalString(String key, String v) { putString(null, key, v); }
    public static void saveData(String key, String data) { putString(null, key, data); }

    // setBoolean also stamps the time, which checkRunning reads
    public static void setBoolean(String key, boolean v) {
        // The stamp under key + "_time" is the only difference from putBoolean. A flag written any
        // other way keeps its old stamp, so checkRunning may treat it as stale.
        putBoolean(null, key, v);
        putLong(null, key + "_time", System.currentTimeMillis());
    }

    /** True when flag key is set and was set less than maxAgeMs ago; a stale flag counts as not running. */
    public static boolean checkRunning(String key, boolean dflt, long maxAgeMs) {
        // For example, a flag set at t=1000 with maxAgeMs 60000 and checked at t=50000 has an age
        // of 49000, so the result is true; at t=70000 it is false. A flag that was never stamped
        // reads time 0, so its age is the whole clock value and the result is false.
        return getBoolean(key, dflt) && System.currentTimeMillis() - getLong(null, key + "_time", 0) < maxAgeMs;
    }

    /** A persisted flag handle: getFlag("hourlybeep").setValue(true). */
    public static class Flag {
        /**
         * The key this handle reads and writes. Nothing is cached, so every getValue reads the
         * store again.
         */
        final String key;

        Flag(String key) { this.key = key; }

        /**
         * Written without a time stamp, so checkRunning keeps seeing the old stamp.
         */
        public void setValue(boolean v) { putBoolean(key, v); }

        /**
         * An unset flag reads as false.
         */
        public boolean getValue() { return getBoolean(key, false); }
    }

    /**
     * Shares its name with getFlag(String, boolean) but returns a handle instead of the value.
     */
    public static Flag getFlag(String key) { return new Flag(key); }

    public static String getCachedString(Context c, int keyResId, int defaultResId) {
        // The key comes from keyResId. The fallback is not the text of defaultResId itself but the
        // value stored under the key that text names, and "" when that is absent too.
        return getString(c, c.getString(keyResId), getString(c, c.getString(defaultResId), ""));
    }

    // typed write of a setting that is synced to the other device
    static void putTyped(Context c, String type, String key, String value) {
        // The type tag decides the parser. "Int" goes through a double, so "3.9" stores 3, while
        // "Long" uses parseLong and throws on "3.9". "Boolean" is true only for "true" or "1". Any
        // other tag, "String" included, stores the text as is.
        switch (type) {
            case "Int": putInt(c, key, (int) Double.parseDouble(value)); break;
            case "Long": putLong(c, key, Long.parseLong(value)); break;
            case "Boolean": putBoolean(c, key, value.equals("true") || value.equals("1")); break;
            default: putString(c, key, value); break;
        }
    }

    public static void saveSetting(Context c, String type, String key, String value) {
        // The setting is stored here first, then queued under the tag "type:key", such as
        // "Int:WatchBrightness"; applyPreferences on the receiving side splits that tag at its
        // first colon.
        putTyped(c, type, key, value);
        pendingSettings.put(type + ":" + key, value);
    }

    /** Pushes the queued settings to the other device; it writes them through applyPreferences. */
    public static void sendSettings() {
        // An empty queue sends nothing. After a send the queue is replaced, so each queued setting
        // goes out once.
        if (!pendingSettings.isEmpty()) {
            // Goes out through sendMessage(Context, String), that is, as a local broadcast with
            // the "SendMessageService" action.
            sendMessage(MyApp.appContext, "curpref/" + pendingSettings.toJsonString());
            pendingSettings = new PairList();
        }
    }

    // store, then apply here on the watch or push to the watch from the phone
    static void pushSetting(String type, String key, String value) {
        // On the watch, the entry that saveSetting queued is not sent here; it stays in
        // pendingSettings until some later sendSettings call.
        saveSetting(MyApp.appContext, type, key, value);
        if (isWatch()) {
            // applyOnDevice reads the value back from the store, which is why it runs after
            // saveSetting.
            applyOnDevice(MyApp.appContext, key);
        } else {
            sendSettings();
        }
    }

    /** Writes the settings received as "curpref/<data>" and, on the watch, applies the system ones. */
    public static void applyPreferences(Context c, String prefsData) {
        for (TagPair p : new PairList(prefsData).getPairs()) {
            String tag = p.getTag();
            // The tag splits at its first colon. "Int:WatchBrightness" gives type "Int" and key
            // "WatchBrightness", "Int:a:b" gives key "a:b", and a tag with no colon is stored as a
            // String under the whole tag.
            int sep = tag.indexOf(':');
            String key = sep < 0 ? tag : tag.substring(sep + 1);
            putTyped(c, sep < 0 ? "String" : tag.substring(0, sep), key, p.getData());
            // Runs after putTyped because applyOnDevice reads the stored value, not the received
            // text. Keys it does not handle are only stored.
            if (isWatch()) applyOnDevice(c, key);
        }
    }

    static void applyOnDevice(Context c, String key) {
        AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        try {
            // Keys other than these five are ignored.
            switch (key) {
                case "WatchBrightness":
                    // The stored value is the raw system brightness from 0 to 255, default 255.
                    // Writing system settings needs the write-settings permission, and the
                    // SecurityException thrown without it is caught below.
                    android.provider.Settings.System.putInt(c.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, getInt(c, key, 255));
                    break;
                // Volume keys hold a fraction of the stream's maximum as text. The default "-100"
                // is negative, so an unset key leaves the volume alone.
                case "WatchRinglevel": setVolumeFraction(am, AudioManager.STREAM_RING, getString(c, key, "-100")); break;
                case "WatchMedialevel": setVolumeFraction(am, AudioManager.STREAM_MUSIC, getString(c, key, "-100")); break;
                case "WatchAlarmlevel": setVolumeFraction(am, AudioManager.STREAM_ALARM, getString(c, key, "-100")); break;
                // The stored int goes straight to setRingerMode, so it must be one of the
                // AudioManager RINGER_MODE values.
                case "RingerMode": am.setRingerMode(getInt(c, key, AudioManager.RINGER_MODE_NORMAL)); break;
            }
        } catch (SecurityException e) {
            // Only SecurityException is caught and logged. A NumberFormatException from
            // non-numeric volume text passes on to the caller.
            logDebug(logTag, "applyOnDevice " + key, e.toString());
        }
    }

    static void setVolumeFraction(AudioManager am, int stream, String fraction) {
        // For example, "0.5" on a stream whose maximum is 15 gives round(7.5) = 8. Any negative
        // fraction changes nothing, and flags 0 shows no volume UI.
        float f = Float.parseFloat(fraction);
        if (f >= 0) am.setStreamVolume(stream, Math.round(f * am.getStreamMaxVolume(stream)), 0);
    }

    // ---------------------------------------------------------------- local broadcasts and the watch

    public static synchronized String nextId() {
        // Ids are unique and increasing within the process. Two calls in the same millisecond at
        // clock 1000 give 1000 and 1001, and a clock set back never lowers the next id.
        // synchronized stops concurrent callers from taking the same value.
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        return String.valueOf(lastId);
    }

    /** LocalBroadcast of action with the given key/value extras plus a fresh "id". */
    public static void sendLocal(Context c, String action, String... extras) {
        Intent intent = new Intent(action);
        // Extras are taken in key/value pairs, and a trailing key without a value is dropped, so
        // ("a", "1", "b") adds only a=1.
        for (int n = 0; n + 1 < extras.length; n += 2) {
            intent.putExtra(extras[n], extras[n + 1]);
        }
        // Added after the extras, so an "id" passed by the caller is overwritten.
        intent.putExtra("id", nextId());
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager.getInstance(c != null ? c : MyApp.appContext).sendBroadcast(intent);
    }

    /**
     * Unlike sendMessage(Context, String), these send only within this process. The four-argument
     * sendMessage puts its own key/value pair and adds no "Message" extra.
     */
    public static void notifyView(String action, String message) { sendLocal(null, action, "Message", message); }
    public static void notifyViewWithExtra(String action, String message, String key, String value) { sendLocal(null, action, "Message", message, key, value); }
    public static void sendAction(String action, String message) { sendLocal(null, action, "Message", message); }
    public static void sendToService(String service, String message) { sendLocal(null, service, "Message", message); }
    public static void sendMessage(Context c, String action, String key, String value) { sendLocal(c, action, key, value); }

    /** Sends text to the other device: SendMessageService turns it into a Wearable message path. */
    public static void sendMessage(Context c, String text) {
        // The extras are Message set to "Send" and Data set to the text.
        sendLocal(c, "SendMessageService", "Message", "Send", "Data", text);
    }

    /**
     * Joins command and payload with a slash: ("NotifSettings", "x") sends "NotifSettings/x".
     */
    public static void sendMessage(String cmd, String payload) { sendMessage(MyApp.appContext, cmd + "/" + payload); }
    public static void sendToWatch(Context c, String text) { sendMessage(c, text); }
    public static void requestFile(String kind, String fileName) { sendMessage(kind, fileName); }

    public static boolean isApiConnected(Context c) {
        // Reads the one shared client in MyApp.googleClient. It is false until connectApi has
        // built the client and the connection has completed.
        return MyApp.googleClient != null && MyApp.googleClient.isConnected();
    }

    /** Makes sure the Wearable client used for sending exists and is connected. */
    public static void connectApi(Context c, String message) {
        logDebug(logTag, "connectApi", message);
        if (MyApp.googleClient == null) {
            // Built once and kept in MyApp for every later caller.
            MyApp.googleClient = new GoogleApiClient.Builder(c).addApi(Wearable.API).build();
        }
        if (!MyApp.googleClient.isConnected()) {
            // connect returns at once and completes in the background, so isApiConnected can still
            // be false right after this call.
            MyApp.googleClient.connect();
        }
    }

    /**
     * Reads the stored "isWatchConnected" flag instead of asking the Wearable API.
     */
    public static boolean isWearConnected(Context c) { return getBoolean(c, "isWatchConnected", false); }

    // connection mode for the status icons: 0 off, 1 bluetooth (nearby), 2 wifi/cloud
    public static void updateConnectionState(boolean nearby) {
        // Connected and nearby gives 1, connected but not nearby gives 2, and not connected gives
        // 0 whatever nearby is.
        putInt("ConnectionState", getBoolean("isWatchConnected", false) ? (nearby ? 1 : 2) : 0);
    }

    public static int getConnectionState() { return getInt("ConnectionState", 0); }

    public static String getConnectionType() {
        // Any stored value other than 1 or 2 maps to the off name.
        switch (getConnectionState()) {
            case 1: return "connectionstate_bt";
            case 2: return "connectionstate_wifi";
            default: return "connectionstate_off";
        }
    }

    public static void handleWifiDisconnected() {
        // The state is worked out again from the stored flags. It drops to 0 only if
        // "isWatchConnected" has already been cleared; otherwise the "isNearby" flag picks 1 or 2.
        updateConnectionState(getBoolean("isNearby", false));
        if (isPhone()) {
            MyApp.updateWatchBattery();
        }
    }

    public static void setUserActivity(int activityType) { sendMessage("CurrentUserActivity", String.valueOf(activityType)); }

    // ---------------------------------------------------------------- device and services

    public static boolean isWatch() {
        // Asks the package manager on every call, so MyApp.appContext must already be set.
        return MyApp.appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH);
    }

    public static boolean isPhone() { return !isWatch(); }

    public static boolean isServiceRunning(Context c, Class<?> service) {
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        // On newer Android versions getRunningServices lists only the caller's own services, which
        // covers the classes checked here. The match is by full class name.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(info.service.getClassName())) return true;
        }
        return false;
    }

    public static Boolean isSendMessageServiceRunning(Context c) { return isServiceRunning(c, SendMessageService.class); }

    public static void startWearService(Context c) {
        // startService on a running service would deliver another start command, so it is called
        // only when the service is not found.
        if (!isServiceRunning(c, ScreenOnOffService.class)) {
            c.startService(new Intent(c, ScreenOnOffService.class));
        }
    }

    /** Starts an activity from any context, with key/value extras. */
    public static void startScreen(Context c, Class<?> activity, String... extras) {
        Context ctx = c != null ? c : MyApp.appContext;
        Intent intent = new Intent(ctx, activity);
        // Needed because ctx may be the application context, which cannot start an activity
        // without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (int n = 0; n + 1 < extras.length; n += 2) {
            intent.putExtra(extras[n], extras[n + 1]);
        }
        ctx.startActivity(intent);
    }

    public static void launchActivity(Context c, Class<?> activity) { startScreen(c, activity); }
    public static void startActivityWithExtra(Context c, Class<?> activity, String key, String value) { startScreen(c, activity, key, value); }
    public static void startActivityWithExtra(Class<?> activity, String key, String value) { startScreen(null, activity, key, value); }

    /** Opens a widget target: a URL, "package/activity", a panel ref, or a package name. */
    public static void openTarget(Context c, String target) {
        Intent intent;
        // The order of these tests matters. A URL also contains "/", so it is tested first. Then
        // "pkg/pkg.Main" becomes an explicit component, "-1;id" or "12" opens a panel, and
        // anything else is taken as a package name.
        if (target.startsWith("http")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        } else if (target.contains("/")) {
            // The text before the first slash is the package, and everything after it is the class
            // name.
            intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(target.substring(0, target.indexOf('/')), target.substring(target.indexOf('/') + 1)));
        } else if (isGroupRef(target) || isMainPanelRef(target)) {
            MyApp.openActivityFromArgs("widgetgroup", target);
            // Panels open through MyApp, and the method returns without starting an Intent.
            return;
        } else {
            // This is null when the package is not installed or has no launcher activity, and then
            // nothing starts.
            intent = c.getPackageManager().getLaunchIntentForPackage(target);
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);
        }
    }

    public static void vibrate(Context c, int ms) { ((Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms); }

    public static void resetState(Context c) {
        // Clears four flags with plain writes, so their "_time" stamps stay as they were.
        putBoolean(c, "StartingServiceOk", false);
        putBoolean(c, "mustexit", false);
        putBoolean(c, "CloseOneWidgetView", false);
        putBoolean(c, "isbusy", false);
    }

    // ---------------------------------------------------------------- feature switches

    public static boolean isAppEnabled(Context c) { return getBoolean(c, "appenabled", true); }
    /**
     * Each switch reads its own key with the default shown, so an unset key counts as on only
     * where the default is true.
     */
    public static boolean isAlternateLayout() { return getBoolean("alternatelayout", false); }
    public static boolean isCheckEnabled() { return getBoolean("checkpanelsenabled", false); }
    public static boolean isCloseAllowed(Context c) { return getBoolean(c, "closeonclick", true); }
    public static boolean isLowBatteryAlertEnabled() { return getBoolean("lowbatteryalert", true); }
    public static boolean isSwnEnabled() { return getBoolean("hourlybeepenabled", true); }
    public static boolean isTouchEnabled(Context c) { return getBoolean(c, "touchareasenabled", true); }
    public static boolean isZoomEnabled() { return getBoolean("zoomenabled", true); }
    public static boolean largeIconsAllowed(Context c) { return getBoolean(c, "largeiconsallowed", false); }
    public static boolean largeIconsForced() { return getBoolean("largeiconsforced", false); }
    public static boolean useAssetIcons(Context c) { return getBoolean(c, "useasseticons", false); }
    public static boolean useNewIcons() { return getBoolean("usenewicons", false); }

    // ---------------------------------------------------------------- battery, steps, brightness, screen

    static Intent batteryState() {
        // Registering a null receiver for the sticky battery action returns its last Intent
        // without registering anything.
        return MyApp.appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static int getBatteryLevel() {
        Intent b = batteryState();
        // The raw level is scaled to a percent, with Math.max guarding against a zero scale: level
        // 45 of scale 50 gives 90. A missing Intent, or a missing level with scale 100, gives -1,
        // which triggers the fallback below.
        int level = b == null ? -1 : b.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / Math.max(1, b.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
        if (level < 0) {
            // Falls back to the BatteryManager capacity property, which is already a percentage.
            level = ((BatteryManager) MyApp.appContext.getSystemService(Context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        return level;
    }

    public static boolean isCharging() {
        Intent b = batteryState();
        int status = b == null ? -1 : b.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery on the charger counts as charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /** The value of a battery-history record: the level, negative while charging. */
    public static String getBatteryRecord() {
        // For example, 80 percent while charging gives "-80", and otherwise "80". The battery
        // state is read twice, once for each test.
        return String.valueOf(isCharging() ? -getBatteryLevel() : getBatteryLevel());
    }

    // -100 stands for "full on the charger"
    public static int getBatteryPercent() {
        int level = getBatteryLevel();
        // Only a charging battery at 100 or more gives -100; a reading of 100 off the charger
        // stays 100.
        return isCharging() && level >= 100 ? -100 : level;
    }

    public static int getSteps() { return getInt("stepcount", 0); }

    /**
     * Stored as given; applyBrightness treats the on-level as a percent.
     */
    public static void setBrightnessLevel(boolean on, int level) { putInt(on ? "BrightnessLevelOn" : "BrightnessLevelOff", level); }

    /** Applies the stored on-level (percent) as the watch brightness and syncs both levels. */
    public static void applyBrightness() {
        // The two levels are queued first so that, on the phone, the single sendSettings inside
        // pushSetting carries all three settings in one message.
        saveSetting(MyApp.appContext, "Int", "BrightnessLevelOn", String.valueOf(getInt("BrightnessLevelOn", 100)));
        saveSetting(MyApp.appContext, "Int", "BrightnessLevelOff", String.valueOf(getInt("BrightnessLevelOff", 0)));
        // Converts a percent to the 0-255 system range with integer division: 100 gives 255 and 50
        // gives 127.
        pushSetting("Int", "WatchBrightness", String.valueOf(getInt("BrightnessLevelOn", 100) * 255 / 100));
    }

    /**
     * Unlike applyBrightness, this passes level through as the raw 0-255 value.
     */
    public static void setWatchBrightness(int level) { pushSetting("Int", "WatchBrightness", String.valueOf(level)); }

    static DisplayMetrics metrics(Context c) { return (c != null ? c : MyApp.appContext).getResources().getDisplayMetrics(); }

    /**
     * All five of these return the display width in pixels, for example 454 on a 454 by 454
     * screen.
     */
    public static float getDisplaySize() { return metrics(null).widthPixels; }
    public static float getDisplaySize(Context c) { return metrics(c).widthPixels; }
    public static float getScreenSize() { return metrics(null).widthPixels; }
    public static float getScale(Context c) { return metrics(c).widthPixels; }
    // the one-widget overlay covers the screen width
    public static float getOverlaySize(Context c) { return metrics(c).widthPixels; }

    public static int getPrimaryColor() {
        TypedValue value = new TypedValue();
        // Resolves the app theme's colorPrimary, following references; value.data is the ARGB
        // colour when the attribute holds one.
        MyApp.appContext.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true);
        return value.data;
    }

    // ---------------------------------------------------------------- time, ids, numbers

    public static long currentTime() { return System.currentTimeMillis(); }
    public static long getCurrentTimeMillis() { return System.currentTimeMillis(); }
    public static Long getCurrentTime() { return System.currentTimeMillis(); }
    public static String currentTimeString() { return String.valueOf(System.currentTimeMillis()); }
    public static String getTimestamp() { return String.valueOf(System.currentTimeMillis()); }
    /**
     * These three return the plain clock and can repeat within one millisecond. getAppRef and
     * generateId go through nextId and never repeat within the process.
     */
    public static String getLocalId() { return String.valueOf(System.currentTimeMillis()); }
    public static String getAppRef() { return nextId(); }
    public static String generateId(Context c) { return nextId(); }
    /**
     * The minute and second of the current time in the default time zone, each from 0 to 59.
     */
    public static long getCurrentMinute() { return Calendar.getInstance().get(Calendar.MINUTE); }
    public static long getCurrentSecond() { return Calendar.getInstance().get(Calendar.SECOND); }

    public static int getDayOfYear(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        // A value from 1 to 366 in the default time zone, so one instant can fall on different
        // days on devices set to different zones.
        return cal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * "H:mm" is 24-hour time without a leading zero on the hour, such as 9:05 or 21:05.
     */
    public static String formatTime(long millis) { return formatTime(millis, "H:mm"); }
    public static String formatTime(long millis, String pattern) { return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis)); }
    /**
     * millis must be decimal long text, or parseLong throws.
     */
    public static String formatTime(String millis, String pattern) { return formatTime(Long.parseLong(millis), pattern); }
    /**
     * Uses the default locale's decimal separator: (3.14159, 2) gives "3.14", or "3,14" in a
     * German locale.
     */
    public static String formatNumber(float value, int decimals) { return String.format(Locale.getDefault(), "%." + decimals + "f", value); }

    // ---------------------------------------------------------------- "::tag::value::tag::" records and lists

    /** Text between the first two "::tag::" markers, "" when absent. */
    public static String extractField(String s, String tag) {
        String m = "::" + tag + "::";
        // For example, "::w::42::w::" with tag "w" gives "42", and "::a::x::a::y::a::" gives "x".
        // A null text, a missing marker or a single marker gives "".
        int a = s == null ? -1 : s.indexOf(m);
        if (a < 0) return "";
        int b = s.indexOf(m, a + m.length());
        return b < 0 ? "" : s.substring(a + m.length(), b);
    }

    /** Like extractField, but up to the last marker, so a value holding other markers stays whole. */
    public static String extractRawTag(String s, String tag) {
        String m = "::" + tag + "::";
        int a = s == null ? -1 : s.indexOf(m);
        if (a < 0) return "";
        // For example, "::a::x::a::y::a::" gives "x::a::y". With a single marker the last marker
        // is the first one, so "::a::tail" gives "tail", where extractField gives "".
        int b = s.lastIndexOf(m);
        return b <= a ? s.substring(a + m.length()) : s.substring(a + m.length(), b);
    }

    /**
     * The first three aliases use the first-pair form; getDataValue uses the last-marker form.
     */
    public static String extractTag(String s, String tag) { return extractField(s, tag); }
    public static String getField(String s, String tag) { return extractField(s, tag); }
    public static String getTagValue(String s, String tag) { return extractField(s, tag); }
    public static String getDataValue(String s, String tag) { return extractRawTag(s, tag); }

    /**
     * Whitespace counts as a value; only null and "" do not.
     */
    public static boolean hasValue(String s) { return s != null && !s.equals(""); }
    public static boolean isNotEmpty(Object o) { return o != null && !o.toString().equals(""); }
    /**
     * True for text that starts with "{" after trimming, or that contains a "::StringBox::"
     * marker.
     */
    public static boolean isValidBox(String s) { return hasValue(s) && (s.trim().startsWith("{") || s.contains("::StringBox::")); }

    /**
     * Pattern.quote makes the separator literal, so "|" splits on the bar character itself.
     * String.split drops trailing empty pieces, so "a,b," gives [a, b], and "" gives [""].
     */
    public static String[] split(String s, String sep) { return s.split(Pattern.quote(sep)); }
    public static String[] splitString(String s, String sep) { return split(s, sep); }
    public static String[] splitTags(String s, String sep) { return split(s, sep); }

    /** Cuts text into pieces of at most size characters. */
    public static ArrayList<String> split(String s, int size) {
        ArrayList<String> parts = new ArrayList<String>();
        // For example, "abcdefg" with size 3 gives "abc", "def" and "g", and empty text gives an
        // empty list. size must be above zero.
        for (int n = 0; n < s.length(); n += size) {
            parts.add(s.substring(n, Math.min(s.length(), n + size)));
        }
        return parts;
    }

    /**
     * An empty list takes the item alone: ("", ",", "a") gives "a", and ("a", ",", "b") gives
     * "a,b".
     */
    public static String appendItem(String list, String sep, String item) { return list.equals("") ? item : list + sep + item; }
    public static String appendWidgetPanel(String list, String sep, String item) { return appendItem(list, sep, item); }
    public static String concatItem(String list, String sep, String item) { return appendItem(list, sep, item); }

    /**
     * Removes exactly one separator: "a,b,," gives "a,b,".
     */
    public static String trimLastSeparator(String list, String sep) { return list.endsWith(sep) ? list.substring(0, list.length() - sep.length()) : list; }

    /** Drops empty and repeated segments. */
    public static String cleanSegments(String list, String sep) {
        // Keeps the first copy of each piece in its place: "a,,b,a" gives "a,b".
        String result = "";
        ArrayList<String> seen = new ArrayList<String>();
        for (String seg : split(list, sep)) {
            if (!seg.equals("") && !seen.contains(seg)) {
                seen.add(seg);
                result = appendItem(result, sep, seg);
            }
        }
        return result;
    }

    /**
     * Appends and then cleans, so an item already in the list keeps its place and is not doubled:
     * ("a,b", ",", "b") gives "a,b", and ("a,b", ",", "c") gives "a,b,c".
     */
    public static String replaceItem(String list, String sep, String replacement) { return cleanSegments(appendItem(list, sep, replacement), sep); }

    public static String removeSegment(String list, String sep, String item) {
        String result = "";
        for (String seg : split(list, sep)) {
            // Removes every copy of item and every empty piece while keeping repeats of the
            // others: "a,b,a,,c" without "a" gives "b,c".
            if (!seg.equals("") && !seg.equals(item)) result = appendItem(result, sep, seg);
        }
        return result;
    }

    // ---------------------------------------------------------------- panel refs
    // Main panels are numbered ("1", "2"), widget and smart groups start with "-" ("-1;id", "-2..."),
    // and an icon ref is its panel ref plus "_suffix".

    public static String getUnsuffixedKey(String ref) { return ref.lastIndexOf('_') < 0 ? ref : ref.substring(0, ref.lastIndexOf('_')); }
    /**
     * An icon ref loses only its last "_" and what follows: "3_7" gives "3", "3_a_b" gives "3_a",
     * and text with no "_" comes back unchanged.
     */
    public static String getPanelRefFromIconRef(String iconRef) { return getUnsuffixedKey(iconRef); }
    /**
     * Any leading minus counts, whatever follows it.
     */
    public static boolean isGroupRef(String ref) { return ref.startsWith("-"); }
    /**
     * The ref must be all digits once the suffix is cut: "12" and "12_4" pass, while "-1", "a" and
     * "" fail.
     */
    public static boolean isMainPanelRef(String ref) { return !isGroupRef(ref) && getUnsuffixedKey(ref).matches("\\d+"); }
    public static boolean isPanelRef(String iconRef) { return isMainPanelRef(getPanelRefFromIconRef(iconRef)); }

    // ---------------------------------------------------------------- stored model (panel sets, shortcuts, touch areas, sessions)

    /** The page set stored under "ItemPageSet"+ref, or null; loadFull also reads the sub panels. */
    public static PanelSet findPanelSet(Context c, String ref, boolean loadFull) {
        // Each set is stored under "ItemPageSet" + ref, such as "ItemPageSet1"; a missing or empty
        // value gives null.
        String data = getString(c, "ItemPageSet" + ref, "");
        if (data.equals("")) return null;
        return loadFull ? new PanelSet(c, ref, data) : new PanelSet(c, ref, data, false);
    }

    /**
     * Unlike findPanelSet, this always builds a set, passing "" when nothing is stored.
     */
    public static PanelSet loadPanelSet(Context c, String ref) { return new PanelSet(c, ref, getString(c, "ItemPageSet" + ref, "")); }
    public static PanelSet getWidgetGroup(Context c, String ref) { return loadPanelSet(c, ref); }
    /**
     * The key comes from the set's own ref, the same key the loaders read.
     */
    public static void savePanelSet(Context c, PanelSet set) { putString(c, "ItemPageSet" + set.getRef(), set.toPanelDataString(c)); }
    /**
     * Stored per panel under "panelbackground" + ref, with "" when none is set.
     */
    public static String getBackground(Context c, String panelRef) { return getString(c, "panelbackground" + panelRef, ""); }

    public static ArrayList<PanelSet> getPanelSets(Context c, String list) {
        ArrayList<PanelSet> sets = new ArrayList<PanelSet>();
        // Refs are joined by "::widgetpanel::". Empty entries and refs with nothing stored are
        // skipped, so "1::widgetpanel::::widgetpanel::9" with no set 9 yields only set 1.
        for (String ref : split(list, "::widgetpanel::")) {
            PanelSet set = ref.equals("") ? null : findPanelSet(c, ref, true);
            if (set != null) sets.add(set);
        }
        return sets;
    }

    /** Creates and stores the first page set "1" (with its default panel). */
    public static void initItemPages(Context c) {
        // Overwrites any stored set "1" and points "lastItemPagesetref" at it, so calling this
        // again resets that set.
        savePanelSet(c, new PanelSet(c, "1", "", false));
        putString(c, "lastItemPagesetref", "1");
    }

    public static ShortcutItem findShortcut(Context c, String ref) {
        String data = getString(c, "ShortcutItem" + ref, "");
        // An absent or empty record gives null rather than an empty shortcut.
        return data.equals("") ? null : new ShortcutItem(data);
    }

    /**
     * Set "0" is the default set.
     */
    public static List<WatchTouchArea> loadTouchAreas(Context c) { return loadTouchAreas(c, "0"); }

    // the areas of one set are stored together under "ItemTouchAreas"+set
    public static List<WatchTouchArea> loadTouchAreas(Context c, String set) {
        List<WatchTouchArea> areas = new ArrayList<WatchTouchArea>();
        for (String s : split(getString(c, "ItemTouchAreas" + set, ""), "::touchareaitem::")) {
            // Empty pieces, which come from an unset key or a trailing separator, are skipped.
            if (!s.equals("")) areas.add(new WatchTouchArea(s, c != null ? c : MyApp.appContext));
        }
        return areas;
    }

    /** Adds or replaces (by tag) the given areas in the stored set; the phone sends the set to the watch. */
    public static void storeTouchAreas(Context c, List<?> newAreas, String set) {
        List<WatchTouchArea> areas = loadTouchAreas(c, set);
        for (Object o : newAreas) {
            WatchTouchArea area = (WatchTouchArea) o;
            // Each new area first removes every stored area with the same tag, then is added at
            // the end. The loop walks backwards so removals do not shift indexes it has yet to
            // visit. A replaced area therefore moves to the end, and when two new areas share a
            // tag the later one wins. Every element must be a WatchTouchArea.
            for (int i = areas.size() - 1; i >= 0; i--) {
                if (areas.get(i).hasSameTag(area)) areas.remove(i);
            }
            areas.add(area);
        }
        String data = "";
        for (WatchTouchArea area : areas) data = appendItem(data, "::touchareaitem::", area.serialize());
        // The whole set is rewritten under one key. On the phone it is then sent as
        // "updatehotzone/<set>:<data>", for example "updatehotzone/0:" followed by the areas.
        putString(c, "ItemTouchAreas" + set, data);
        // the watch shows the areas chosen on the phone
        if (isPhone()) sendMessage("updatehotzone", set + ":" + data);
    }

    /** One stored area by tag (or parsed, when given a serialized area). */
    public static WatchTouchArea loadTouchArea(String source) {
        // Text containing "::tag::" is parsed as an area. Anything else is treated as a tag and
        // looked up in set "0" only, with null when no area has that tag.
        if (source.contains("::tag::")) return new WatchTouchArea(source, MyApp.appContext);
        for (WatchTouchArea area : loadTouchAreas(MyApp.appContext)) {
            if (area.getTag().equals(source)) return area;
        }
        return null;
    }

    public static List<WatchTouchArea> loadWidgetPanels(Context c) {
        List<WatchTouchArea> areas = new ArrayList<WatchTouchArea>();
        for (WatchTouchArea area : loadTouchAreas(c)) {
            // Keeps only the areas whose widget-panel serialization is not empty.
            if (!area.serializeWidgetPanels().equals("")) areas.add(area);
        }
        return areas;
    }

    /**
     * Uses the contact name when it is set, and the title otherwise.
     */
    public static String getSenderName(NotificationItem notif) { return hasValue(notif.getContactName()) ? notif.getContactName() : notif.getTitle(); }

    public static String getLocalPrefix(Context c) { return isWatch() ? "watch" : "phone"; }
    public static String getDeviceKey(Context c) { return getLocalPrefix(c); }

    /** Plays a notification sound or speech here, or sends the request to the watch. */
    public static void sendNotifSettings(NotifSettings settings, Boolean toWear) {
        // toWear matters only on the phone; on the watch the sound is always queued here. toWear
        // must not be null, because it is unboxed.
        if (toWear && isPhone()) {
            sendMessage("NotifSettings", settings.serialize());
        } else {
            MyApp.addSoundToQueue(settings);
        }
    }

    // ---------------------------------------------------------------- resources, toasts

    public static String getStringRes(int resId) { return MyApp.appContext.getString(resId); }
    public static String getResString(int resId) { return MyApp.appContext.getString(resId); }
    public static String getString(int resId) { return MyApp.appContext.getString(resId); }

    public static void showMessage(Context c, int resId) { new Thread(new ResourceToast(c, resId)).start(); }

    public static int colorForName(String name) {
        int[] palette = {0xFFE53935, 0xFFD81B60, 0xFF8E24AA, 0xFF5E35B1, 0xFF3949AB, 0xFF1E88E5, 0xFF00897B, 0xFF43A047, 0xFFF4511E, 0xFF6D4C41};
        // hashCode % 10 lies in -9..9 and abs maps it to 0..9, so a name always gets the same
        // entry: a hash of -23 gives index 3. Taking the remainder first means abs never receives
        // Integer.MIN_VALUE.
        return palette[Math.abs(name.hashCode() % palette.length)];
    }

    // ---------------------------------------------------------------- bitmaps

    // drawable resource name for an icon name: "theater mode" -> "theater_mode"
    static String resName(String name) {
        // The extension is stripped before lowercasing, and only when it is already lower case:
        // "Theater Mode.png" gives "theater_mode", but "Icon.PNG" gives "icon_png".
        return name.replaceAll("\\.(png|jpg|jpeg|webp)$", "").toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "_");
    }

    /** Icon by name from res/drawable, else from assets/icons. */
    public static Bitmap loadIcon(Context c, String name) {
        // A null or empty name gives null at once.
        if (!hasValue(name)) return null;
        Context ctx = c != null ? c : MyApp.appContext;
        // getIdentifier returns 0 when no drawable has that name. The asset fallback then uses the
        // original name, not the resource form.
        int id = ctx.getResources().getIdentifier(resName(name), "drawable", ctx.getPackageName());
        if (id != 0) return drawableToBitmap(ctx.getResources().getDrawable(id, null));
        return loadAssetBitmap(ctx, "icons/" + name);
    }

    /**
     * Plain aliases of loadIcon; the methods after them also resize or tint the icon.
     */
    public static Bitmap loadIcon(String name) { return loadIcon(null, name); }
    public static Bitmap getIconBitmap(String name) { return loadIcon(null, name); }
    public static Bitmap loadIconBitmap(Context c, String name) { return loadIcon(c, name); }
    public static Bitmap getDrawableBitmap(Context c, String name) { return loadIcon(c, name); }
    public static Bitmap loadDrawableBitmap(Context c, String name) { return loadIcon(c, name); }
    public static Bitmap getBitmapByName(Context c, String name) { return loadIcon(c, name); }
    /**
     * Scaled to size by size without keeping the aspect ratio.
     */
    public static Bitmap getIconByName(String name, int size) { return adjustBitmap(null, loadIcon(null, name), size); }
    /**
     * Tinted copies made through tintBitmap; a name that finds no icon gives null.
     */
    public static Bitmap loadTintedIcon(String name, int color) { return tintBitmap(null, loadIcon(null, name), color); }
    public static Bitmap renderIcon(Context c, String name, int color) { return tintBitmap(c, loadIcon(c, name), color); }
    /**
     * The arrowup and arrowdown icons in a single colour.
     */
    public static Bitmap getTopIcon(int color) { return loadTintedIcon("arrowup", color); }
    public static Bitmap getBottomIcon(int color) { return loadTintedIcon("arrowdown", color); }

    public static Bitmap loadAssetBitmap(Context c, String path) {
        Context ctx = c != null ? c : MyApp.appContext;
        // Tries the exact path first, then the path plus ".png": "icons/wifi", then
        // "icons/wifi.png". The first file that opens decides the result, even when it decodes to
        // null.
        for (String p : new String[]{path, path + ".png"}) {
            try {
                InputStream in = ctx.getAssets().open(p);
                Bitmap b = BitmapFactory.decodeStream(in);
                in.close();
                return b;
            } catch (IOException e) {
                // try the next name
            }
        }
        return null;
    }

    public static Bitmap decodeBitmap(String encoded) {
        if (!hasValue(encoded)) return null;
        try {
            // Malformed Base64 throws IllegalArgumentException and gives null; valid Base64 that
            // is not an image also decodes to null.
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Bitmap drawableToBitmap(Drawable d) {
        // The drawable's own bitmap is returned, not a copy, so it remains shared with the
        // drawable.
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) return ((BitmapDrawable) d).getBitmap();
        // Drawables without an intrinsic size, such as colour drawables, report -1 and get 96 by
        // 96.
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : iconSize;
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : iconSize;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The bounds must be set before draw, or the drawable paints into an empty rectangle.
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(b));
        return b;
    }

    public static Bitmap tintBitmap(Context c, Bitmap src, int color) {
        if (src == null) return null;
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps each pixel's opacity and replaces its colour, so opaque pixels take the
        // colour and transparent ones stay clear.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    public static Bitmap resizeBitmap(Context c, Bitmap src, int w, int h) {
        // A null source, or a width or height of zero or less, returns the source untouched.
        // Otherwise the bitmap is stretched to exactly w by h, so 200 by 100 scaled to 96 by 96 is
        // distorted.
        if (src == null || w <= 0 || h <= 0) return src;
        return Bitmap.createScaledBitmap(src, w, h, true);
    }

    public static Bitmap adjustBitmap(Context c, Bitmap src, int size) { return resizeBitmap(c, src, size, size); }

    /** A stored image file (absolute, or under the app files dir) scaled to w x h; the named icon when there is no file. */
    public static Bitmap loadBitmap(Context c, String fileName, int w, int h) {
        File file = new File(fileName);
        // A relative name is looked up under the app's private files folder.
        if (!file.isAbsolute()) file = new File(c.getFilesDir(), fileName);
        // When no such file exists, the name is used as an icon name, so "wifi" falls back to the
        // wifi drawable or asset.
        Bitmap b = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : loadIcon(c, fileName);
        return resizeBitmap(c, b, w, h);
    }

    public static Bitmap loadPicture(String picRef) {
        // Pictures are stored as picRef + ".jpg" in the external pictures folder; a missing file
        // gives null.
        File file = new File(externalDir(MyApp.appContext.getString(R.string.picspath)), picRef + ".jpg");
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /**
     * One PNG per package and activity, such as "appicons/pkg_Main.png" under the app files
     * folder.
     */
    static File appIconFile(Context c, String pkg, String activity) { return new File(c.getFilesDir(), "appicons/" + pkg + "_" + activity + ".png"); }

    public static boolean hasIcon(Context c, String pkg, String activity) { return appIconFile(c, pkg, activity).exists(); }

    /**
     * PNG is lossless, so the quality 90 that writeBitmap passes has no effect here.
     */
    public static void saveIcon(Context c, String pkg, String activity, Bitmap bitmap) { writeBitmap(bitmap, appIconFile(c, pkg, activity), Bitmap.CompressFormat.PNG); }

    public static Drawable loadAppIcon(Context c, String pkg) {
        try {
            // A package that is not installed gives null.
            return c.getPackageManager().getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Runs the full query and decode only to test the result for null.
     */
    public static boolean hasContactPhoto(Context c, String contact) { return getContactPhoto(c, contact) != null; }

    /** Photo of the contact with this display name (parameterised query), or null. */
    public static Bitmap getContactPhoto(Context c, String contact) {
        ContentResolver resolver = c.getContentResolver();
        Cursor cursor = null;
        try {
            // The name is passed as a selection argument and matched exactly; when several
            // contacts share it, the first row is used.
            cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID},
                    ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[]{contact}, null);
            if (cursor != null && cursor.moveToFirst()) {
                InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver,
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0)));
                // A contact without a photo yields a null stream, and the method returns null.
                if (in != null) return BitmapFactory.decodeStream(in);
            }
        } catch (SecurityException e) {
            // Without contacts permission the query throws SecurityException, which is logged, and
            // null is returned.
            logDebug(logTag, "getContactPhoto", e.toString());
        } finally {
            // Runs on every path, including the early return with a photo.
            if (cursor != null) cursor.close();
        }
        return null;
    }

    // ---------------------------------------------------------------- files

    public static File externalDir(String path) { return new File(Environment.getExternalStorageDirectory(), path); }

    public static void writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        // Creates any missing parent folders first, such as appicons when the first icon is saved.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(format, 90, out);
            out.close();
        } catch (IOException e) {
            // A write failure is only logged; the caller is not told.
            logDebug(logTag, "writeBitmap " + file, e.toString());
        }
    }

    public static Uri getFileUri(String path) { return Uri.fromFile(new File(path)); }

    /**
     * Only checks that dirPath/fileName exists.
     */
    public static Boolean isSoundAvailable(Context c, String dirPath, String fileName) { return new File(dirPath, fileName).exists(); }

    // ---------------------------------------------------------------- log (android.util.Log)

    public static void logLine(int priority, Object tag, Object label, Object value) {
        // The message is "label: value", so ("event", "open") logs "event: open". String.valueOf
        // turns a null tag into "null".
        Log.println(priority, String.valueOf(tag), label + ": " + value);
    }

    /**
     * Every variant down to logEventValue logs at DEBUG and ignores its Context; logInfo and the
     * logEvent forms log at INFO.
     */
    public static void logDebug(String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logText(String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logValue(String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logValue(Context c, String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logMessage(String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logMessage(Context c, String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logString(Context c, String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logBoolean(String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logBoolean(Context c, String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logFlag(String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logFlag(Context c, String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logState(String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logState(Context c, String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logInt(String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logLong(String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logNumber(Context c, String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logSize(Context c, String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logEventValue(Context c, String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logInfo(Context c, String tag, String label, Object value) { logLine(Log.INFO, tag, label, value); }
    public static void logEvent(Context c, String tag, String event, Object value) { logLine(Log.INFO, tag, event, value); }
    /**
     * Uses logTag with the fixed label "event".
     */
    public static void logEvent(String event) { logLine(Log.INFO, logTag, "event", event); }

    // a usage event: logged and announced as a local broadcast (action=category, Message=action)
    public static void logEvent(String category, String action) {
        logLine(Log.INFO, logTag, category, action);
        // For example, logEvent("Panel", "open") logs "Panel: open" and broadcasts the action
        // "Panel" with Message "open" and a fresh id.
        sendAction(category, action);
    }
}
