/*
 * Holds the app's process-wide state in static fields and offers static helpers that the rest of
 * the app calls. onCreate fills appContext and the listener references, starts SendMessageService
 * and, when allowed, ScreenOnOffService, registers the battery and local-broadcast receivers,
 * connects the Play Services client and sets the hourly timer. Overlays open and close through
 * openActivity, launchActivity and closeCurrentActivity, which share currentItem, previousItem,
 * lastOpenTime and the context flags. Sounds pass through soundQueue, speakIfNeeded and a worker
 * thread, with soundBusy and currentSound tracking playback. Watch state arrives in setWatchState
 * and buildStatusNotification draws it as the status notification.
 */
package com.ralnerel.sws2.smartwearapp;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.gms.common.ConnectionResult;
import com.ralnerel.sws2.link.Overlay.TouchAreasService;
import com.ralnerel.sws2.link.Overlay.SlideViewService;
import com.ralnerel.sws2.link.Receivers.ActivityRecognitionService;
import com.ralnerel.sws2.link.Receivers.BatteryReceiver;
import com.ralnerel.sws2.link.Receivers.HourlyReceiver;
import com.ralnerel.sws2.link.Receivers.ScreenOnOffService;
import com.ralnerel.sws2.link.Receivers.SendMessageService;
import com.ralnerel.sws2.link.data.ArgSet;
import com.ralnerel.sws2.link.data.BatteryObserver;
import com.ralnerel.sws2.link.items.BigMessage;
import com.ralnerel.sws2.link.data.PlaybackWatcher;
import com.ralnerel.sws2.link.data.NotifSettings;
import com.ralnerel.sws2.link.data.WidgetItem;
import com.ralnerel.sws2.link.notification.NotificationItem;
import com.ralnerel.sws2.link.notification.MessageRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The application implements the sensor, TTS-init and Play Services callbacks itself. onCreate
 * copies this instance into sensorListener, connectionCallbacks and clientListener so that static
 * methods can hand it to those APIs.
 */
