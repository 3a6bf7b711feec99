/*
 * Robolectric tests for WearActivity, the FirstLaunch wait screen, and the services and receivers
 * that react to system events. Device installs sensors and the hourly beep in the stored
 * notifications before MyApp starts, so startup arms the alarm and registers the listeners. setUp
 * clears the static state that would otherwise carry over: the LocalBroadcastManager singleton,
 * MyApp's sensor fields and lastNotifTime, and the sent-message list. It also runs
 * SendMessageService, whose thread hands out the messages that waitForSent and sentTo look for.
 * Commands reach the screen through AppUtils2.notifyActivity, and each one is followed by idling
 * the main looper so that it is handled.
 */
package com.ralnerel.sws2.smartwearapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcelable;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.ralnerel.sws2.link.Receivers.ActivityRecognitionService;
import com.ralnerel.sws2.link.Receivers.ScreenOnOffService;
import com.ralnerel.sws2.link.Receivers.SendMessageService;
import com.ralnerel.sws2.link.data.BatteryObserver;
import com.ralnerel.sws2.link.data.NotifSettings;
import com.ralnerel.sws2.link.dialog.BrightnessDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The watch status screen and its commands, the first-launch wait screen, and the system events:
 * screen on/off, the hourly alarm, sensors, activity recognition, Wi-Fi and boot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WatchEventsTest.Device.class)
public class WatchEventsTest {

    /** MyApp on a device with a step counter, a heart-rate sensor and a compass, whose stored notifications include the hourly beep. */
    public static class Device extends MyApp {
        @Override
        public void onCreate() {
            // Sensors are added before super.onCreate(), so MyApp finds them while it starts up.
            ShadowSensorManager sensors = shadowOf((SensorManager) getSystemService(SENSOR_SERVICE));
            for (int type : new int[]{Sensor.TYPE_STEP_COUNTER, Sensor.TYPE_HEART_RATE, Sensor.TYPE_ORIENTATION}) {
                sensors.addSensor(ShadowSensor.newInstance(type));
            }
            // With "hourlybeep" in AllNotifsList, startup arms the hourly alarm that
            // hourlyAlarmIsArmedAtStartBeepsAndReArms checks.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("AllNotifsList", "hourlybeep").commit();
            super.onCreate();
        }
    }

    /**
     * WALKING is the 7 expected in the sent path "CurrentUserActivity/7$".
     */
    static final int STILL = 3, WALKING = 7; // DetectedActivity types

    MyApp app;
    SharedPreferences prefs;
    /**
     * Set by openWear and ended in tearDown; it stays null in tests that never open the screen.
     */
    ActivityController<WearActivity> wear;

    @Before
    public void setUp() throws Exception {
        // a new process: LocalBroadcastManager's singleton would still hold an earlier test's
        // application (it hands that context to every receiver) and its receivers
        java.lang.reflect.Field single = LocalBroadcastManager.class.getDeclaredField("mInstance");
        single.setAccessible(true);
        // Nulling the static field makes the next getInstance build a manager for this test's
        // application.
        single.set(null, null);
        app = (MyApp) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Settings.Global.putInt(app.getContentResolver(), "zen_mode", 0);
        // a new process: no heart-rate reading cached from an earlier one
        MyApp.sensorManager = null;
        MyApp.heartSensor = null;
        // Reset to 0 so every test starts from the same value;
        // phoneScreenOffAsksAgainOnlyOnceItsStatusIsAMinuteOld moves it back by 61000 ms.
        MyApp.lastNotifTime = 0L;
        // Emptied so that waitForSent only matches messages sent during this test.
        Wearable.sentMessages.clear();
        // Throws an AssertionError when MyApp's startup did not start SendMessageService, so every
        // test relies on that start.
        runService(SendMessageService.class);
    }

    @After
    public void tearDown() {
        if (wear != null) {
            // Takes the screen opened by openWear through pause, stop and destroy.
            wear.pause().stop().destroy();
        }
    }

    // ---------------------------------------------------------------- watch status screen

