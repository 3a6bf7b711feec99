/*
 * Extends AppUtils with static aliases and small helpers, so callers reach the same preference,
 * messaging, bitmap, file and log routines under several names. Most methods pass straight to a
 * base-class routine. The few with bodies read the audio, sensor, network and package services,
 * draw or save bitmaps, or build message payloads. Settings for the other device go through
 * pushSetting or the pendingSettings map and are sent by sendSettings; on-device notices go out
 * through sendLocal or as EventMessage posts on the default EventBus. Several helpers use
 * MyApp.appContext, so it must be set before they are called.
 */
package com.ralnerel.sws2.smartwearapp;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.ralnerel.sws2.link.Overlay.SlideViewService;
import com.ralnerel.sws2.link.Overlay.TouchAreasService;
import com.ralnerel.sws2.link.data.ArgSet;
import com.ralnerel.sws2.link.data.NotifSettings;
import com.ralnerel.sws2.link.data.PanelSet;
import com.ralnerel.sws2.link.data.ShortcutItem;
import com.ralnerel.sws2.link.items.AutoRunItem;
import com.ralnerel.sws2.link.items.IconSettings;
import com.ralnerel.sws2.link.items.PairList;
import com.ralnerel.sws2.link.items.SettingsPage;
import com.ralnerel.sws2.link.items.event.bus.EventMessage;
import com.ralnerel.sws2.link.model.NotifAppSettings;
import com.ralnerel.sws2.link.notification.MessageRecord;
import com.ralnerel.sws2.link.notification.NotificationItem;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The helper names used by the link/items version of the code (and MyApp, the wear screens).
 * Shared jobs live in AppUtils; most members here only give them their second name.
 */
public class AppUtils2 extends AppUtils {

    /**
     * Plain constants for callers. The three delay values just below copy base-class constants, so
     * changing the base values changes these too.
     */
    public static final String Sversion = "2.0";
    public static final int bitmapSize = 400;
    public static final int defaultIconSize = 96;
    public static final int defaultDelayMinutes = defaultAutoRunDelay;
    public static final long maxSignChangeDelay = chargingDelay;
    public static final long maxBattSpeedDelay = batterySpeedDelay;
    /**
     * One minute in milliseconds (60 × 1000).
     */
    public static final long notifUpdateInterval = 60000L;
    // MyApp's overlay codes: -1 overlay activity, -2 media player
    public static final int defaultOverlayType = 0;
    /**
     * Sits beside defaultOverlayType (0); MyApp's own codes, noted above, are negative, so these
     * two never collide with them.
     */
    public static final int keyboardOverlayType = 1;

    // ---------------------------------------------------------------- preferences

    public static boolean readBoolean(String key, boolean dflt) { return getBoolean(null, key, dflt); }
    /**
     * Overloads without a Context pass null to the base accessor, and those with one pass it on.
     * Each name maps to one base getter or putter with the key unchanged, so a value written under
     * any alias is read back by any other alias for the same key and type.
     */
    public static boolean readBoolean(Context c, String key, boolean dflt) { return getBoolean(c, key, dflt); }
    public static boolean getPrefBoolean(String key, boolean dflt) { return getBoolean(null, key, dflt); }
    public static boolean getBooleanPref(String key, boolean dflt) { return getBoolean(null, key, dflt); }
    public static int getPreferenceInt(String key, int dflt) { return getInt(null, key, dflt); }
    public static String readString(String key) { return getString(null, key, ""); }
    public static String readString(Context c, String key, String dflt) { return getString(c, key, dflt); }
    public static String getPrefString(String key, String dflt) { return getString(null, key, dflt); }
    public static String getPreference(String key, String dflt) { return getString(null, key, dflt); }
    public static void writeBoolean(String key, boolean v) { putBoolean(null, key, v); }
    public static void setPref(Context c, String key, boolean v) { putBoolean(c, key, v); }
    public static void writeString(String key, String v) { putString(null, key, v); }
    public static void setPrefString(String key, String v) { putString(null, key, v); }
    public static void saveString(Context c, String key, String v) { putString(c, key, v); }