public class MyApp extends Application implements SensorEventListener, TextToSpeech.OnInitListener,
        com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {
    /**
     * Set in onCreate from getApplicationContext() and null before that; the static helpers below
     * pass it wherever a Context is needed.
     */
    public static Context appContext;

    /**
     * Also set to the application in onCreate; the two notification builders use it for their
     * PendingIntents and NotificationCompat.Builder.
     */
    public static Context activeContext;
    public static Activity currentActivity;
    /**
     * Built and connected once in onCreate; onConnected passes it to the activity-recognition
     * request and onConnectionSuspended reconnects this same instance.
     */
    static com.google.android.gms.common.api.GoogleApiClient googleClient;
    static com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    static com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener clientListener;
    static String logTag = "MyApp";

    static Boolean flagF = false;
    static Boolean flagG = false;
    static String overlayName = "";
    /**
     * BigMessage objects being sent or reassembled; findBigMessage searches it by id, and no
     * method here removes entries.
     */
    static List bigMessages = new ArrayList();

    static String extraText = "";

    // for graphics
    static List bitmaps = new ArrayList();
    /**
     * Index-aligned with bitmaps: each icon name sits at the same index as its bitmap because both
     * lists are appended together. getCachedBitmap and getWidgetBitmapSized share this pair.
     */
    static List bitmapKeys = new ArrayList();
    /**
     * Same pairing for getAppWidgetBitmap, keyed by AppUtils2.makeKey(packageName, iconName).
     */
    static List appWidgetBitmaps = new ArrayList();
    static List appWidgetKeys = new ArrayList();
    /**
     * Same pairing for getWidgetBitmapFor, keyed by the icon name alone.
     */
    static List widgetBitmaps = new ArrayList();
    static List widgetKeys = new ArrayList();
    public static List pendingItems = new ArrayList();
    public static List sessionList = new ArrayList();
    /**
     * WidgetItem entries kept by trackWidget, which removes every matching entry before it appends
     * the new one.
     */
    public static List autoRunItems = new ArrayList();
    /**
     * Used on the watch only: the feature names enableFeature has already forwarded, so each name
     * is sent once.
     */
    public static List enabledFeatures = new ArrayList();
    // for sound
    public static List soundQueue = new ArrayList();
    /**
     * NotificationItem sessions, loaded in onCreate and written back with AppUtils2.saveSessions
     * after each add or update.
     */
    public static List channelSessions = new ArrayList();
    public static List extraList = new ArrayList();
    static Boolean flagC = false;
    /**
     * Set only by postStart on a watch; isPostStarted reports it.
     */
    static Boolean postStarted = false;
    /**
     * Kept current by onScreenOn and onScreenOff; addSoundToQueue reads it to decide whether an
     * urgent sound has to wait.
     */
    public static Boolean screenOn = true;
    /**
     * currentItem is the overlay item last passed to openActivity, and previousItem is the one it
     * replaced; differsFrom between the two decides between opening and closing.
     */
    static ArgSet currentItem = new ArgSet();
    static ArgSet previousItem = new ArgSet();
    static int startCount = 0;
    static int clickCount = 0;
    /**
     * Name of the group opened by the last widgetgroup launch; widgetClicked counts only clicks
     * that carry this name.
     */
    static String widgetGroupName = "";
    /**
     * When true, the bitmap getters below keep every loaded bitmap in their lists; when false,
     * each call loads and resizes the bitmap again.
     */
    static Boolean useBitmapCache = true;
    public static Boolean flagP = true;
    public static String statusText = "";
    /**
     * Created per instance with a reference to this application; onCreate registers it with
     * LocalBroadcastManager.
     */
    private BroadcastReceiver appReceiver = new OverlayReceiver(this);
    public static Bitmap placeholderBitmap = null;
    public static Boolean flagS = false;
    public static String lastScreenOn = "";
    public static String lastScreenOff = "";
    /**
     * Time string of the last launchActivity; closeCurrentActivity refuses to close within 1500 ms
     * of it.
     */
    static String lastOpenTime = "0";
    static ArgSet contextItem = new ArgSet();
    static ArgSet otherItem = new ArgSet();
    static Boolean flagAd = false;
    static int interval = 1000;
    /**
     * contextMenuOn and contextActivityOn take priority over the current item in
     * closeCurrentActivity: a close request first hides the menu, then the context activity, and
     * only after that the overlay.
     */
    static Boolean contextMenuOn = false;
    static Boolean contextActivityOn = false;
    /**
     * Set by openContextActivity; when true, closeContextActivity launches currentItem again.
     */
    static Boolean restoreAfterContext = false;
    static String batteryLevelStr = "0";
    /**
     * Value of AppUtils2.now() when buildStatusNotification last posted; checkIfNeedToUpdateNotif
     * compares it with notifUpdateInterval.
     */
    static Long lastNotifTime = 0L;
    static Long lastSoundTime = 0L;
    static Long lastHeartTime = 0L;
    static Long lastStepTime = 0L;
    static int retryCount = 0;
    public static String pendingOverlay = "";
    static Boolean heartRequested = false;
    static Boolean heartStarted = false;
    /**
     * Set when a queued sound starts and cleared by onPlayFinished. addSoundToQueue also clears it
     * once elapsedSince on the isplayingSoundset mark exceeds 30000, so a sound that never reports
     * its end cannot hold the queue for good.
     */
    static Boolean soundBusy = false;
    /**
     * Set by launchActivity: AppUtils2.defaultOverlayType by default, -2 for the media player, -1
     * for an overlay activity and AppUtils2.keyboardOverlayType for messaging and custom web
     * pages.
     */
    static int overlayType;
    /**
     * True after launchActivity has opened a widget panel, a widget group or touch-area widgets;
     * refreshOpenedWidgets refreshes only in that case.
     */
    static Boolean widgetOpened;
    /**
     * Created lazily by setHourlyTimer or cancelHourlyTimer, whichever runs first, and then reused
     * by both.
     */
    private static HourlyReceiver hourlyReceiver;
    // for heart reading
    static SensorEventListener sensorListener;
    /**
     * Set lazily by startHeartRate and used by onSensorChanged to unregister after a heart
     * reading; registerSensors uses its own local SensorManager instead.
     */
    static SensorManager sensorManager;
    static Sensor heartSensor;
    /**
     * Start time of the latest heart-rate request; each startHeartRate overwrites it and hands the
     * value to its HeartRateTimeout.
     */
    static String heartTag;

    /**
     * Created in onCreate with this application as init listener; onInit attaches TtsListener only
     * when the engine reports success.
     */
    static TextToSpeech tts;
    /**
     * The single player shared by playAssetSound, togglePlaySound, stopPlaySound and stopSound.
     */
    static MediaPlayer mediaPlayer;
    static int soundIndex;
    /**
     * The worker thread last started by playItemSound; earlier threads are not kept.
     */
    static Thread soundThread;
    /**
     * Latest light-sensor reading, stored in this instance by onSensorChanged.
     */
    float lux;

    /**
     * Replaced on every setWatchState, or created empty by ensureBatteryObserver when it is read
     * before any state has arrived.
     */
    public static BatteryObserver batteryObserver;
    /**
     * Widget chosen for the context menu; set by showContextMenu and read back through
     * getPendingWidget.
     */
    static WidgetItem pendingWidget;
    /**
     * Arguments that the OverlayActivity case of launchActivity passes on; openOverlayActivity
     * resets it to an empty ArgSet first.
     */
    static ArgSet contextArgs;
    public static NotificationItem activeSession;
    // token of the last overlay timeout; a timeout runs only if the token is still the same
    public static String offTimeToken = "";
    // true once ScreenOnOffService has registered the screen on/off receiver
    public static Boolean registerOnOff = false;
    // id of the thread that plays the current sound
    public static int soundThreadId;
    // id of the last broadcast OverlayReceiver handled
    String intentId;

    public MyApp() {
    }

    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Set first, because the calls below pass MyApp.appContext explicitly.
        appContext = this.getApplicationContext();
        activeContext = this;
        // Static copies of this instance let static code such as startHeartRate pass it as a
        // listener. The two callback fields must be set before the GoogleApiClient builder further
        // down reads them, or the builder would receive null.
        sensorListener = this;
        connectionCallbacks = this;
        clientListener = this;
        // onInit runs later, once the speech engine is ready; speech requests made before that may
        // fail.
        tts = new TextToSpeech(this, this);
        // the notification sessions saved before a restart
        channelSessions = AppUtils2.loadSessions();

        AppUtils2.logEvent(MyApp.appContext, logTag, "onCreate", "onCreate");
        // the installed version, which PhoneActivity's changelog compares with the last one shown
        try {
            AppUtils2.putString("Version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            AppUtils2.logMessage(logTag, "Version", e.toString());
        }

        AppUtils2.isMyServiceRunning(MyApp.appContext, SendMessageService.class);

        // Started on every launch; calling startService on a service that is already running only
        // delivers one more start command to it.
        startService(new Intent(this, SendMessageService.class));

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the new BatteryReceiver also receives
        // the current battery state right after registration.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(new BatteryReceiver(), filter);

        // When services cannot start yet, ScreenServiceStarter retries after 3000 ms. Sensors
        // are registered only in the immediate branch.
        if (AppUtils2.canStartServices(MyApp.appContext)) {
            Boolean run = AppUtils2.isMyServiceRunning(MyApp.appContext, ScreenOnOffService.class);

            AppUtils2.logValue(logTag, "isMyServiceRunning ScreenOnOffService", run);

            // ScreenOnOffService is started only when the check finds it not running.
            if (!run) {
                appContext.startService(new Intent(appContext, ScreenOnOffService.class));
            }

            this.registerSensors();
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new ScreenServiceStarter(this), 3000);
        }

        // Only in-process local broadcasts with the action "MyApp" reach OverlayReceiver.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(appReceiver, new IntentFilter("MyApp"));

        // Play Services client: once connected, onConnected requests the activity updates.
        googleClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this).addApi(com.google.android.gms.location.ActivityRecognition.API)
                .addApi(com.google.android.gms.wearable.Wearable.API).addConnectionCallbacks(connectionCallbacks).addOnConnectionFailedListener(clientListener).build();
        // connect() returns at once; onConnected or onConnectionFailed reports the outcome later.
        googleClient.connect();
        // arms the hourly alarm when "hourlybeep" is among the stored notifications
        testHourlyBeep();
    }

    /**
     * Resets the optional features to their defaults.
     */
    public static void resetFeatures() {

        // Only delegates to disableFeatures, so resetting and disabling store the same defaults.
        disableFeatures();
    }

    /**
     * Called once the start sequence is done.
     */
    public static void postStart() {
        AppUtils2.logMessage(MyApp.logTag, "postStart", "start");

        // Only a watch marks the start as done and resets startCount; on a phone postStarted stays
        // false.
        if (AppUtils2.isWatch()) {
            postStarted = true;
            startCount = 0;
        }
        AppUtils2.logMessage(MyApp.logTag, "postStart", "end");

        AppUtils2.logValue(logTag, "startduration", AppUtils2.elapsedSince(appContext, "startduration") / 1000);
    }

    /**
     * Is post started boolean.
     *
     * @return the boolean
     */
    public static Boolean isPostStarted() {
        return postStarted;
    }

    /**
     * Disable features.
     */
    public static void disableFeatures() {
        // Writes the defaults: reply-to-notification and harmony off, media player on.
        AppUtils2.logMessage(MyApp.logTag, "disablefeatures", "disablefeatures");
        AppUtils2.putBoolean("replytonotifenabled", false);
        AppUtils2.putBoolean("mediaplayerenabled", true);
        AppUtils2.putBoolean("harmonyenabled", false);
    }

    /**
     * Enable feature.
     *
     * @param feature the feature
     */
    public static void enableFeature(String feature) {
        AppUtils2.logMessage(MyApp.logTag, "enablefeature feature", feature);

        // On a watch the feature is recorded once and forwarded with sendMessage, and repeat calls
        // for the same name send nothing. Otherwise the matching preference is set to true, and an
        // unknown name changes nothing.
        if (AppUtils2.isWatch()) {
            if (!enabledFeatures.contains(feature)) {
                enabledFeatures.add(feature);
                AppUtils2.sendMessage("enablefeature", feature);
            }
        } else {
            switch (feature) {
                case "replytonotif":
                    AppUtils2.putBoolean("replytonotifenabled", true);
                    break;
                case "mediaplayer":
                    AppUtils2.putBoolean("mediaplayerenabled", true);
                    break;
                case "harmony":
                    AppUtils2.putBoolean("harmonyenabled", true);
                    break;


            }
        }

    }

    /**
     * Screen On
     */
    public static void onScreenOn() {
        AppUtils2.logMessage(MyApp.logTag, "ScreenOn", "ScreenOn");
        MyApp.lastScreenOn = "";
        // Sets the shared screenOn flag that addSoundToQueue reads for urgent sounds.
        MyApp.screenOn = true;

        if (AppUtils2.isPhone()) {
            if (AppUtils2.getBoolean("notifinfoenabledswitch", true)) {
            }
        }
    }

    /**
     * Screen Off
     */
    public static void onScreenOff() {
        AppUtils2.logMessage(MyApp.logTag, "ScreenOff", "ScreenOff");

        MyApp.lastScreenOff = "";
        MyApp.screenOn = false;

        // On a phone with the status notification enabled, checkIfNeedToUpdateNotif asks for fresh
        // watch state only when the last notification is older than AppUtils2.notifUpdateInterval.
        if (AppUtils2.isPhone()) {

            if (AppUtils2.getBoolean("notifinfoenabledswitch", true)) {
                checkIfNeedToUpdateNotif();
            }
        } else {
            // Plays the sounds that were waiting for the screen to go off
            speakIfNeeded();
            MyApp.flagS = false;


        }
    }

    /**
     * Widget clicked.
     *
     * @param widgetName the widget name
     */
    public static void widgetClicked(String widgetName) {
        // Only clicks on the group opened last by launchActivity count, and that launch resets
        // clickCount to 0. The first click moves the count to 1. Case 1 does not increment, so
        // every later click on that group calls handleWidgetReclick. Clicks on other names are
        // ignored.
        if (MyApp.widgetGroupName.equals(widgetName)) {
            switch (clickCount) {
                case 0:
                    clickCount++;
                    break;
                case 1:
                    AppUtils2.handleWidgetReclick(MyApp.appContext);
                    break;
            }
        }
    }

    /**
     * Open overlay activity.
     *
     * @param value  the value
     * @param argSet the arg set
     */
    public static void showOverlayActivity(String value, ArgSet argSet) {
        AppUtils2.logMessage(MyApp.logTag, "showOverlayActivity name", value);
        // Kept so that closeOverlayActivity can send the matching off command. Flashlight has its
        // own on and off commands; every other name goes through OverlayActivityOn together with
        // its arguments.
        MyApp.overlayName = value;

        switch (value) {
            case "Flashlight":
                AppUtils2.sendCommand(MyApp.appContext, "LockScreenOverlayService", "FlashlightOn");
                break;
            default:
                AppUtils2.sendCommandWithArgs("LockScreenOverlayService", "OverlayActivityOn", value, argSet);
                break;
        }
    }

    /**
     * Close overlay activity.
     */
    public static void closeOverlayActivity() {
        MyApp.pendingOverlay = "";
        switch (MyApp.overlayName) {
            case "Flashlight":
                AppUtils2.sendCommand(MyApp.appContext, "LockScreenOverlayService", "FlashlightOff");
                break;
            default:
                AppUtils2.sendOverlayCommand("LockScreenOverlayService", "OverlayActivityOff");
                break;
        }

        // Cleared after the command, so a second close falls into the default branch and sends
        // OverlayActivityOff.
        MyApp.overlayName = "";

    }

    /**
     * Open an overlay activity without arguments.
     *
     * @param name the overlay name
     */
    public static void openOverlayActivity(String name) {
        // Clears contextArgs so the overlay opens without arguments left over from an earlier
        // call. It then goes through openActivity with the item OverlayActivity plus the name, so
        // opening the same name twice works as a toggle.
        contextArgs = new ArgSet();
        openActivityFromArgs("OverlayActivity", name);

    }

    /**
     * Open activity.
     *
     * @param message the message
     */
    public static void openActivityFromArgs(String... message) {
        // Wraps the strings in an ArgSet: the first is the item kind (widgetpanel, widgetgroup,
        // OverlayActivity and so on) and the second, where used, its name.
        openActivity(new ArgSet(message));
    }

    /**
     * Open activity.
     *
     * @param newItem the new item
     */
    public static void openActivity(ArgSet newItem) {
        AppUtils2.logMessage(MyApp.logTag, "openActivity", newItem.getValue(0));

        // Opening works as a toggle. The new item becomes currentItem before the comparison; if it
        // does not differ from the one it replaced, closeCurrentActivity closes it and resets both
        // items. Example: openActivity with widgetgroup A twice opens A and then closes it, while
        // widgetgroup B after A launches B without closing A here.
        previousItem = currentItem;
        currentItem = newItem;

        if (currentItem.differsFrom(previousItem)) {
            launchActivity(currentItem);

        } else {
            closeCurrentActivity();
        }

    }

    /**
     * Launch activity.
     *
     * @param item the item
     */
    private static void launchActivity(ArgSet item) {

        // An empty item is ignored and leaves lastOpenTime unchanged.
        if (item.size() > 0) {
            // Recording the open time sets up the 1500 ms guard in closeCurrentActivity, so a
            // close that arrives right after an open is dropped. widgetOpened and overlayType are
            // reset here, and each case then sets only what differs.
            lastOpenTime = AppUtils2.nowString();
            widgetOpened = false;
            overlayType = AppUtils2.defaultOverlayType;

            // gridview and unknown kinds open nothing, but they still update lastOpenTime and
            // schedule AppInitRunner.
            switch (item.getValue(0)) {
                case "widgetpanel":
                    AppUtils2.openWidgetPanel(appContext);
                    widgetOpened = true;
                    break;
                case "widgetgroup":
                    clickCount = 0;
                    widgetGroupName = item.getValue(1);
                    AppUtils2.openWidgetGroup(appContext, item.getValue(1));
                    widgetOpened = true;
                    break;
                case "mediaplayer":
                    AppUtils2.openMediaPlayer(appContext);
                    overlayType = -2;
                    break;
                case "touchareawidgets":
                    AppUtils2.openTouchAreaWidgets(appContext, item.getValue(1));
                    widgetOpened = true;
                    break;
                case "startMessaging":
                    AppUtils2.sendServiceMessageWithData(appContext, "WidgetsService", "Message", "startMessaging", "data", item.getValue(1));
                    overlayType = AppUtils2.keyboardOverlayType;
                    break;
                case "startCustomWebPage":
                    AppUtils2.sendServiceMessage(appContext, "WidgetsService", "Message", "startCustomWebPage");
                    overlayType = AppUtils2.keyboardOverlayType;
                    break;
                case "OverlayActivity":
                    MyApp.showOverlayActivity(item.getValue(1), contextArgs);
                    overlayType = -1;
                    break;
                case "gridview":
                    break;
            }

            // Run the follow-up once the activity had time to open
            Handler handler = new Handler();
            // new Handler() binds to the calling thread's Looper and throws when that thread has
            // none, so launchActivity has to run on a Looper thread such as the main thread.
            handler.postDelayed(new AppInitRunner(), 1000);

        }
    }

    public static void refreshOpenedWidgets() {
        if (widgetOpened) {
            AppUtils2.refreshWidgets();
        }
    }

    /**
     * The open overlay is closed by the user (the panel's close button, a tap away from it).
     */
    public static void closeFinal() {
        AppUtils2.logMessage(MyApp.logTag, "closeFinal", "closeFinal");
        closeCurrentActivity();
    }

    /**
     * The open panel set has no page left, so the open overlay is closed.
     */
    public static void onPanelsEmpty() {
        AppUtils2.logMessage(MyApp.logTag, "onPanelsEmpty", "onPanelsEmpty");
        closeCurrentActivity();
    }

    /**
     * Close current activity.
     */
    public static void closeCurrentActivity() {
        // pendingOverlay is cleared even when the close below is refused.
        MyApp.pendingOverlay = "";
        // A close within 1500 ms of the last launchActivity is ignored. For an open at time t, a
        // close at t+1000 is logged as too soon, while one at t+2000 proceeds.
        Boolean okToClose = AppUtils2.millisSince(lastOpenTime) > 1500;

        if (okToClose) {
            AppUtils2.logValue(logTag, "closeCurrentActivity isContextMenuOn", contextMenuOn);
            AppUtils2.logValue(logTag, "closeCurrentActivity isContextActivityOn", contextActivityOn);
            AppUtils2.logValue(logTag, "closeCurrentActivity currentActivity", currentItem);

            // Each call closes one thing, in this order: the context menu flag, the context
            // activity, then the current item, after which both items are reset so the next open
            // of it counts as new. With no current item, closeAll closes everything.
            if (contextMenuOn) {
                hideContextMenu();
            } else if (contextActivityOn) {
                closeContextActivity();
            } else {
                if (!currentItem.isEmpty()) {
                    closeActivity(currentItem);
                    currentItem = new ArgSet(); // Reset
                    previousItem = new ArgSet();
                } else {
                    closeAll();
                }

            }
        } else {
            AppUtils2.logMessage(MyApp.logTag, "closeCurrentActivity toosoon", "toosoon");
        }
    }

    public static void closeAll() {
        // Closes every overlay kind whatever currentItem holds, and leaves currentItem and
        // previousItem unchanged.
        AppUtils2.logMessage(MyApp.logTag, "closeall", "closeall");

        SlideViewService.closePanel();
        SlideViewService.closeGroup();

        TouchAreasService.close();

        AppUtils2.notifyOverlaysClosed();

        AppUtils2.sendServiceMessage(appContext, "ShowWebPageBigView", "Message", "close");
        // Close keyboard
        AppUtils2.sendCommand(appContext, "WidgetsService", "closekb");

        AppUtils2.sendCommand(appContext, "LockScreenOverlayService", "closeall");

    }

    /**
     * Close Widget
     */
    public static void closeActivity(ArgSet activity) {
        if (activity.size() > 0) {
            AppUtils2.logMessage(MyApp.logTag, "closeActivity", activity.getValue(0));

            // Works in two steps: the kind name becomes a code, then the code picks the close
            // action. Unknown kinds stay at -1 and do nothing, and mediaplayer and gridview have
            // codes but no action. Resetting currentItem is left to the caller.
            int whatActivity = -1;
            switch (activity.getValue(0)) {
                case "widgetpanel":
                    whatActivity = 0;
                    break;
                case "widgetgroup":
                    whatActivity = 1;
                    break;
                case "mediaplayer":
                    whatActivity = 2;
                    break;
                case "touchareawidgets":
                    whatActivity = 3;
                    break;
                case "gridview":
                    whatActivity = 4;
                    break;
                case "ShowWebPageBigView":
                    whatActivity = 5;
                    break;
                case "startMessaging":
                    whatActivity = 6;
                    break;
                case "startCustomWebPage":
                    whatActivity = 7;
                    break;
                case "OverlayActivity":
                    whatActivity = 8;
                    break;

            }

            switch (whatActivity) { // Adjust to action
                case 0:
                    SlideViewService.closePanel();
                    break;
                case 1:
                    SlideViewService.closeGroup();
                    break;
                case 2:
                    break;
                case 3:
                    TouchAreasService.close();
                    break;
                case 4:

                    break;
                case 5:
                    AppUtils2.sendServiceMessage(appContext, "ShowWebPageBigView", "Message", "close");

                    break;
                case 6:
                    // Close keyboard
                    AppUtils2.sendCommand(appContext, "WidgetsService", "closekb");

                    break;
                case 7:
                    // Close keyboard
                    AppUtils2.sendCommand(appContext, "WidgetsService", "closekb");
                    break;
                case 8:
                    MyApp.closeOverlayActivity();
                    break;
            }

        }
    }

    /**
     * Close current item.
     */
    public static void closeCurrentItem() {
        // Closes the overlay but keeps currentItem and previousItem, unlike closeCurrentActivity,
        // and applies no 1500 ms guard.
        closeActivity(currentItem);
    }

    /**
     * Close activity.
     *
     * @param message the message
     */
    public static void closeActivityFromArgs(String... message) {
        closeActivity(new ArgSet(message));
    }

    /**
     * Show context menu.
     *
     * @param newWidget the widget the context menu is for
     */
    public static void showContextMenu(WidgetItem newWidget) {
        AppUtils2.logMessage(MyApp.logTag, "showContextMenu", "showContextMenu");
        // The current overlay is closed but currentItem is kept, and contextMenuOn makes the next
        // closeCurrentActivity only hide the menu.
        closeActivity(currentItem);
        setPendingWidget(newWidget);
        contextMenuOn = true;
    }

    /**
     * Hide context menu.
     */
    public static void hideContextMenu() {
        AppUtils2.logMessage(MyApp.logTag, "hideContextMenu", "hideContextMenu");
        // Only resets the flag; no command is sent.
        contextMenuOn = false;
    }

    /**
     * Context activity override.
     *
     * @param value   the value
     * @param argSet  the arg set
     * @param restore Restore after context
     */
    public static void openContextActivity(String value, ArgSet argSet, Boolean restore) {
        AppUtils2.logMessage(MyApp.logTag, "openContextActivity name", value);
        // Set first so that closeCurrentActivity sends the next close to closeContextActivity.
        // showOverlayActivity leaves currentItem as it was, and that item is what a restore opens
        // again.
        contextActivityOn = true;

        showOverlayActivity(value, argSet); // opens the activity
        MyApp.restoreAfterContext = restore;


    }

    /**
     * Context activity override.
     *
     * @param value   the value
     * @param restore Restore after context
     */
    public static void openContextActivitySimple(String value, Boolean restore) {
        openContextActivity(value, new ArgSet(), restore);
    }

    /**
     * Close context activity.
     */
    public static void closeContextActivity() {
        AppUtils2.logMessage(MyApp.logTag, "closeContextActivity", "closeContextActivity");
        // Hide the activity
        closeOverlayActivity();

        // Cleared before any restore, so that a later close of the relaunched item takes the
        // normal path.
        contextActivityOn = false;

        if (restoreAfterContext) {
            reopenActivityAfterContext();
        }
    }

    /**
     * Open activity.
     */
    public static void reopenActivityAfterContext() {
        AppUtils2.logValue(logTag, "openActivityafterContex currentActivity", currentItem);
        // Uses launchActivity rather than openActivity, so there is no toggle comparison and
        // currentItem stays as it is. lastOpenTime is refreshed, which sets up the 1500 ms close
        // guard again.
        launchActivity(currentItem);
    }

    /**
     * Add sound to queue.
     *
     * @param soundItem the sound item
     */
    public static void addSoundToQueue(NotifSettings soundItem) {
        // playNow turns false only for an urgent sound on a watch whose screen is on and that has
        // to wait for ambient mode.
        Boolean playNow = true;

        String isMute = AppUtils2.getMuteStatus();
        AppUtils2.logMessage(MyApp.logTag, "ismute", isMute);
        // When the device is muted, a sound that does not bypass mute gets the mute status as its
        // play status and is never queued.
        if (!soundItem.bypassesMute() && !isMute.equals("")) {
            if (!isMute.equals("")) {
                AppUtils2.updateSoundStatus(soundItem, "playstatus", isMute);
            }
        } else {

            // A busy flag older than 30000 by elapsedSince on the isplayingSoundset mark from
            // speakIfNeeded is treated as stale and cleared.
            if (AppUtils2.elapsedSince(appContext, "isplayingSoundset") > 30000L) {
                soundBusy = false;
            }

            if (AppUtils2.isWatch() && MyApp.screenOn && soundItem.isUrgent()) { // URGENT Sound

                if (AppUtils2.shouldWaitForAmbient()) {
                    playNow = false;
                }

            }

            AppUtils2.logValue(logTag, "addSoundtoQueue playnow", playNow);
            AppUtils2.logValue(logTag, "addSoundtoQueue isplayingSound", soundBusy);

            // Every sound that reaches this point is queued, even one that cannot play yet.
            // speakIfNeeded always plays the head of the queue, which may be an older waiting item
            // rather than this one.
            soundQueue.add(soundItem);

            // & evaluates both operands. The later branches record why a queued sound did not
            // start, and waiting for ambient mode takes precedence over busy.
            if (playNow & !soundBusy) {
                speakIfNeeded();
            } else if (!playNow) {
                AppUtils2.updateSoundStatus(soundItem, "playstatus", "Waiting Ambient Mode");
            } else if (soundBusy) {
                AppUtils2.updateSoundStatus(soundItem, "playstatus", "Watch is Playing another Sound");
            }

        }
    }

    /**
     * Stop sound if playing.
     */
    public static void stopSoundIfPlaying() {
        // Only a current sound marked stoppable is interrupted; once onPlayFinished has cleared
        // currentSound, the call does nothing.
        if (currentSound != null) {
            if (currentSound.isStoppable()) {
                stopSound();
            }
        }
    }

    /**
     * Stop sound.
     */
    public static void stopSound() {
        // The player is released only while it is playing. tts.stop() runs in either case and also
        // discards the utterances still queued.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // a released player throws on isPlaying(), which playAssetSound calls next
            mediaPlayer = null;
        }

        tts.stop();
    }

    public static void clearSoundState() {
    }

    /**
     * Sets current activity.
     *
     * @param activity the current activity
     */
    public static void setCurrentActivity(Activity activity) {
        MyApp.currentActivity = activity;
    }

    public static String getDefaultText() {
        return "";
    }

    /**
     * Sets the pending widget.
     *
     * @param newWidget the new widget
     */
    public static void setPendingWidget(WidgetItem newWidget) {
        pendingWidget = newWidget;
    }

    /**
     * Gets the pending widget.
     *
     * @return the pending widget
     */
    public static WidgetItem getPendingWidget() {

        return pendingWidget;
    }

    /**
     * Add big Message.
     *
     * @param newMessage the new Message
     */
    public static void addBigMessage(BigMessage newMessage) {
        // Only part 0 is sent here; later parts go out one at a time through sendBigMessagePart.
        bigMessages.add(newMessage);

        newMessage.sendPart(0);
    }

    /**
     * Add part of big Message.
     *
     * @param part the message part
     */
    public static void addBigMessagePart(ArgSet part) {
        AppUtils2.logMessage(MyApp.logTag, "addBigMessagePart sbox", part.toText());

        // The part carries the message id at index 0, its part number at 1 and the total number of
        // parts at 2. Non-numeric values make parseInt throw NumberFormatException.
        int index = Integer.parseInt(part.getValue(1));
        int size = Integer.parseInt(part.getValue(2));

        AppUtils2.logValue(logTag, "addBigMessagePart index", index);
        AppUtils2.logValue(logTag, "addBigMessagePart size", size);

        BigMessage bigMessage = null;

        // If new Message create in list
        if (index == 0) {
            bigMessage = new BigMessage(part);
            bigMessages.add(bigMessage);
        }
        // if existing Message add part
        else {
            bigMessage = findBigMessage(part.getValue(0));
            // a part of a message whose first part never arrived here is dropped
            if (bigMessage == null) {
                return;
            }
            bigMessage.addPart(part);
        }

        // if need next part
        if (index < (size - 1)) {
            AppUtils2.sendMessages(new String[]{"getBigMessagePart", part.getValue(0), String.valueOf(index + 1)});
        } else  // show Message if last part
        {

            String taskData = bigMessage.getMessage();
            AppUtils2.logMessage(MyApp.logTag, "addBigMessagePart message", taskData);

            AppUtils2.runTask(appContext, new MessageRecord(appContext, taskData));
        }
    }

    /**
     * Send one message part from a big message.
     *
     * @param messageId the Message id
     * @param part      the Message part
     */
    public static void sendBigMessagePart(String messageId, int part) {
        // Serves one part of a message stored earlier with addBigMessage; the lookup returns the
        // last message with that id.
        BigMessage bigMessage = findBigMessage(messageId);
        bigMessage.sendPart(part);
    }

    /**
     * Find big message.
     *
     * @param messageId the Message id
     * @return the last big message with that id, or null
     */
    public static BigMessage findBigMessage(String messageId) {
        // The whole list is scanned and later matches overwrite earlier ones, so with duplicate
        // ids the most recently added message wins; no match returns null.
        BigMessage result = null;

        for (BigMessage item : (List<BigMessage>) bigMessages) {
            if (item.getId().equals(messageId)) {
                result = item;
            }
        }

        return result;
    }

    /**
     * Get Bitmap from cache.
     *
     * @param iconName the icon name
     * @return the bitmap
     */
    public static android.graphics.Bitmap getCachedBitmap(String iconName) {
        Bitmap resultBitmap;

        if (useBitmapCache) {
            // On a miss the icon is loaded once and appended to both lists, so its index is
            // bitmaps.size() - 1; later calls with the same name return that same Bitmap object.
            int mBitmapIndex = bitmapKeys.indexOf(iconName);
            if (mBitmapIndex == -1) // Bitmap not in the list
            {
                bitmaps.add(AppUtils2.loadIcon(appContext, iconName));
                bitmapKeys.add(iconName);

                mBitmapIndex = bitmaps.size() - 1;
            }
            resultBitmap = (android.graphics.Bitmap) bitmaps.get(mBitmapIndex);
        } else {
            resultBitmap = AppUtils2.loadIcon(appContext, iconName);
        }

        return resultBitmap;
    }

    /**
     * Get widget bitmap.
     *
     * @param iconName the icon name
     * @return bitmap
     */
    public static Bitmap getWidgetBitmap(String iconName) {
        return getWidgetBitmapSized(iconName, AppUtils2.defaultIconSize);
    }

    /**
     * Get widget bitmap with a specific size.
     *
     * @param iconName the icon name
     * @param size     the size
     * @return bitmap bitmap resized
     */
    public static Bitmap getWidgetBitmapSized(String iconName, int size) {
        Bitmap resultBitmap;
        Boolean isWatch = AppUtils2.isWatch();
        // On a watch the default size is replaced by the stored widgetssizeval, 96 when unset; an
        // explicit size is kept.
        if (size == AppUtils2.defaultIconSize & isWatch) {
            size = AppUtils2.getInt("widgetssizeval", 96);
        }

        // Shares bitmaps and bitmapKeys with getCachedBitmap and keys by icon name only, so the
        // size applies only when a name is first loaded. A name first loaded by getCachedBitmap
        // comes back unresized, and a second size for the same name returns the first bitmap.
        if (useBitmapCache) {
            int mBitmapIndex = bitmapKeys.indexOf(iconName);
            if (mBitmapIndex == -1) // Bitmap not in the list
            {
                bitmaps.add(AppUtils2.resizeBitmap(appContext, AppUtils2.loadIcon(appContext, iconName), size, size));
                bitmapKeys.add(iconName);

                mBitmapIndex = bitmaps.size() - 1;
            }
            resultBitmap = (android.graphics.Bitmap) bitmaps.get(mBitmapIndex);
        } else {
            resultBitmap = AppUtils2.resizeBitmap(appContext, AppUtils2.loadIcon(appContext, iconName), size, size);
        }

        return resultBitmap;
    }

    /**
     * Get app widget bitmap.
     *
     * @param packageName the package name
     * @param iconName    the icon name
     * @return bitmap
     */
    public static Bitmap getAppWidgetBitmap(String packageName, String iconName) {

        int size = AppUtils2.defaultIconSize;

        // Watches use the stored appwidgetssizeval, 128 when unset, and other devices
        // AppUtils2.defaultIconSize. The size is fixed by whichever call first loads a given
        // package and icon.
        if (AppUtils2.isWatch()) {
            size = AppUtils2.getInt("appwidgetssizeval", 128);
        }

        // The key combines package and icon name, so the same icon name from two packages is
        // cached as two entries.
        String key = AppUtils2.makeKey(packageName, iconName);

        Bitmap resultBitmap;

        if (useBitmapCache) {
            int mBitmapIndex = appWidgetKeys.indexOf(key);
            if (mBitmapIndex == -1) // Bitmap not in the list
            {
                appWidgetBitmaps.add(AppUtils2.resizeBitmap(appContext, AppUtils2.loadAppIcon(appContext, packageName, iconName), size, size));
                appWidgetKeys.add(key);

                mBitmapIndex = appWidgetBitmaps.size() - 1;
            }
            resultBitmap = (android.graphics.Bitmap) appWidgetBitmaps.get(mBitmapIndex);
        } else {
            resultBitmap = AppUtils2.resizeBitmap(appContext, AppUtils2.loadAppIcon(appContext, packageName, iconName), size, size);
        }

        return resultBitmap;
    }

    /**
     * Get specific bitmap first time
     *
     * @param bitmapContext the bitmap context
     * @param color         the color
     * @param iconName      the icon Name
     * @param text          the text
     * @param size          the size
     * @return the bitmap
     */
    public static Bitmap getWidgetBitmapFor(Context bitmapContext, int color, String iconName, String text, int size) {
        Bitmap resultBitmap;
        Boolean isWatch = AppUtils2.isWatch();
        if (size == AppUtils2.defaultIconSize & isWatch) {
            size = AppUtils2.getInt("widgetssizeval", 96);
        }

        // Cached by icon name alone in widgetKeys: color, text and size shape the bitmap on the
        // first call for a name, and later calls return that bitmap whatever they pass. With
        // caching off, every call draws and resizes a new one.
        if (useBitmapCache) {
            int mBitmapIndex = widgetKeys.indexOf(iconName);
            if (mBitmapIndex == -1) // Bitmap not in the list
            {
                widgetBitmaps.add(AppUtils2.resizeBitmap(bitmapContext, AppUtils2.createWidgetBitmap(bitmapContext, color, iconName, text), size, size));
                widgetKeys.add(iconName);

                mBitmapIndex = widgetBitmaps.size() - 1;
            }
            resultBitmap = (android.graphics.Bitmap) widgetBitmaps.get(mBitmapIndex);
        } else {
            resultBitmap = AppUtils2.resizeBitmap(bitmapContext, AppUtils2.createWidgetBitmap(bitmapContext, color, iconName, text), size, size);
        }

        return resultBitmap;

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    // Connected to Google Play services: request activity updates
    @Override
    public void onConnected(Bundle bundle) {
        AppUtils2.logEvent(MyApp.appContext, logTag, "onConnected", "onConnected");

        Intent intent = new Intent(this, ActivityRecognitionService.class);
        // FLAG_UPDATE_CURRENT with request code 0 keeps a single PendingIntent for
        // ActivityRecognitionService, so a reconnect updates it instead of adding a second.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 3000L is the requested detection interval in milliseconds; results reach the service
        // through the PendingIntent.
        com.google.android.gms.location.ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(googleClient, 3000L, pendingIntent);
    }

    // Connection to Google Play services failed
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i("myapp", "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    // Connection to Google Play services suspended
    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects the same client at once; a successful reconnect calls onConnected again,
        // which requests the updates again.
        googleClient.connect();
    }

    // Sensors

    @Override
    public void onSensorChanged(SensorEvent event) {

        // The heart-rate branch takes one reading. The value is truncated to an int (72.8 becomes
        // 72), stored, and sent; then the listener is removed and HeartRateOff is sent, so each
        // startHeartRate leads to one reading before listening stops.
        if (event.sensor.getType() == Sensor.TYPE_HEART_RATE) {
            String msg = "" + (int) event.values[0];
            AppUtils2.putInt("HeartRateSensor", (int) event.values[0]);
            AppUtils2.logMessage(MyApp.logTag, "onSensorChanged TYPE_HEART_RATE msg", msg);
            AppUtils2.sendMessage("HeartRate", String.valueOf((int) event.values[0]));
            sensorManager.unregisterListener(sensorListener, heartSensor);
            AppUtils2.sendMessage("HeartRateOff", "");
            heartRequested = false;
        } else if (event.sensor.getType() == 65538) {
            String msg = "" + (int) event.values[0];
            AppUtils2.logMessage(MyApp.logTag, "onSensorChanged TYPE_HEART_RATE 2 msg", msg);

        } else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            String msg = "Count: " + (int) event.values[0];
            AppUtils2.setStepCount((int) event.values[0]);
            AppUtils2.logMessage(MyApp.logTag, "onSensorChanged TYPE_STEP_COUNTER msg", msg);
        } else if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            String msg = "Detected at " + AppUtils2.nowString();
            AppUtils2.logMessage(MyApp.logTag, "onSensorChanged TYPE_STEP_DETECTOR msg", msg);
        } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {

            lux = event.values[0];
            AppUtils2.logValue(logTag, "onSensorChanged currentLux", lux);
        } else {
            AppUtils2.logMessage(MyApp.logTag, "onSensorChanged", "Unknown sensor type");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (sensor.getType() == Sensor.TYPE_LIGHT) {
        }
    }

    /**
     * Keeps a single entry per tracked widget in the auto run list.
     *
     * @param widget the widget
     */
    public static void trackWidget(WidgetItem widget) {
        // Untracked widgets are ignored. The loop runs backwards so that removing an entry does
        // not shift entries not yet checked. Every matching entry is dropped and the new widget is
        // appended, so the latest version of a widget is at the end.
        if (widget.isTracked()) {
            for (int i = autoRunItems.size() - 1; i >= 0; i--) {
                if (((WidgetItem) autoRunItems.get(i)).matches(widget)) {
                    autoRunItems.remove(i);
                }
            }
            autoRunItems.add(widget);
        }
    }

    String label = "";


    /**
     * Update Watch Battery
     */
    public static void updateWatchBattery() {
        AppUtils2.logValue(logTag, "updateBatteryNotification FirstWatchStateReceived", AppUtils2.getBoolean("FirstWatchStateReceived", false));

        // The notification is rebuilt only when it is enabled and setWatchState has stored a first
        // watch state; & evaluates both preference reads every time.
        if (AppUtils2.getBoolean("notifinfoenabledswitch", true) & AppUtils2.getBoolean("FirstWatchStateReceived", false)) {
            buildStatusNotification();
        }
    }

    /**
     * Build Notification
     */
    public static void buildStatusNotification() {
        AppUtils2.logMessage(MyApp.logTag, "CustomNotification", "CustomNotification");

        // watchstatebatterylevel comes from setWatchState. Values -1 to -9 pick a charging
        // drawable, 0 to 9 a plain one, and the default 9 gives ric_battery_full. Example: -4
        // gives ic_battery_charging_50, and 4 gives ric_battery_50.
        int watchStatebatteryLevel = AppUtils2.getInt("watchstatebatterylevel", 9);
        AppUtils2.logValue(logTag, "CustomNotification level", watchStatebatteryLevel);
        int batteryResource = 0;

        switch (watchStatebatteryLevel) {
            case -1:
            case -2:
                batteryResource = R.drawable.ic_battery_charging_20;
                break;
            case -3:
                batteryResource = R.drawable.ic_battery_charging_30;
                break;
            case -4:
                batteryResource = R.drawable.ic_battery_charging_50;
                break;
            case -5:
                batteryResource = R.drawable.ic_battery_charging_60;
                break;
            case -6:
                batteryResource = R.drawable.ic_battery_charging_60;
                break;
            case -7:
                batteryResource = R.drawable.ic_battery_charging_80;
                break;
            case -8:
                batteryResource = R.drawable.ic_battery_charging_90;
                break;
            case -9:
                batteryResource = R.drawable.ic_battery_charging_full;
                break;

            default: // positives
                switch (watchStatebatteryLevel) {
                    case 0:
                        batteryResource = R.drawable.ric_battery_alert;
                        break;
                    case 1:
                    case 2:
                        batteryResource = R.drawable.ric_battery_20;
                        break;
                    case 3:
                        batteryResource = R.drawable.ric_battery_30;
                        break;
                    case 4:
                        batteryResource = R.drawable.ric_battery_50;
                        break;
                    case 5:
                    case 6:
                        batteryResource = R.drawable.ric_battery_60;
                        break;
                    case 7:
                        batteryResource = R.drawable.ric_battery_80;
                        break;
                    case 8:
                        batteryResource = R.drawable.ric_battery_90;
                        break;
                    case 9:
                        batteryResource = R.drawable.ric_battery_full;
                        break;
                }
                break;
        }

        // RemoteViews of the custom layout; each row below is shown or set to GONE by its own
        // preference.
        RemoteViews contentView = new RemoteViews(appContext.getPackageName(), R.layout.customnotificationsws2);

        // Tapping the notification opens PhoneActivity; FLAG_UPDATE_CURRENT with request code 0
        // reuses one PendingIntent across rebuilds.
        Intent newintent = new Intent(activeContext, PhoneActivity.class);
        newintent.putExtra("title", "the title");

        PendingIntent contentIntent = PendingIntent.getActivity(activeContext, 0, newintent, PendingIntent.FLAG_UPDATE_CURRENT);

        android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(activeContext);
        mBuilder.setSmallIcon(batteryResource);
        mBuilder.setLargeIcon(AppUtils2.getAppIcon("sws"));
        mBuilder.setContentTitle("Smart Wear Status");
        // Ongoing by default, so the user cannot swipe it away unless notifinfopermanentswitch is
        // off.
        if (AppUtils2.getBoolean("notifinfopermanentswitch", true)) {
            mBuilder.setOngoing(true);
        }
        mBuilder.setContentText(MyApp.getBatteryText());
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setContent(contentView);

        contentView.setImageViewResource(R.id.imagenotileft, R.drawable.icone);

        // Dimmed colour while not connected
        String colorCode;

        // The negative switch selects the light palette (white, or grey when disconnected) instead
        // of the dark one (black, or dark grey). colorCode tints every icon and text below except
        // the heart row.
        if (!AppUtils2.getBoolean("notifinfonegativeswitch", false)) {
            colorCode = "#000000";
            if (!AppUtils2.isConnected()) {
                colorCode = "#555555";
            }
        } else {
            colorCode = "#FFFFFF";
            if (!AppUtils2.isConnected()) {
                colorCode = "#AAAAAA";
            }
        }

        int color = Color.parseColor(colorCode);

        // update connection status
        if (AppUtils2.getBoolean("showconnection", true)) {

            // States 0, 1 and 2 pick the off, Bluetooth and Wi-Fi icons. Any other value leaves
            // the image as the layout defines it, while the row stays visible.
            int connectionMode = AppUtils2.getConnectionState();
            AppUtils2.logValue(logTag, "CustomNotification connstate", connectionMode);


            switch (connectionMode) {
                case 0:
                    contentView.setImageViewBitmap(R.id.connectionimage, AppUtils2.getTintedIcon("connectionstate_off", color));
                    break;
                case 1:
                    contentView.setImageViewBitmap(R.id.connectionimage, AppUtils2.getTintedIcon("connectionstate_bt", color));
                    break;
                case 2:
                    contentView.setImageViewBitmap(R.id.connectionimage, AppUtils2.getTintedIcon("connectionstate_wifi", color));
                    break;
            }
            contentView.setViewVisibility(R.id.rconnectionimage, View.VISIBLE);
        } else {
            contentView.setViewVisibility(R.id.rconnectionimage, View.GONE);
        }

        // update battery text
        if (AppUtils2.getBoolean("showbatt", true)) {
            // The battery row shows the small-icon drawable, tinted, next to the text of the
            // batterylevel status widget.
            WidgetItem batteryMessage = AppUtils2.getStatusWidget("batterylevel", colorCode);
            contentView.setImageViewBitmap(R.id.battimage, AppUtils2.tintBitmap(appContext, BitmapFactory.decodeResource(appContext.getResources(), batteryResource), color));

            contentView.setTextViewText(R.id.batttext, batteryMessage.getText(appContext));
            contentView.setTextColor(R.id.batttext, color);
            contentView.setViewVisibility(R.id.rbattimage, View.VISIBLE);
        } else {
            contentView.setViewVisibility(R.id.rbattimage, View.GONE);
        }

        // update ringvolume
        if (AppUtils2.getBoolean("showvolring", false)) {
            // Volume levels are stored as fractions, so "0.45" times 100 is shown as 45%.
            String ringLevel = AppUtils2.getString("WatchRinglevel", "-100");
            String ringMsg = String.valueOf((int) (Float.parseFloat(ringLevel) * 100)) + "%";

            contentView.setImageViewBitmap(R.id.ringvolimage, AppUtils2.getTintedIcon("ringvolume", color));
            contentView.setTextViewText(R.id.ringvoltext, ringMsg);
            contentView.setTextColor(R.id.ringvoltext, color);
            contentView.setViewVisibility(R.id.rringvolimage, View.VISIBLE);
        } else {
            contentView.setViewVisibility(R.id.rringvolimage, View.GONE);
        }

        // update media
        if (AppUtils2.getBoolean("showvolmedia", false)) {
            String mediaLevel = AppUtils2.getString("WatchMedialevel", "-100");
            String mediaMsg = String.valueOf((int) (Float.parseFloat(mediaLevel) * 100)) + "%";

            contentView.setImageViewBitmap(R.id.mediavolimage, AppUtils2.getTintedIcon("multimediavolume", color));
            contentView.setTextViewText(R.id.mediavoltext, mediaMsg);
            contentView.setTextColor(R.id.mediavoltext, color);
            contentView.setViewVisibility(R.id.rmediavolimage, View.VISIBLE);
        } else {
            contentView.setViewVisibility(R.id.rmediavolimage, View.GONE);
        }

        // update Alarm
        if (AppUtils2.getBoolean("showvolalarm", false)) {
            String alarmLevel = AppUtils2.getString("WatchAlarmlevel", "-100");
            String alarmMsg = String.valueOf((int) (Float.parseFloat(alarmLevel) * 100)) + "%";
            contentView.setImageViewBitmap(R.id.alarmvolimage, AppUtils2.getTintedIcon("alarmvolume", color));
            contentView.setTextViewText(R.id.alarmvoltext, alarmMsg);
            contentView.setTextColor(R.id.alarmvoltext, color);
            contentView.setViewVisibility(R.id.ralarmvolimage, View.VISIBLE);
        } else {
            contentView.setViewVisibility(R.id.ralarmvolimage, View.GONE);
        }

        // update steps
        AppUtils2.logValue(logTag, "thecolor", color);
        if (AppUtils2.getBoolean("showsteps", true)) {
            contentView.setImageViewBitmap(R.id.steps, AppUtils2.getTintedIcon("steps", color));
            contentView.setTextViewText(R.id.stepstext, String.valueOf(AppUtils2.getStepCount()));
            contentView.setTextColor(R.id.stepstext, color);
            contentView.setViewVisibility(R.id.rsteps, View.VISIBLE);
        } else {
            contentView.setViewVisibility(R.id.rsteps, View.GONE);
        }

        // update heart
        if (AppUtils2.getBoolean("showheart", true)) {


            // Dimmed colour while the heart rate sensor is not ok
            String heartColorCode;
            if (!AppUtils2.getBoolean("notifinfonegativeswitch", false)) {
                heartColorCode = "#000000";
                if (!AppUtils2.getBoolean("HeartRateSensorOk", false)) {
                    heartColorCode = "#555555";
                }
            } else {
                heartColorCode = "#FFFFFF";
                if (!AppUtils2.getBoolean("HeartRateSensorOk", false)) {
                    heartColorCode = "#AAAAAA";
                }
            }
            // The heart row has its own palette so it can be dimmed while HeartRateSensorOk is
            // false, even when the watch is connected. The value shown is the last reading
            // onSensorChanged stored, or 0 before any reading.
            int heartColor = Color.parseColor(heartColorCode);
            contentView.setViewVisibility(R.id.rheart, View.VISIBLE);
            contentView.setImageViewBitmap(R.id.heart, AppUtils2.getTintedIcon("heartempty", heartColor));
            contentView.setTextViewText(R.id.hearttext, String.valueOf(AppUtils2.getInt("HeartRateSensor", 0)));
            contentView.setTextColor(R.id.hearttext, heartColor);
            contentView.setViewVisibility(R.id.rheart, View.VISIBLE);
        } else {
            contentView.setViewVisibility(R.id.rheart, View.GONE);
        }

        // update brightness
        Boolean showLux = AppUtils2.getBoolean("showbrightness", true);
        // Hidden in theater mode. WatchBrightness uses a 0 to 255 scale turned into a percentage:
        // 128 gives 128 / 255 * 100 = 50.2, shown as 50, and the unset default 255 shows 100.
        if (!AppUtils2.getBoolean("TheaterMode", false) & showLux) {
            AppUtils2.getStatusWidget("watchluminosity", colorCode);


            contentView.setImageViewBitmap(R.id.luminosity, AppUtils2.getTintedIcon("watchluminosity", color));
            contentView.setTextViewText(R.id.luminositytext, String.valueOf((int) (AppUtils2.getInt("WatchBrightness", 255) / 255f * 100)));

            contentView.setViewVisibility(R.id.rluminosity, View.VISIBLE);
        } else {
            contentView.setViewVisibility(R.id.rluminosity, View.GONE);
        }
        contentView.setTextColor(R.id.luminositytext, color);

        // update theater mode
        if (AppUtils2.getBoolean("showtheater", true)) {
            // The theater icon appears only while theater mode is on and its row is enabled.
            if (AppUtils2.getBoolean("TheaterMode", false)) {
                contentView.setViewVisibility(R.id.rtheater, View.VISIBLE);
                contentView.setImageViewBitmap(R.id.theater, AppUtils2.getTintedIcon("theater mode", color));
            } else {
                contentView.setViewVisibility(R.id.rtheater, View.GONE);
            }
        } else {
            contentView.setViewVisibility(R.id.rtheater, View.GONE);
        }

        // update timeleft

        if (AppUtils2.getBoolean("showtimeleft", true)) {
            contentView.setImageViewBitmap(R.id.timeleft, AppUtils2.getStatusWidget("batttimeleft", colorCode).getBitmap(appContext));
            contentView.setImageViewBitmap(R.id.timeleftbatt, AppUtils2.getStatusWidget("batterylevel", colorCode).getBitmap(appContext));

            // The two lines come from the battery observer. A watch battery level of -100 hides
            // the row, an empty first line shows the loading icon, and otherwise both lines are
            // shown joined by a newline.
            String part1 = MyApp.getBatteryObserver().getFirstLine();
            String part2 = MyApp.getBatteryObserver().getSecondLine();
            String timeLeftStr = part1 + "\n" + part2;
            AppUtils2.logMessage(logTag, "part1", part1);
            AppUtils2.logMessage(logTag, "part2", part2);

            AppUtils2.logValue(logTag, "H.getWatchBatteryLevel()", AppUtils2.getWatchBatteryLevel());
            AppUtils2.logValue(logTag, "H.getWatchBatteryLevel()2", AppUtils2.getWatchBatteryLevel() == -100);

            if (AppUtils2.getWatchBatteryLevel() == -100) {

                AppUtils2.logMessage(logTag, "test", "test");

                contentView.setViewVisibility(R.id.rbatttimeleft, View.GONE);
            } else {

                if (part1.equals("")) {
                    contentView.setViewVisibility(R.id.rbatttimeleft, View.VISIBLE);
                    contentView.setViewVisibility(R.id.waiting, View.VISIBLE);
                    contentView.setViewVisibility(R.id.timelefttext, View.GONE);

                    contentView.setImageViewBitmap(R.id.waiting, AppUtils2.getTintedIcon("loading", color));
                    contentView.setTextViewText(R.id.timelefttext, "");

                } else {
                    contentView.setViewVisibility(R.id.rbatttimeleft, View.VISIBLE);
                    contentView.setViewVisibility(R.id.waiting, View.GONE);
                    contentView.setViewVisibility(R.id.timelefttext, View.VISIBLE);

                    contentView.setTextViewText(R.id.timelefttext, timeLeftStr);
                    contentView.setTextColor(R.id.timelefttext, color);
                }

            }
        } else {
            contentView.setViewVisibility(R.id.rbatttimeleft, View.GONE);

        }

        Boolean showAppName = !AppUtils2.getBoolean("hideappnameswitch", false);
        // update AppName
        if (showAppName) {
            contentView.setTextViewText(R.id.title, "Smart Wear Status");
            contentView.setViewVisibility(R.id.title, View.VISIBLE);
        } else {
            contentView.setViewVisibility(R.id.title, View.GONE);
        }

        // Posted with id 0, the same id showSimpleNotification uses, so each replaces the other.
        NotificationManager notificationManager = (NotificationManager) MyApp.appContext.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(0, mBuilder.build());
        // checkIfNeedToUpdateNotif asks the watch for a new state once this is stale
        lastNotifTime = AppUtils2.now();

    }


    public static void cancelAllNotifications() {
        // Cancels every notification this app has posted, including the status notification.
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    public static void checkIfNeedToUpdateNotif() {
        Long delta = AppUtils2.now() - lastNotifTime;
        AppUtils2.logValue(logTag, "checkIfNeedToUpdateNotif delai", delta);

        // A request goes out only when the last status notification is older than
        // AppUtils2.notifUpdateInterval. buildStatusNotification resets lastNotifTime, so requests
        // stop until it goes stale again.
        if (delta > AppUtils2.notifUpdateInterval) {
            AppUtils2.requestStatusUpdate();
        }

    }

    public static void setWatchState(String data) {
        AppUtils2.logMessage(logTag, "setOnetimeTimer", "setOnetimeTimer");
        // Each state string gets a new observer that replaces the old one.
        batteryObserver = new BatteryObserver(data);
        AppUtils2.logMessage(logTag, "setBatteryObserver batteryObserver.get(\"WatchIconState\")", batteryObserver.get("WatchIconState"));

        // WatchIconState has to be numeric: otherwise parseInt throws NumberFormatException and
        // nothing after it is stored. WatchBattLevel is stored only when present, so an empty
        // value keeps the previous one.
        AppUtils2.putInt("watchstatebatterylevel", Integer.parseInt(batteryObserver.get("WatchIconState")));
        AppUtils2.putString("watchtextbatterylevel", batteryObserver.get("WatchIconText"));


        if (!batteryObserver.get("WatchBattLevel").equals("")) {
            AppUtils2.putInt("WatchBattLevel", Integer.parseInt(batteryObserver.get("WatchBattLevel")));
        }
        // Keys copied into preferences are removed, so the observer keeps only the remaining
        // entries.
        batteryObserver.remove("WatchIconText");
        batteryObserver.remove("WatchIconState");
        batteryObserver.remove("WatchBattLevel");
        // the watch's volumes and theater mode go under the names the status screen reads
        for (String key : new String[] {"WatchRinglevel", "WatchMedialevel", "WatchAlarmlevel"}) {
            if (!batteryObserver.get(key).equals("")) {
                AppUtils2.putString(key, batteryObserver.get(key));
            }
            batteryObserver.remove(key);
        }
        if (!batteryObserver.get("TheaterMode").equals("")) {
            // Only the exact text true stores theater mode as on; any other non-empty value stores
            // off.
            AppUtils2.putBoolean("TheaterMode", batteryObserver.get("TheaterMode").equals("true"));
        }
        batteryObserver.remove("TheaterMode");
        // the status screen and the notification wait for this first watch state
        AppUtils2.putBoolean("FirstWatchStateReceived", true);

        // With FirstWatchStateReceived now set, updateWatchBattery rebuilds the notification, and
        // PhoneActivity is told to refresh its status.
        updateWatchBattery();
        AppUtils2.notifyActivity("PhoneActivity", "updatewearstatus");
    }

    public static void ensureBatteryObserver() {
        AppUtils2.logMessage(logTag, "setOnetimeTimer", "setOnetimeTimer");
        // Creates an empty observer only when none exists, so state stored by setWatchState is
        // never overwritten here.
        if (batteryObserver == null) {
            batteryObserver = new BatteryObserver();
        }
    }

    public static BatteryObserver getBatteryObserver() {
        // Never returns null: a missing observer is created empty first.
        if (batteryObserver == null) {
            ensureBatteryObserver();
        }

        return batteryObserver;
    }

    public static String getBatteryText() {

        // Same lazy creation, so buildStatusNotification can run before any watch state has
        // arrived.
        if (batteryObserver == null) {
            ensureBatteryObserver();
        }
        return batteryObserver.getSummary();
    }

    public static void updateBatteryObserver() {
        AppUtils2.logMessage(logTag, "updateBatteryObserver", "updateBatteryObserver");
        // Does nothing until an observer exists; it does not create one.
        if (batteryObserver != null) {
            batteryObserver.update();
        }

    }

    private void registerSensors() {
        // Get an instance of the SensorManager
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // Vendor heart beat sensor, looked up but not registered
        sensorManager.getDefaultSensor(65538);
        Sensor mStepsCount = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor mStepsDetect = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);

        // Registers this instance for step counting and step detection at SENSOR_DELAY_NORMAL.
        // Nothing in this class unregisters these two listeners.
        sensorManager.registerListener(this, mStepsCount,
                sensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, mStepsDetect,
                sensorManager.SENSOR_DELAY_NORMAL);
    }

    public static void startHeartRate() {
        AppUtils2.logValue(logTag, "getheart", AppUtils2.getBoolean("showheart", true));

        Boolean needHeart = AppUtils2.getBoolean("showheart", true);

        // Starts only when heart rate is not blocked, the heart row is enabled and the watch is
        // connected; & evaluates all three checks.
        if (!AppUtils2.isHeartRateBlocked(appContext) & needHeart & AppUtils2.isConnected()) {

            if (sensorManager == null) {
                sensorManager = (SensorManager) appContext.getSystemService(SENSOR_SERVICE);
            }

            if (heartSensor == null) {
                heartSensor = sensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
            }

            // Each call registers again and schedules a new 30000 ms timeout; onSensorChanged
            // unregisters after the first reading.
            sensorManager.registerListener(sensorListener, heartSensor, sensorManager.SENSOR_DELAY_NORMAL);
            heartRequested = true;
            heartStarted = true;
            // The start time becomes the tag of this request's timeout, and any later call
            // overwrites heartTag.
            MyApp.heartTag = AppUtils2.nowString();

            Handler handler = new Handler();
            handler.postDelayed(new HeartRateTimeout(MyApp.heartTag), 30000L); // shut off after 30s
        }

    }

    public static void addChannelSession(NotificationItem channel) {
        // Appends, then writes the whole list back with saveSessions on every call.
        channelSessions.add(channel);
        AppUtils2.saveSessions(channelSessions);
    }

    public static void updateChannel(ArgSet updateItem) {
        NotificationItem channel = null;
        String messageID = updateItem.get("notifref");

        // Scans from the end and takes only the first match, which is the most recently added
        // session with that notifref. It is removed here and added again at the end after the
        // update; older duplicates stay untouched.
        for (int j = channelSessions.size() - 1; j >= 0; j--) {
            if (channel == null) {
                if (((NotificationItem) channelSessions.get(j)).getRef().equals(messageID)) {
                    channel = (NotificationItem) channelSessions.get(j);
                    channelSessions.remove(j);
                }
            }
        }

        if (channel != null) {
            // Only playstatus changes a session, through updatePlayStatus or, for read-aloud
            // updates, updateReadAloud; other update types move the session to the end unchanged.
            switch (updateItem.get("updatetype")) {
                case "playstatus":
                    if (!updateItem.getBoolean("isReadAloud")) {
                        channel.updatePlayStatus(updateItem);
                    } else {
                        channel.updateReadAloud(updateItem);
                    }

                    break;
            }
            channelSessions.add(channel);
        }
        // The list is saved even when no session matched.
        AppUtils2.saveSessions(channelSessions);
    }

    public static void testHourlyBeep() {
        String notifString = AppUtils2.readString("AllNotifsList");
        // A plain substring test on the stored AllNotifsList text: the timer is set when
        // hourlybeep appears anywhere in it and cancelled otherwise.
        Boolean hourly = notifString.contains("hourlybeep");
        AppUtils2.logValue(logTag, "testHourlyBeep notifs.contains(\"hourlybeep\")", hourly);

        if (hourly) {
            setHourlyTimer();
        } else {
            cancelHourlyTimer();
        }
    }

    public static void setHourlyTimer() {
        AppUtils2.logMessage(logTag, "setHourlyTimer", "setHourlyTimer");
        if (hourlyReceiver == null) {
            hourlyReceiver = new HourlyReceiver();
        }
        hourlyReceiver.schedule(appContext);
    }

    public static void cancelHourlyTimer() {
        AppUtils2.logMessage(logTag, "CancelHourlyTimer", "CancelHourlyTimer");
        if (hourlyReceiver == null) {
            hourlyReceiver = new HourlyReceiver();
        }
        hourlyReceiver.cancel(appContext);
    }

    public static void logZenModeState() {
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        Integer savedRinger = AppUtils2.getInt("RingerMode", 0);
        int newRinger = am.getRingerMode();
        // A change in ringer mode stores the new mode and syncs both RingerMode and ZenModeState
        // with AppUtils2.syncSetting; an unchanged ringer mode sends nothing here.
        if (savedRinger != newRinger) {
            AppUtils2.putInt("RingerMode", am.getRingerMode());
            AppUtils2.syncSetting("Int", "RingerMode");
            AppUtils2.syncSetting("Int", "ZenModeState");
        }

        int mode = -1;

        try {
            // A missing "zen_mode" setting throws SettingNotFoundException; mode then stays -1 and
            // is neither saved nor synced.
            mode = Settings.Global.getInt(appContext.getContentResolver(), "zen_mode");
            Integer savedZenMode = AppUtils2.getInt("ZenModeState", 0);

            // The zen mode is synced only when it differs from the stored one, which reads as 0
            // when unset.
            if (!savedZenMode.equals(mode)) {
                AppUtils2.putInt("ZenModeState", mode);
                AppUtils2.syncSetting("Int", "ZenModeState");
            }
            AppUtils2.logValue(logTag, "logZenModeState mode", mode);

            // The setting is read a second time for the log line; values 0 to 3 have names, and
            // other values log nothing.
            switch (Settings.Global.getInt(appContext.getContentResolver(), "zen_mode")) {
                case 0:
                    AppUtils2.logMessage(logTag, "logZenModeState", "OFF");
                    break;
                case 1:
                    AppUtils2.logMessage(logTag, "logZenModeState", "ON");
                    break;
                case 2:
                    AppUtils2.logMessage(logTag, "logZenModeState", "ON - Total Silence");
                    break;
                case 3:
                    AppUtils2.logMessage(logTag, "logZenModeState", "ON - Alarms Only");
                    break;
            }
        } catch (Settings.SettingNotFoundException e) {
            AppUtils2.logMessage(logTag, "logZenModeState", "error");
            e.printStackTrace();
        }


    }

    private long lastEventTime = 0;


    long timeZ = 0;
    long timeAa = 0;
    long timeAb = 0;
    long timeAc = 0;


    public static void showSimpleNotification(String theText) {
        Intent intent = new Intent(activeContext, PhoneActivity.class);
        // The current time cast to int serves as the request code, so separate calls rarely share
        // a PendingIntent; flags 0 leaves an existing PendingIntent with the same code unchanged.
        PendingIntent pendingIntent = PendingIntent.getActivity(activeContext, (int) System.currentTimeMillis(), intent, 0);

        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(activeContext);
        builder.setContentTitle("Smart Wear Notification");
        builder.setContentText(theText);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();

        NotificationManager notificationManager = (NotificationManager) MyApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Same id 0 as the status notification, so this replaces it, and the next
        // buildStatusNotification replaces this in turn.
        notificationManager.notify(0, notification);
    }

    static NotifSettings currentSound;
    public static PlaybackWatcher shortcutItem;

    /**
     * Initiate TTS.
     *
     * @param status the status
     */

    @Override
    public void onInit(int status) {
        AppUtils2.logValue(logTag, "onInit status", status);

        // The utterance listener is attached only on SUCCESS; after a failure tts has no progress
        // listener.
        if (status == TextToSpeech.SUCCESS) {
            tts.setOnUtteranceProgressListener(new TtsListener(this));
        } else {
            Log.e("MainActivity", "Initilization Failed!");
        }
    }

    /**
     * Toggle sound.
     */
    public static void togglePlaySound() {
        try {
            // Pauses a playing player and resumes a paused one; with no player it does nothing,
            // and any exception is logged rather than thrown.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }

            }
        } catch (Exception e) {
            AppUtils2.logMessage(logTag, "togglePlaySound Exception", e.toString());
        }
    }

    /**
     * Stop the media player.
     */
    public static void stopPlaySound() {
        try {
            if (mediaPlayer != null) {
                // Stops without releasing, so mediaPlayer stays non-null.
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            AppUtils2.logMessage(logTag, "togglePlaySound Exception", e.toString());
        }
    }

    /**
     * Speak if needed.
     */
    public static void speakIfNeeded() {

        AppUtils2.logValue(logTag, "speekIfNeeded itemSoundList.size()", soundQueue.size());

        // Takes only the head of soundQueue. The item starts on a worker thread, soundBusy is set,
        // the isplayingSoundset time is marked for the staleness check in addSoundToQueue, and the
        // item leaves the queue. An empty queue does nothing, and the rest of the queue waits for
        // a later call.
        if (soundQueue.size() > 0) {
            currentSound = (NotifSettings) soundQueue.get(0);

            playItemSound(currentSound);

            soundBusy = true;
            AppUtils2.markTime(appContext, "isplayingSoundset");
            soundQueue.remove(0);

            AppUtils2.updateSoundStatus(currentSound, "playstatus", "Start Playing");
        }

    }

    public static void setNotifVolume(int theVol) {
        AppUtils2.logValue(logTag, "setNotifVolume vol", theVol);
        AppUtils2.saveStreamVolume(appContext, AudioManager.STREAM_MUSIC, "Save");
        // theVol is on a 0 to 10 scale of the maximum. With a maximum of 15, theVol 10 gives 15
        // and theVol 5 gives 7.5, cast down to 7. The current music volume is saved under Save
        // first.
        int newVol = (int) ((float) AppUtils2.getMaxVolume() * theVol / 10.0f);
        AppUtils2.setStreamVolume(AudioManager.STREAM_MUSIC, newVol);
    }

    /**
     * Play sound for a specific item.
     *
     * @param item the item
     */
    public static void playItemSound(NotifSettings item) {
        AppUtils2.logMessage(MyApp.logTag, "playItemSound item.getValue()", item.getValue());

        // Each call starts its own thread running SoundItemRunner, so the caller returns at once;
        // soundThread keeps only the newest thread.
        soundThread = new Thread(new SoundItemRunner(item));
        soundThread.start();

    }

    /**
     * Speak something out.
     *
     * @param text   the text
     * @param bypass the bypass
     */
    public static void speakOut(String text, Boolean bypass) {
        AppUtils2.logMessage(MyApp.logTag, "speakOut text", text);

        Boolean muted = AppUtils2.isMuted();

        // | evaluates both sides; speech goes ahead when the device is not muted or when bypass is
        // set.
        if (!muted | bypass) {
            // Rate and pitch are stored as percentages: 150 becomes 1.5, one and a half times the
            // normal rate, and 100 gives the normal 1.0.
            float speechRate = (float) AppUtils2.getSpeechRate() / 100.0f;
            tts.setSpeechRate(speechRate);

            float pitch = (float) AppUtils2.getSpeechPitch() / 100.0f;
            tts.setPitch(pitch);

            HashMap<String, String> speakHashMap = new HashMap<String, String>();
            // The utterance id MessageId tags these utterances for the progress listener set in
            // onInit.
            speakHashMap.put("utteranceId", "MessageId");

            // QUEUE_ADD appends to whatever is being spoken instead of interrupting it.
            tts.speak(text, TextToSpeech.QUEUE_ADD, speakHashMap);
        }
    }

    /**
     * Speak a notification session out.
     *
     * @param channel the session
     * @param bypass  the bypass
     */
    public static void speakChannel(NotificationItem channel, Boolean bypass) {

        Boolean muted = AppUtils2.isMuted();

        if (!muted | bypass) {

            // Uses the four-argument speak with no parameters and no utterance id, and sets no
            // rate or pitch itself, so tts keeps whatever speakOut set last.
            tts.speak(channel.getSpeechText(), TextToSpeech.QUEUE_ADD, null, null);
            Handler handler = new Handler();
            // The SpeechRunner for the session runs 1000 ms later on this thread's Looper.
            handler.postDelayed(new SpeechRunner(channel), 1000);
        }
    }

    /**
     * Called when a sound finished playing.
     */
    public static void onPlayFinished() {
        AppUtils2.logMessage(MyApp.logTag, "playFinished", "playFinished");

        // Clears the busy flag and the current sound, then tells shortcutItem when one is set; it
        // does not start the next queued sound.
        soundBusy = false;
        currentSound = null;

        if (shortcutItem != null) {
            shortcutItem.onPlayFinished();
        }

    }

    /**
     * Play file asset.
     *
     * @param path   the path
     * @param bypass the bypass
     */
    public static void playAssetSound(String path, Boolean bypass) {
        AppUtils2.logMessage(MyApp.logTag, "PlayAssetSound file", path);

        // The music stream volume is saved and raised to the maximum through setNotifVolume(10),
        // whether or not the sound then plays.
        setNotifVolume(10);


        Boolean muted = AppUtils2.isMuted();

        if (!muted | bypass) {
            soundBusy = true;


            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }

                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(new SoundCompletionListener());

                if (path.contains("WhatsApp Voice Notes")) { // special case for WhatsApp voice notes
                    AppUtils2.logMessage(MyApp.logTag, "PlayAssetSound", "WhatsApp");

                    String fileUrl = "file:/" + path;
                    AppUtils2.logMessage(MyApp.logTag, "WhatsApp file2", fileUrl);
                    mediaPlayer.setDataSource(fileUrl);

                } else {
                    if (path.startsWith("notifsounds/")) { // bundled asset
                        AssetFileDescriptor afd = appContext.getAssets().openFd(path);
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                    } else {
                        // Other names are resolved by concatenating the external storage
                        // directory, the soundspath string resource and the path with no separator
                        // added, so soundspath has to supply the slashes.
                        String basePath = AppUtils2.getResString(R.string.soundspath);
                        String finalPath = Environment.getExternalStorageDirectory() + basePath + path;
                        AppUtils2.logMessage(MyApp.logTag, "PlayAssetSound filePath", finalPath);

                        mediaPlayer.setDataSource(finalPath);
                    }
                }


                // prepare() loads synchronously on the calling thread; any exception in this block
                // is printed and the sound is skipped.
                mediaPlayer.prepare();
                mediaPlayer.setVolume(1f, 1f);
                mediaPlayer.setLooping(false);
                mediaPlayer.start();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