    @Test
    public void wearStatusScreenShowsTheRowsAndItsBrightnessIconOpensTheDialog() {
        // Stored before openWear, so the screen shows these values when it is set up.
        prefs.edit().putInt("WatchBrightness", 128).putInt("stepcount", 1234).putInt("HeartRateSensor", 71).commit();
        WearActivity screen = openWear();

        assertEquals("50%", text(screen, R.id.luminositytext));
        assertEquals("1234", text(screen, R.id.stepstext));
        assertEquals("71", text(screen, R.id.hearttext));
        assertFalse(text(screen, R.id.timelefttext).isEmpty());
        assertTrue(prefs.getBoolean("wearactivityshown", false));

        screen.findViewById(R.id.luminosity).performClick();
        // Showing a dialog fragment commits a transaction that has not run yet; without this call
        // the lookup below would find nothing.
        screen.getFragmentManager().executePendingTransactions();
        assertTrue(screen.getFragmentManager().findFragmentByTag("") instanceof BrightnessDialog);
    }

    @Test
    public void wearCommandsSetTheIconsAndSendText() throws Exception {
        WearActivity screen = openWear();
        // One command per icon; the checks below expect a drawable on both the top and the bottom
        // image.
        wearCommand("updateIcone");
        wearCommand("setAloudIcone");
        assertNotNull(((ImageView) screen.findViewById(R.id.topimage)).getDrawable());
        assertNotNull(((ImageView) screen.findViewById(R.id.bottomimage)).getDrawable());

        // The "Send" command carries "ping" as its data. The screen passes it on, and it goes out
        // as "ping$0" to Wearable.NODE's id.
        AppUtils2.notifyActivityWithData("WearActivity", "Send", "Data", "ping");
        assertTrue(waitForSent("ping$0"));
        assertEquals(Wearable.NODE.getId(), sentTo("ping$0"));
    }