    /**
     * Writes the same page text under two keys, both looked up from string resources, so the page
     * and its cached copy always hold identical text after this call.
     */
    public static void saveWebpage(Context c, String page, int pageKeyRes, int cacheKeyRes) {
        putString(c, c.getString(pageKeyRes), page);
        putString(c, c.getString(cacheKeyRes), page);
    }

    /**
     * Only renames saveSetting; the type, key and value pass through unchanged.
     */
    public static void syncSetting(Context c, String type, String key, String value) { saveSetting(c, type, key, value); }

    /** Sends the current value of key to the other device now. */
    public static void syncSetting(String type, String key) {
        // a never-set Int or Boolean goes out as its readers' default (0, false), not as ""
        pendingSettings.put(type + ":" + key, getString(key, type.equals("Int") ? "0" : type.equals("Boolean") ? "false" : ""));
        // The queue key joins type and key with a colon, e.g. type "Int" and key "SpeechRate" give
        // "Int:SpeechRate". Putting the same key again replaces the earlier entry, so only the
        // latest value goes out. sendSettings then sends whatever is queued.
        sendSettings();
    }

    /**
     * Sends what is already queued without adding anything; handleStart makes the same call after
     * starting its widget task.
     */
    public static void applySettings() { sendSettings(); }

    // the dialogs write a percent, everything reads the level as a fraction ("0.45")
    public static void setWatchRingLevel(int percent) { pushSetting("String", "WatchRinglevel", String.valueOf(percent / 100f)); }
    /**
     * Same conversion as the ring level, e.g. 100 gives "1.0" and 7 gives "0.07"; the value is
     * sent as type "String", not as a number.
     */
    public static void setWatchMediaLevel(int percent) { pushSetting("String", "WatchMedialevel", String.valueOf(percent / 100f)); }

    /**
     * Only passes the flag and level to setBrightnessLevel.
     */
    public static void setLevel(boolean on, int level) { setBrightnessLevel(on, level); }

    /**
     * markTime and elapsedSince share the key with "_time" appended, e.g. "sync" is stored as
     * "sync_time".
     */
    public static void markTime(Context c, String key) { putLong(c, key + "_time", System.currentTimeMillis()); }
    /**
     * If markTime was never called for the key, the default 0 makes this return the whole current
     * epoch time in milliseconds, a very large number rather than a small gap.
     */
    public static long elapsedSince(Context c, String key) { return System.currentTimeMillis() - getLong(c, key + "_time", 0); }

    /**
     * Stores the flag under "isbusy" through the context the caller supplies.
     */
    public static void setBusy(Context c, boolean busy) { putBoolean(c, "isbusy", busy); }
    /**
     * Writes "stepcount" with a null context; getStepCount below reads through getSteps rather
     * than this key directly.
     */
    public static void setStepCount(int steps) { putInt(null, "stepcount", steps); }
    public static int getStepCount() { return getSteps(); }
    /**
     * Returns -100 when "WatchBattLevel" was never stored, so a caller can tell "no reading yet"
     * apart from a stored level of 0.
     */
    public static int getWatchBatteryLevel() { return getInt("WatchBattLevel", -100); }

    public static void saveNotifAppSettings(NotifAppSettings s) {
        // Only the three speak flags are copied into their own boolean keys; other fields of
        // NotifAppSettings are not saved here.
        putBoolean("speakapp", s.isSpeakApp());
        putBoolean("speaktitle", s.isSpeakTitle());
        putBoolean("speaktext", s.isSpeakText());
    }

    /**
     * Each call builds a new IconSettings (and Settings on the next line) from the context;
     * nothing is cached here.
     */
    public static IconSettings loadIconSettings(Context c) { return new IconSettings(c); }
    public static com.ralnerel.sws2.link.items.Settings loadSettings(Context c) { return new com.ralnerel.sws2.link.items.Settings(c); }

    // ---------------------------------------------------------------- state switches

    public static boolean isActive(Context c) { return isAppEnabled(c); }
    // the phone sets itself up; the watch is set up once the phone's first data has arrived
    public static boolean isConfigured(Context c) { return isPhone() || getBoolean(c, "firstlaunchdone", false); }
    /**
     * Services may start only while the app is enabled and the "firslaunchrunning" flag, under
     * that exact key spelling, is false or absent.
     */
    public static boolean canStartServices(Context c) { return isAppEnabled(c) && !getBoolean(c, "firslaunchrunning", false); }
    /**
     * When "debugmode" was never stored, Utils.debug is the answer.
     */
    public static boolean isDebugMode() { return getBoolean("debugmode", Utils.debug); }
    /**
     * "isconnected" and "isWatchConnected" are separate keys and can disagree; each defaults to
     * false.
     */
    public static boolean isConnected() { return getBoolean("isconnected", false); }
    public static boolean isWatchConnected() { return getBoolean("isWatchConnected", false); }
    /**
     * Only renames useNewIcons.
     */
    public static boolean usesNewIcons() { return useNewIcons(); }
    public static boolean isWaitAmbient() { return getBoolean("waitambient", false); }
    public static boolean shouldWaitForAmbient() { return isWaitAmbient(); }
    /**
     * Goes out through pushSetting as type "Boolean" with the text form of wait, "true" or
     * "false".
     */
    public static void setWaitAmbient(Boolean wait) { pushSetting("Boolean", "waitambient", String.valueOf(wait)); }
    /**
     * Returns the base result as a boxed Boolean.
     */
    public static Boolean isMyServiceRunning(Context c, Class<?> service) { return isServiceRunning(c, service); }

    public static boolean isHeartRateBlocked(Context c) {
        // Counts as blocked whenever the device reports no default heart-rate sensor, so hardware
        // without one is always blocked.
        return ((SensorManager) c.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_HEART_RATE) == null;
    }