    @Test
    public void wearExitSlidesOutTowardsTheHotZoneAndExit2Finishes() {
        // With hot zone "2", the exit below is expected to use the left slide animations.
        prefs.edit().putString("hotzonepref", "2").commit();
        WearActivity screen = openWear();
        // "exit" sets mustexit and clears wearactivityshown but does not finish the screen; only
        // "exit2" finishes it.
        wearCommand("exit");
        assertEquals(R.anim.left_slide_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.left_slide_out, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
        assertTrue(prefs.getBoolean("mustexit", false));
        assertFalse(prefs.getBoolean("wearactivityshown", true));
        assertFalse(screen.isFinishing());

        wearCommand("exit2");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wearStayOnHoldsTheScreenUntilReleased() {
        WearActivity screen = openWear();
        wearCommand("STAYON");
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // a second STAYON keeps the lock held, one STAYONOFF lets it go and a second is harmless
        wearCommand("STAYON");
        wearCommand("STAYONOFF");
        assertFalse(lock.isHeld());
        // getLatestWakeLock returns the most recently created lock, so this checks that no newer
        // lock was left held.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        wearCommand("STAYONOFF");

        // With hot zone "3", STAYONOFFONCE is expected to release the lock and use the up slide
        // animation.
        prefs.edit().putString("hotzonepref", "3").commit();
        wearCommand("STAYON");
        wearCommand("STAYONOFFONCE");
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(R.anim.up_slide_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void wearCompassIsReadBetweenGpsOnAndGpsOff() {
        WearActivity screen = openWear();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor compass = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        wearCommand("GPSON");
        assertTrue(shadowOf(sensors).hasListener(screen, compass));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, new float[]{359.7f, 0, 0}).build(), compass);
        // 359.7 is stored as 359, so the value is truncated; rounding would give 360.
        assertEquals(359, prefs.getInt("compassvalue", -1));

        wearCommand("GPSOFF");
        // hasListener without a sensor argument checks that the screen has no sensor listener left
        // at all.
        assertFalse(shadowOf(sensors).hasListener(screen));
    }

    @Test
    public void wearStartServicesOpensLaunchServicesActivity() {
        openWear();
        wearCommand("startservices");
        assertEquals(LaunchServicesActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- first launch

    @Test
    public void firstLaunchWaitsUntilThePhoneAnswersTheStart() throws Exception {
        // The device must be a watch before the listener is created.
        watch();
        DataLayerListenerService listener = Robolectric.buildService(DataLayerListenerService.class).create().get();
        // "/start$0" opens FirstLaunch; the test then builds the activity from the intent that was
        // started.
        listener.onMessageReceived(new MessageEvent(Wearable.NODE.getId(), "/start$0"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FirstLaunch.class.getName(), opened.getComponent().getClassName());
        FirstLaunch screen = Robolectric.buildActivity(FirstLaunch.class, opened).setup().get();
        assertEquals(app.getString(R.string.duringinstall), text(screen, R.id.texttip2));
        assertNotNull(((ImageView) screen.findViewById(R.id.imageView1)).getDrawable());

        listener.onMessageReceived(new MessageEvent(Wearable.NODE.getId(), "WidgetGroupList/$1"));
        // Idling runs the work the reply posted, and that work finishes the wait screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void firstLaunchIgnoresBackAndClosesAtItsDelayedCheckOnceReady() {
        watch();
        FirstLaunch screen = Robolectric.buildActivity(FirstLaunch.class).setup().get();
        // Back is consumed (true is returned), and without firstlaunchdone, 5 seconds of looper
        // time pass without the screen closing.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(screen.isFinishing());

        screen = Robolectric.buildActivity(FirstLaunch.class).setup().get();
        // The flag is committed after setup, so it is the delayed check, run by advancing the
        // looper 5 s, that sees it and finishes the screen.
        prefs.edit().putBoolean("firstlaunchdone", true).commit();
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
    }

    // ---------------------------------------------------------------- screen on and off

    @Test
    public void phoneScreenOffSyncsRingerAndZenModeAndAsksTheWatchForItsStatus() throws Exception {
        // ScreenOnOffService is created and started before the broadcast is sent.
        runService(ScreenOnOffService.class);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        Settings.Global.putInt(app.getContentResolver(), "zen_mode", 1);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        // The ringer mode and the zen_mode value set above are copied into preferences, and both
        // requests are sent to the other side.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, prefs.getInt("RingerMode", -1));
        assertEquals(1, prefs.getInt("ZenModeState", -1));
        assertTrue(waitForSent("requestwatchstate/"));
        assertTrue(waitForSent("curpref/"));
        assertFalse(MyApp.screenOn);
    }

    @Test
    public void phoneScreenOffAsksAgainOnlyOnceItsStatusIsAMinuteOld() throws Exception {
        runService(ScreenOnOffService.class);
        BatteryObserver state = new BatteryObserver();
        state.put("WatchIconState", "5");
        state.put("WatchIconText", "50%");
        state.put("WatchBattLevel", "50");
        Robolectric.buildService(DataLayerListenerService.class).create().get()
                .onMessageReceived(new MessageEvent(Wearable.NODE.getId(), "WatchState/" + state.toJsonString() + "$0"));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // false only after waitForSent has tried for about 3 s.
        assertFalse(waitForSent("requestwatchstate/"));
        // Moving lastNotifTime back by 61000 ms makes the stored status more than a minute old
        // without changing the clock.
        MyApp.lastNotifTime -= 61000; // a minute later (the app reads the wall clock)
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(waitForSent("requestwatchstate/"));
    }

    @Test
    public void watchScreenOffPlaysTheSoundHeldWhileTheScreenWasOn() throws Exception {
        watch();
        runService(ScreenOnOffService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MyApp.screenOn);
        // With ambient waiting on and a long spoken message, the sound is held in soundQueue
        // instead of being played.
        AppUtils2.setWaitAmbient(true);
        NotifSettings speech = new NotifSettings();
        speech.setSpeech();
        speech.setValue("a message long enough to wait");
        // Cleared so that the size checked next counts only this message.
        MyApp.soundQueue.clear();
        Robolectric.buildService(DataLayerListenerService.class).create().get()
                .onMessageReceived(new MessageEvent(Wearable.NODE.getId(), "NotifSettings/" + speech.serialize() + "$0"));
        assertEquals(1, MyApp.soundQueue.size());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Turning the screen off empties the queue, playing the sound that was held.
        assertTrue(MyApp.soundQueue.isEmpty());
    }

    // ---------------------------------------------------------------- hourly beep

    @Test
    public void hourlyAlarmIsArmedAtStartBeepsAndReArms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        long wait = alarm.triggerAtTime - System.currentTimeMillis();
        // Armed at startup to go off within the next hour: more than 0 and at most 3600000 ms from
        // now.
        assertTrue(wait > 0 && wait <= 3600000);

        // Gives every media source a duration of 1000 ms, so the tone can be prepared and started
        // under ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("hourlybeep", false));
        // the beep is heard: the bundled tone plays
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MyApp.mediaPlayer).getState());
        // Firing removes the alarm; it is armed again only after the 10 minutes of looper time
        // below.
        assertNull(alarms.peekNextScheduledAlarm());

        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MINUTES);
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void hourlyAlarmStopsOnceTheBeepLeavesTheNotificationsOrIsSwitchedOff() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // With the beep removed from the notifications, the alarm still beeps once but is not
        // armed again.
        prefs.edit().putString("AllNotifsList", "").commit();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MINUTES);
        assertTrue(prefs.getBoolean("hourlybeep", false));
        assertNull(alarms.peekNextScheduledAlarm());

        prefs.edit().putBoolean("hourlybeep", false).putBoolean("hourlybeepenabled", false)
                .putString("AllNotifsList", "hourlybeep").commit();
        // testHourlyBeep arms the alarm again. With hourlybeepenabled false, it then goes off
        // without beeping and is not armed again.
        MyApp.testHourlyBeep();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MINUTES);
        assertFalse(prefs.getBoolean("hourlybeep", false));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    // ---------------------------------------------------------------- sensors