    public static boolean isWifiEnabled(Context c) {
        // Uses the application context to get the WifiManager; a null manager counts as Wi-Fi off.
        WifiManager wifi = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    public static boolean hasConnection(Context c) {
        // No active network gives a null NetworkInfo, which reads as no connection, as does a
        // network that exists but is not connected.
        NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Rebuilds the phone's status notification and tells the status screen. */
    public static void updateStatus(Context c, int a, int b) {
        // a and b only appear in the debug log; they change nothing else here.
        logDebug(logTag, "updateStatus", a + "/" + b);
        if (isPhone()) {
            // Only the phone side refreshes the watch battery; both sides still notify the status
            // screen below.
            MyApp.updateWatchBattery();
        }
        // Sent as a local "PhoneActivity" message with the text "updatewearstatus".
        notifyActivity("PhoneActivity", "updatewearstatus");
    }

    // ---------------------------------------------------------------- sound and speech

    static AudioManager audio() { return (AudioManager) MyApp.appContext.getSystemService(Context.AUDIO_SERVICE); }

    /**
     * Always the music stream's maximum, whichever stream setStreamVolume is later given.
     */
    public static int getMaxVolume() { return audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC); }
    /**
     * Flags 0 means the volume changes without showing the system volume UI or playing a sound.
     */
    public static void setStreamVolume(int stream, int volume) { audio().setStreamVolume(stream, volume, 0); }
    /**
     * The stored key joins "streamvolume", key and the stream number, e.g. key "call" with stream
     * 3 is "streamvolumecall3".
     */
    public static void saveStreamVolume(Context c, int stream, String key) { putInt(c, "streamvolume" + key + stream, audio().getStreamVolume(stream)); }

    /** "" when sounds may play, else why they are muted. */
    public static String getMuteStatus() {
        // Checks run in order and the first match wins, so a silent ringer is reported as "Silent
        // Mode" even when Do Not Disturb is also on.
        int ringer = audio().getRingerMode();
        if (ringer == AudioManager.RINGER_MODE_SILENT) return "Silent Mode";
        if (ringer == AudioManager.RINGER_MODE_VIBRATE) return "Vibrate Mode";
        // Any non-zero "zen_mode" counts as Do Not Disturb; a missing setting reads as 0 and
        // passes.
        if (android.provider.Settings.Global.getInt(MyApp.appContext.getContentResolver(), "zen_mode", 0) != 0) return "Do Not Disturb";
        // Theater Mode is an app preference, not a system setting, and is checked only after the
        // system modes.
        if (getBoolean("TheaterMode", false)) return "Theater Mode";
        return "";
    }

    /**
     * True for any non-empty reason from getMuteStatus, so adding a new mute case there also mutes
     * here.
     */
    public static Boolean isMuted() { return !getMuteStatus().equals(""); }

    // rate and pitch are percents, 100 = normal (one key each)
    public static int getSpeechRate() { return getInt("SpeechRate", 100); }
    /**
     * The percent travels as text under type "Int", e.g. 150 goes out as "150".
     */
    public static void setSpeechRate(int percent) { pushSetting("Int", "SpeechRate", String.valueOf(percent)); }
    /**
     * Just the digits, e.g. "100", with no percent sign.
     */
    public static String getSpeechRatePercent() { return String.valueOf(getSpeechRate()); }
    public static int getPitchRate() { return getInt("PitchRate", 100); }
    /**
     * Same value and key as getPitchRate.
     */
    public static int getSpeechPitch() { return getPitchRate(); }
    public static void setPitchRate(int percent) { pushSetting("Int", "PitchRate", String.valueOf(percent)); }
    public static String getPitchRatePercent() { return String.valueOf(getPitchRate()); }

    public static void speakNotification(com.ralnerel.sws2.link.items.NotifSettings settings, Boolean onWatch) {
        // Serializes the items-package settings and rebuilds them as the data-package
        // NotifSettings that sendNotifSettings takes; onWatch passes through unchanged.
        sendNotifSettings(new NotifSettings(settings.serialize()), onWatch);
    }

    /** Reports a play status of a sound to the notification session it belongs to. */
    public static void updateSoundStatus(NotifSettings item, String key, String status) {
        // The update names its session by "notifref", says what changed in "updatetype" (the key
        // argument) and carries the status text in "data".
        ArgSet update = new ArgSet();
        update.put("notifref", item.getNotifRef());
        update.put("updatetype", key);
        update.setBoolean("isReadAloud", item.isReadAloud());
        // The time is the current epoch millis as text, from nowString.
        update.put("time", nowString());
        update.put("data", status);
        // MyApp.updateChannel receives the whole ArgSet.
        MyApp.updateChannel(update);
    }

    // ---------------------------------------------------------------- sessions and commands

    public static void storeSession(NotificationItem session) { MyApp.addChannelSession(session); }

    public static void saveSessions(List<?> sessions) {
        String data = "";
        // Every entry is cast to NotificationItem, so the list must hold only those; any other
        // type throws ClassCastException before anything is saved.
        for (Object s : sessions) data = appendItem(data, "::notifsession::", ((NotificationItem) s).serialize());
        // their own key: "AllNotifsList" holds the notification rules (MyApp.testHourlyBeep)
        putString("NotifSessionsList", data);
    }

    /** The sessions saveSessions kept, for MyApp to start with. */
    public static List<NotificationItem> loadSessions() {
        List<NotificationItem> sessions = new ArrayList<NotificationItem>();
        String data = getString("NotifSessionsList", "");
        // The empty check keeps an empty store from yielding a session built from "". Sessions
        // come back in the order saveSessions wrote them.
        if (!data.equals("")) for (String s : split(data, "::notifsession::")) sessions.add(new NotificationItem(s));
        return sessions;
    }

    /**
     * Only renames getSenderName.
     */
    public static String getChannelSender(NotificationItem session) { return getSenderName(session); }

    // an incoming message record is run by the one dispatcher
    public static void runTask(Context c, MessageRecord record) { new RequestHandler(c, record); }

    /** Answers the other device's "/start": sends the active widget groups and the queued settings. */
    public static void handleStart(Context c) {
        // Starts the widget group task first, then sends the queued settings.
        new WidgetGroupSyncTask(c).execute();
        sendSettings();
    }

    // the time makes each request new, so the sender's repeat check lets it go out
    public static void requestStatusUpdate() { sendMessage("requestwatchstate", nowString()); }

    /**
     * The key is the local prefix for this context followed by "AllApp"; "" when nothing is
     * stored.
     */
    public static String getAppData(Context c) { return getString(c, getLocalPrefix(c) + "AllApp", ""); }

    public static void displayMessage(Context c, String msg) {
        logDebug(logTag, "displayMessage", msg);
        // Always logged, but shown as a toast only in debug mode, from a new thread.
        if (isDebugMode()) new Thread(new TextToast(c, msg)).start();
    }

    // ---------------------------------------------------------------- watch and local messages

    public static void sendToWatch(String cmd, String text) { sendMessage(cmd, text); }

    public static void sendMessages(String[] parts) {
        String path = "";
        // Joins the parts with appendItem and "/" in array order; the joined path then goes out
        // with MyApp.appContext, not a caller's context.
        for (String part : parts) path = appendItem(path, "/", part);
        sendMessage(MyApp.appContext, path);
    }

    public static void sendCommand(Context c, String text) { sendMessage(c, text); }
    /**
     * This and the following message helpers all end in sendLocal with the same action. The
     * single-message forms use the extra key "Message"; the others pass their own keys. The ones
     * without a Context pass null.
     */
    public static void sendCommand(Context c, String action, String message) { sendLocal(c, action, "Message", message); }
    public static void notifyActivity(String action, String message) { sendLocal(null, action, "Message", message); }
    public static void notifyComponent(String action, String message) { sendLocal(null, action, "Message", message); }
    public static void notifyActivityWithData(String action, String message, String key, String value) { sendLocal(null, action, "Message", message, key, value); }
    public static void sendLocalMessage(String action, String message) { sendLocal(null, action, "Message", message); }
    public static void sendLocalMessage(Context c, String action, String key, String value) { sendLocal(c, action, key, value); }
    public static void sendServiceMessage(Context c, String action, String key, String value) { sendLocal(c, action, key, value); }
    public static void sendServiceMessageWithData(Context c, String action, String k1, String v1, String k2, String v2) { sendLocal(c, action, k1, v1, k2, v2); }
    public static void broadcast(Context c, String action, String k1, String v1, String k2, String v2) { sendLocal(c, action, k1, v1, k2, v2); }

    public static void sendCommandWithArgs(String target, String message, String value, ArgSet args) {
        // Delivered to whatever EventMessage subscribers are registered on the default EventBus at
        // that moment; with none, nothing happens.
        EventBus.getDefault().post(new EventMessage(target, message, value, args));
    }

    public static void sendOverlayCommand(String target, String message) {
        // Same post with an empty value and an empty PairList as arguments.
        EventBus.getDefault().post(new EventMessage(target, message, "", new PairList()));
    }

    /** Opens a component of this package by class name (activity or service), else broadcasts to it. */
    public static void launchComponent(Context c, String component, String key, String value) {
        try {
            // The name is resolved inside this package only, so component must be a bare class
            // name such as "PhoneActivity", not a full class path.
            Class<?> cls = Class.forName("com.ralnerel.sws2.smartwearapp." + component);
            // An Activity opens through startScreen with one extra; a Service is started with the
            // same key and value as an intent extra.
            if (Activity.class.isAssignableFrom(cls)) {
                startScreen(c, cls, key, value);
                return;
            }
            if (Service.class.isAssignableFrom(cls)) {
                c.startService(new Intent(c, cls).putExtra(key, value));
                return;
            }
        } catch (ClassNotFoundException e) {
            // A missing class is only logged; control falls through to the broadcast below.
            logDebug(logTag, "launchComponent", component);
        }
        // Reached when the class is missing or is neither an Activity nor a Service; the name is
        // then used as a local broadcast action.
        sendLocal(c, component, key, value);
    }

    /**
     * Both names open the same activity with two extras through startScreen.
     */
    public static void launchActivity(Context c, Class<?> activity, String k1, String v1, String k2, String v2) { startScreen(c, activity, k1, v1, k2, v2); }
    public static void startActivityWithExtras(Context c, Class<?> activity, String k1, String v1, String k2, String v2) { startScreen(c, activity, k1, v1, k2, v2); }
    public static void startActivity(Context c, Class<?> activity) { startScreen(c, activity); }
    /**
     * Only renames vibrate, passing the milliseconds on.
     */
    public static void vibrateFor(Context c, int ms) { vibrate(c, ms); }

    // ---------------------------------------------------------------- overlays

    public static void openWidgetPanel(Context c) { SlideViewService.openOverlay(); }
    /**
     * The context is not needed; SlideViewService opens the group by name.
     */
    public static void openWidgetGroup(Context c, String groupName) { SlideViewService.openWidgetGroup(groupName); }

    public static void openTouchAreaWidgets(Context c, String areaTag) {
        // With no running TouchAreasService instance the call does nothing; otherwise the area's
        // widgets are shown with true.
        if (TouchAreasService.instance != null) TouchAreasService.instance.showTouchAreaWidgets(areaTag, true);
    }

    /**
     * Asks LockScreenOverlayService on the EventBus to show the overlay activity with the value
     * "mediaplayer" and no extra arguments.
     */
    public static void openMediaPlayer(Context c) { sendCommandWithArgs("LockScreenOverlayService", "OverlayActivityOn", "mediaplayer", new ArgSet()); }
    // refreshes the widgets shown; "updateIconLayout" would reload new items beside an open group's
    public static void refreshWidgets() { notifyActivity("SlideAppView", "update"); }
    /**
     * Sends "close" to the same "SlideAppView" target that refreshWidgets sends "update".
     */
    public static void notifyOverlaysClosed() { notifyActivity("SlideAppView", "close"); }
    /**
     * A second tap on the widget closes the activity MyApp tracks as current.
     */
    public static void handleWidgetReclick(Context c) { MyApp.closeCurrentActivity(); }

    // ---------------------------------------------------------------- model lookups

    public static PanelSet loadPageSet(Context c, String ref, boolean loadFull) { return findPanelSet(c, ref, loadFull); }
    /**
     * Only renames findShortcut.
     */
    public static ShortcutItem findShortcutItem(Context c, String ref) { return findShortcut(c, ref); }

    /**
     * The list and the set name go to storeTouchAreas unchanged.
     */
    public static void saveTouchAreas(Context c, List<?> areas, String set) { storeTouchAreas(c, areas, set); }

    // the widget that wraps a shortcut (item icon), built from the shortcut's serialized text
    public static AutoRunItem loadItem(ShortcutItem item) { return new AutoRunItem(MyApp.appContext, item.serialize(), false); }

    /** A status widget ("batterylevel", "batttimeleft", ...) drawn in colorCode. */
    public static AutoRunItem getStatusWidget(String name, String colorCode) {
        // The page text repeats the name at both ends, e.g. "batterylevel" gives
        // "batterylevel,0,1,0,0,batterylevel", with the type "action".
        AutoRunItem item = new AutoRunItem(name, new SettingsPage(MyApp.appContext, name + ",0,1,0,0," + name, "action"));
        // The colour code is set after building, so the widget carries colorCode rather than any
        // colour from the page text.
        item.setColor(colorCode);
        return item;
    }

    // ---------------------------------------------------------------- time and text

    public static Long now() { return System.currentTimeMillis(); }
    /**
     * The current epoch millis as decimal text. nowString, defaultStartTime and getTimeStamp all
     * return it, so their values can be parsed by millisSince.
     */
    public static String nowString() { return String.valueOf(System.currentTimeMillis()); }
    public static String defaultStartTime() { return nowString(); }
    public static String newFileId() { return nextId(); }
    /**
     * The text must be a plain long such as one from nowString; "" or any non-number throws
     * NumberFormatException.
     */
    public static long millisSince(String millis) { return System.currentTimeMillis() - Long.parseLong(millis); }
    public static int getDay(long millis) { return getDayOfYear(millis); }
    public static String formatDate(long millis, String pattern) { return formatTime(millis, pattern); }
    public static String formatDecimal(float v, int decimals) { return formatNumber(v, decimals); }
    /**
     * Joins package and icon name with "/", e.g. "a.b" and "icon" give "a.b/icon".
     */
    public static String makeKey(String pkg, String iconName) { return pkg + "/" + iconName; }

    // the current millis as a token
    public static String getTimeStamp() { return nowString(); }

    public static String extractValue(String s, String tag) { return extractField(s, tag); }
    /**
     * extractValue and extractFieldData map to different base routines, extractField and
     * extractRawTag.
     */
    public static String extractFieldData(String s, String tag) { return extractRawTag(s, tag); }

    /** Old single-marker format: the text after "::tag::" up to the next "::". */
    public static String extractLegacyField(String s, String tag) {
        String m = "::" + tag + "::";
        int a = s.indexOf(m);
        if (a < 0) return "";
        int b = s.indexOf("::", a + m.length());
        // Worked case: s = "a::title::Hi::text::x" and tag "title" give a = 1 and start 10. The
        // next "::" is at 12, so the result is "Hi". A tag in last place returns the rest of s; a
        // missing tag returns "".
        return b < 0 ? s.substring(a + m.length()) : s.substring(a + m.length(), b);
    }

    /**
     * Cuts s into pieces of the given size through the base split.
     */
    public static ArrayList<String> splitBySize(String s, int size) { return split(s, size); }

    public static String getStringByName(Context c, String name) {
        int id = c.getResources().getIdentifier(name, "string", c.getPackageName());
        // getIdentifier returns 0 when no string resource has that name; that case returns ""
        // instead of throwing.
        return id == 0 ? "" : c.getString(id);
    }

    public static void showToast(Context c, int resId) { showMessage(c, resId); }

    public static void showTip(boolean show, int titleRes, int textRes) {
        // Title and text are joined with a newline in one toast on a new thread; nothing happens
        // when show is false.
        if (show) new Thread(new TextToast(MyApp.appContext, getString(titleRes) + "\n" + getString(textRes))).start();
    }

    // ---------------------------------------------------------------- screen, colours, bitmaps

    public static int dpToPx(Context c, int dp) { return Math.round(dp * c.getResources().getDisplayMetrics().density); }
    public static float getScreenWidth() { return getDisplaySize(); }
    /**
     * Both forms return the base display size as a float; only the second passes a context.
     */
    public static float getScreenWidth(Context c) { return getDisplaySize(c); }

    // the colour picked in the colour dialog, made opaque
    public static int colorAt(int color) { return 0xFF000000 | color; }
    public static int colorForText(String text) { return colorForName(text); }

    public static Bitmap getIcon(String name) { return loadIcon(null, name); }
    public static Bitmap loadBitmap(Context c, String name) { return loadIcon(c, name); }
    /**
     * All these names load through loadIcon; those without a Context pass null.
     */
    public static Bitmap loadCycleIcon(Context c, String name) { return loadIcon(c, name); }
    public static Bitmap getResourceBitmap(Context c, String name) { return loadIcon(c, name); }
    public static Bitmap getDefaultBitmap(String name) { return loadIcon(null, name); }
    // long names are inline (Base64) images
    public static Bitmap loadBitmapByName(String name) { return name != null && name.length() > 40 ? decodeBitmap(name) : loadIcon(null, name); }
    public static Bitmap loadSystemBitmap(String name, int size) { return getIconByName(name, size); }
    public static Bitmap getTintedIcon(String name, int color) { return loadTintedIcon(name, color); }
    /**
     * getTintedIcon and getColoredIcon both call loadTintedIcon with the same arguments.
     */
    public static Bitmap getColoredIcon(String name, int color) { return loadTintedIcon(name, color); }
    public static Bitmap loadContactPhoto(Context c, String contact) { return getContactPhoto(c, contact); }
    /**
     * The one-size form passes size as both width and height, so its result is square.
     */
    public static Bitmap scaleBitmap(Context c, Bitmap src, int size) { return resizeBitmap(c, src, size, size); }
    public static Bitmap scaleBitmap(Context c, Bitmap src, int w, int h) { return resizeBitmap(c, src, w, h); }

    public static Bitmap getAppIcon(String name) {
        Bitmap icon = loadIcon(null, name);
        // If no icon with that name loads, this app's own launcher icon is used, so this form
        // never ends at a missing named icon.
        return icon != null ? icon : drawableToBitmap(MyApp.appContext.getApplicationInfo().loadIcon(MyApp.appContext.getPackageManager()));
    }

    /** Launcher icon of pkg ("noactivity": the package icon). */
    public static Bitmap getAppIcon(Context c, String pkg, String activity) {
        PackageManager pm = c.getPackageManager();
        try {
            // An empty, null or "noactivity" activity name takes the package icon; any other name
            // takes that activity's icon. An unknown package or activity returns null.
            return drawableToBitmap(activity == null || activity.equals("") || activity.equals("noactivity")
                    ? pm.getApplicationIcon(pkg) : pm.getActivityIcon(new ComponentName(pkg, activity)));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The icon saved for pkg/iconName by the app-list loader, else the launcher icon. */
    public static Bitmap loadAppIcon(Context c, String pkg, String iconName) {
        File saved = appIconFile(c, pkg, iconName);
        // The icon name doubles as the activity class name for the fallback. A saved file that
        // fails to decode gives null from decodeFile without trying the fallback.
        return saved.exists() ? android.graphics.BitmapFactory.decodeFile(saved.getAbsolutePath()) : getAppIcon(c, pkg, iconName);
    }

    public static String getActivityLabel(Context c, String pkg, String activity) {
        PackageManager pm = c.getPackageManager();
        try {
            // Looks up the activity's label through its ComponentName; if that package or activity
            // is not found, the package name is returned in place of a label.
            return pm.getActivityInfo(new ComponentName(pkg, activity), 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return pkg;
        }
    }

    /** The icon tinted in color with text written at its foot. */
    public static Bitmap createWidgetBitmap(Context c, int color, String iconName, String text) {
        Bitmap icon = loadIcon(c, iconName);
        // The canvas is square on the icon's larger side, or 96 px when the icon fails to load.
        // The icon is drawn unscaled at the top-left, so a non-square icon leaves a blank strip.
        int size = icon != null ? Math.max(icon.getWidth(), icon.getHeight()) : defaultIconSize;
        // A new ARGB_8888 bitmap starts fully transparent, so without an icon or text the result
        // is empty.
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (icon != null) canvas.drawBitmap(tintBitmap(c, icon, color), 0, 0, null);
        if (hasValue(text)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            // For a 96 px canvas the text is 24 px high, centred at x = 48 with its baseline at 88
            // (96 − 8), in the same colour as the tint.
            paint.setTextSize(size / 4f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, size / 2f, size - size / 12f, paint);
        }
        return out;
    }

    // ---------------------------------------------------------------- files

    public static void saveBitmap(Bitmap bitmap, String path) { writeBitmap(bitmap, externalDir(path), Bitmap.CompressFormat.JPEG); }

    public static void saveBackground(Context c, String fileName, Bitmap bitmap) {
        // Backgrounds are saved as PNG, so transparent areas survive; user pictures on the next
        // method are JPEG.
        writeBitmap(bitmap, new File(externalDir(c.getString(R.string.userbackgroundspath)), fileName + ".png"), Bitmap.CompressFormat.PNG);
    }

    public static void saveUserPic(Context c, String fileName, Bitmap bitmap) {
        writeBitmap(bitmap, new File(externalDir(c.getString(R.string.picspath)), fileName + ".jpg"), Bitmap.CompressFormat.JPEG);
    }

    public static ArrayList<String> listUserFiles(Context c, int dirResId) {
        ArrayList<String> names = new ArrayList<String>();
        // listFiles returns null when the folder is missing or not a folder; the check turns that
        // into an empty list.
        File[] files = externalDir(c.getString(dirResId)).listFiles();
        if (files != null) {
            // Only plain files are listed, by name without the folder path; subfolders are
            // skipped, and the order is whatever listFiles returns.
            for (File f : files) if (f.isFile()) names.add(f.getName());
        }
        return names;
    }

    // where FileMoveActivity puts the old "sws" folder: the app's folder, the parent of soundspath
    public static File getFacesDir(Context c) { return externalDir(new File(c.getString(R.string.soundspath)).getParent() + "/faces"); }
    /**
     * A fixed folder name under externalDir, not taken from resources.
     */
    public static File getWatchmakerDir(Context c) { return externalDir("WatchMaker"); }

    // ---------------------------------------------------------------- log

    public static void log(String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    /**
     * Every variant here writes at DEBUG level through logLine with the same tag, label and value;
     * the Context forms do not pass the context on.
     */
    public static void log(Context c, String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void debug(String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void debugLog(String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logNumber(String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logInt(Context c, String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logCondition(Context c, String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logContextValue(Context c, String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    public static void logWithContext(Context c, String tag, String label, Object value) { logLine(Log.DEBUG, tag, label, value); }
    /**
     * The only ERROR-level entry; otherwise the same tag, label and value as the debug variants.
     */
    public static void logError(Context c, String tag, String label, Object value) { logLine(Log.ERROR, tag, label, value); }
}