    @Test
    public void phoneAskingForTheWatchStatusGetsOneHeartRateReading() throws Exception {
        watch();
        DataLayerListenerService listener = Robolectric.buildService(DataLayerListenerService.class).create().get();
        // A status request from the phone starts one heart-rate reading, with the listener
        // registered under the application.
        listener.onMessageReceived(new MessageEvent(Wearable.NODE.getId(), "requestwatchstate$0"));
        shadowOf(Looper.getMainLooper()).idle();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor heart = sensors.getDefaultSensor(Sensor.TYPE_HEART_RATE);
        assertTrue(shadowOf(sensors).hasListener(app, heart));

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(heart, new float[]{72.6f}).build(), heart);
        // 72.6 is stored as 72. One reading unregisters the listener and sends the reading, the
        // off notice and the watch status, in that order of checks.
        assertEquals(72, prefs.getInt("HeartRateSensor", 0));
        assertFalse(shadowOf(sensors).hasListener(app, heart));
        assertTrue(waitForSent("HeartRate/72$"));
        assertTrue(waitForSent("HeartRateOff/$"));
        assertTrue(waitForSent("WatchState/"));
    }

    @Test
    public void heartRateReadingGivesUpAfterThirtySeconds() {
        watch();
        // A reading starts only while isconnected is true, as the end of this test shows.
        prefs.edit().putBoolean("isconnected", true).commit();
        MyApp.startHeartRate();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor heart = sensors.getDefaultSensor(Sensor.TYPE_HEART_RATE);
        // The listener is still there at 29 s; at 30 s it is removed and HeartRate is stored as
        // "-1".
        ShadowLooper.idleMainLooper(29, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(shadowOf(sensors).hasListener(app, heart));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(shadowOf(sensors).hasListener(app, heart));
        assertEquals("-1", prefs.getString("HeartRate", ""));

        // no reading is started without a connection to the phone
        prefs.edit().putBoolean("isconnected", false).commit();
        MyApp.startHeartRate();
        assertFalse(shadowOf(sensors).hasListener(app, heart));
    }

    @Test
    public void stepCounterIsStoredAndShownOnTheWatchScreen() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor steps = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(steps, new float[]{4321f}).build(), steps);
        // The listener registered at startup stores the step count in preferences.
        assertEquals(4321, prefs.getInt("stepcount", 0));
        assertEquals("4321", text(openWear(), R.id.stepstext));

        // The first screen is ended before openWear replaces the field that tearDown uses.
        wear.pause().stop().destroy();
        prefs.edit().putBoolean("showsteps", false).commit();
        // With showsteps false, the steps row shows the offoff string instead of the count.
        assertEquals(app.getString(R.string.offoff), text(openWear(), R.id.stepstext));
    }

    // ---------------------------------------------------------------- activity recognition

    @Test
    public void activityRecognitionKeepsAndReportsTheMostProbableActivity() throws Exception {
        assertTrue(AppUtils.isApiConnected(app));
        // The 80% WALKING result is the most probable one, so it is stored and sent as
        // "CurrentUserActivity/7$".
        recognize(new DetectedActivity(WALKING, 80), new DetectedActivity(STILL, 20));
        assertTrue(waitForSent("CurrentUserActivity/7$"));
        assertEquals(WALKING, prefs.getInt("CurrentUserActivity", -1));

        // 65 is not above the threshold: the stored activity stays
        recognize(new DetectedActivity(STILL, 65));
        assertEquals(WALKING, prefs.getInt("CurrentUserActivity", -1));
    }

    // ---------------------------------------------------------------- Wi-Fi and boot

    @Test
    public void wifiChangesAreTurnedIntoWifiOnAndOffOnTransitionsOnly() {
        // Collects the "Message" extra of every local "HarmonyService" broadcast, in the order
        // they arrive.
        final List<String> harmony = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                harmony.add(intent.getStringExtra("Message"));
            }
        }, new IntentFilter("HarmonyService"));

        wifi(NetworkInfo.State.CONNECTED);
        // A second CONNECTED is not a transition, so no second WifiOn is added.
        wifi(NetworkInfo.State.CONNECTED);
        assertTrue(prefs.getBoolean("isWifiConnected", false));
        wifi(NetworkInfo.State.DISCONNECTED);
        assertFalse(prefs.getBoolean("isWifiConnected", true));
        // the supplicant finishing a connection
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        // CONNECTED, CONNECTED, DISCONNECTED and the supplicant's COMPLETED give exactly WifiOn,
        // WifiOff, WifiOn.
        assertEquals(Arrays.asList("WifiOn", "WifiOff", "WifiOn"), harmony);
    }

    @Test
    public void bootDetectsThePhoneAndStartsScreenOnOffServiceUnlessDisabled() {
        ShadowApplication host = shadowOf(app);
        prefs.edit().putBoolean("appenabled", false).commit();
        // Startup's own service starts are dropped, so any service found below comes from the boot
        // broadcast.
        clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getNextStartedService());
        // While the app is disabled, boot neither detects the device nor starts a service.
        assertEquals("-1", prefs.getString("devicetype", "-1"));

        prefs.edit().putBoolean("appenabled", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // watch() is not called, so the device is not a watch and devicetype becomes "0".
        assertEquals("0", prefs.getString("devicetype", ""));
        assertEquals(ScreenOnOffService.class.getName(), host.getNextStartedService().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    void watch() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WATCH, true);
    }

    WearActivity openWear() {
        // Kept in wear so that tearDown can end the screen.
        wear = Robolectric.buildActivity(WearActivity.class).setup();
        return wear.get();
    }

    void wearCommand(String message) {
        AppUtils2.notifyActivity("WearActivity", message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void wifi(NetworkInfo.State state) {
        // A connected-or-not Wi-Fi NetworkInfo: no detailed state, subtype 0, available, in the
        // given state.
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Play Services hands a result to the PendingIntent MyApp requested the updates with. */
    void recognize(DetectedActivity... activities) throws Exception {
        // Result time and elapsed time are both 0.
        ActivityRecognitionResult result = new ActivityRecognitionResult(Arrays.asList(activities), 0, 0);
        // Sending the PendingIntent starts ActivityRecognitionService with the result as an extra.
        ActivityRecognition.ActivityRecognitionApi.updatesIntent.send(app, 0,
                new Intent().putExtra(ActivityRecognitionResult.EXTRA_ACTIVITY_RESULT, result));
        ActivityRecognitionService service = runService(ActivityRecognitionService.class);
        // the IntentService handles it on its worker thread, then stops itself
        for (int i = 0; i < 300 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        // Runs whatever the service posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void clearStartedServices() {
        // Empties the started-service queue; the loop body is empty on purpose.
        while (shadowOf(app).getNextStartedService() != null) {
        }
    }

    /** The host's part for one started service: a new instance is created and started. */
    <T extends Service> T runService(Class<T> type) {
        // Services before the one wanted are taken off the queue and dropped. With no match, an
        // AssertionError is thrown.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(type.getName())) {
                // Started with flags 0 and startId 1.
                return Robolectric.buildService(type, started).create().startCommand(0, 1).get();
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** Waits for the send thread to hand a message whose path starts with prefix to the data layer. */
    static boolean waitForSent(String prefix) throws InterruptedException {
        // Up to 300 rounds of 10 ms, about 3 s. Each round first idles the main looper, so
        // handlers that queue sends get to run.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (sentTo(prefix) != null) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    static String sentTo(String prefix) {
        // read under the list's lock: the send thread adds to it meanwhile
        synchronized (Wearable.sentMessages) {
            for (String[] sent : Wearable.sentMessages) {
                // Each entry holds the node id at index 0 and the path at index 1. The first path
                // with a matching prefix gives its node.
                if (sent[1].startsWith(prefix)) {
                    return sent[0];
                }
            }
        }
        return null;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
