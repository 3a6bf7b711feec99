/*
 * Robolectric tests of the phone status screen, its notification and its dialogs. Each test writes
 * preferences first, opens the screen with StartApp.launch, and feeds watch messages through
 * receiveFromWatch. It then reads the screen's TextViews, the notification at id 0 from the shadow
 * NotificationManager, the dialog fragments on show, and the static Wearable.sentMessages list.
 * Two stores are shared across steps: the default SharedPreferences and Wearable.sentMessages.
 * setUp clears the list so that sends left by an earlier test cannot satisfy waitSent or
 * assertNotSent.
 */
package com.ralnerel.sws2.smartwearapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ralnerel.sws2.link.Receivers.LinkSendTest.assertNotSent;
import static com.ralnerel.sws2.link.Receivers.LinkSendTest.awaitSent;
import static com.ralnerel.sws2.link.Receivers.LinkSendTest.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.ralnerel.sws2.link.data.BatteryObserver;
import com.ralnerel.sws2.link.dialog.BrightnessDialog;
import com.ralnerel.sws2.link.notification.MediaVolumeDialog;
import com.ralnerel.sws2.link.notification.NotifConfDialog;
import com.ralnerel.sws2.link.notification.RingVolumeDialog;
import com.ralnerel.sws2.link.notification.SpeechSettingsDialog;
import com.ralnerel.sws2.link.notification.WelcomeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Issue 4: the phone status screen, its switches, the status notification and their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PhoneStatusTest {
    /**
     * Fetched again before each test so that every test works on the current Robolectric
     * application.
     */
    Application app;
    /**
     * The same preference store the screen and notification read, so values written here are the
     * state they display.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Every access to the static list in these tests locks the list itself, including the
        // clear before a toggle and the scan in waitSent.
        synchronized (Wearable.sentMessages) {
            Wearable.sentMessages.clear();
        }
    }

    @Test
    public void screenShowsTheStoredStateAndClearsTheOverlayWhenTheFirstWatchStateArrives() throws Exception {
        // Brightness is stored raw and shown as a percentage, so 64 reads as 64/255*100 = 25.09,
        // cut to 25%. Volumes are stored as fraction strings, so "0.45" reads as 45%.
        prefs.edit().putInt("WatchBrightness", 64).putBoolean("TheaterMode", true).putInt("stepcount", 321)
                .putInt("HeartRateSensor", 65).putString("WatchRinglevel", "0.45")
                .putString("WatchMedialevel", "0.3").putString("WatchAlarmlevel", "1.0").commit();
        // No FirstWatchStateReceived flag is stored, so the overlay is still up even though every
        // value is already shown.
        Activity screen = StartApp.launch();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notready).getVisibility());
        assertEquals("25%", text(screen, R.id.luminositytext));
        assertEquals(app.getString(R.string.onon), text(screen, R.id.theatertext));
        assertEquals("321", text(screen, R.id.stepstext));
        assertEquals("65", text(screen, R.id.hearttext));
        // HeartRateSensorOk is unset here, so the heart text is grey; rowsFollowTheRules sets it
        // and expects black.
        assertEquals(Color.parseColor("#555555"), ((TextView) screen.findViewById(R.id.hearttext)).getCurrentTextColor());
        assertEquals("45%", text(screen, R.id.volringtext));
        assertEquals("30%", text(screen, R.id.volmediatext));
        assertEquals("100%", text(screen, R.id.volalarmtext));
        // no status notification before a first watch state
        screen.findViewById(R.id.battenabled).performClick();
        assertNull(notification());

        // The watch reports level 60 now and 80 two hours ago.
        receiveFromWatch("WatchState/" + watchState(60, 80));

        assertEquals(View.GONE, screen.findViewById(R.id.notready).getVisibility());
        assertEquals("60%", text(screen, R.id.batttext));
        // 20 points in 2 h: 60 points last 6 h
        assertTrue(text(screen, R.id.timelefttext).startsWith("6"));
        assertNotNull(notification());
        // and on the next start the overlay is gone at once
        assertEquals(View.GONE, StartApp.launch().findViewById(R.id.notready).getVisibility());
    }

    @Test
    public void welcomeShowsOnceAndTheChangelogWhenTheStoredVersionChanges() throws Exception {
        // the changelog of the installed version was shown before
        String installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // Storing the installed versionName as the last changelog shown means no changelog is due,
        // so only the welcome dialog appears.
        prefs.edit().putString("lastver2", installed).commit();
        Activity first = StartApp.launch();
        assertNotNull(find(first, WelcomeDialog.class));
        assertEquals(0, changelogs());
        // A second launch with the same preferences shows no welcome, so the first launch must
        // have recorded that it was shown.
        assertNull(find(StartApp.launch(), WelcomeDialog.class));

        // an update: the last changelog shown is an older version's
        prefs.edit().putString("lastver2", "0.9").commit();
        // The stored "0.9" differs from the installed version, so one AlertDialog is counted. The
        // count stays 1 after the next launch, so the launch replaced lastver2.
        StartApp.launch();
        assertEquals(1, changelogs());
        StartApp.launch();
        assertEquals(1, changelogs());
    }

    @Test
    public void eachSwitchWritesTheKeyTheNotificationReadsAndRebuildsIt() throws Exception {
        // The notification is built only once a first watch state is recorded.
        storeWatchState();
        Activity screen = StartApp.launch();
        // Each pair is a switch on the screen and the notification row that switch controls.
        int[][] rows = {
                {R.id.connectionenabled, R.id.rconnectionimage}, {R.id.battenabled, R.id.rbattimage},
                {R.id.showbrightness, R.id.rluminosity}, {R.id.timeleftenabled, R.id.rbatttimeleft},
                {R.id.showtheater, R.id.rtheater}, {R.id.showsteps, R.id.rsteps}, {R.id.showheart, R.id.rheart},
                {R.id.showvolring, R.id.rringvolimage}, {R.id.showvolmedia, R.id.rmediavolimage},
                {R.id.showvolalarm, R.id.ralarmvolimage}};
        for (int[] row : rows) {
            // the theater row is drawn only in theater mode, the brightness row only outside it
            prefs.edit().putBoolean("TheaterMode", row[0] == R.id.showtheater).commit();
            // The old Notification object is kept so that a rebuild can be detected by identity: a
            // rebuilt notification is a different instance.
            Notification before = notification();
            Switch sw = screen.findViewById(row[0]);
            sw.performClick();
            // The resource entry name labels the assertion messages, so a failure names the
            // switch.
            String name = screen.getResources().getResourceEntryName(row[0]);
            assertTrue(name, notification() != before);
            // The row's visibility in the inflated notification follows the switch's new state.
            assertEquals(name, sw.isChecked() ? View.VISIBLE : View.GONE, row(row[1]));
        }
        // the screen opened next shows each switch as it was left
        Activity next = StartApp.launch();
        for (int[] row : rows) {
            // Checked state is compared to the earlier screen, so each switch's value survives to
            // the next launch.
            assertEquals(((Switch) screen.findViewById(row[0])).isChecked(), ((Switch) next.findViewById(row[0])).isChecked());
        }
        screen = next;

        Switch enabled = screen.findViewById(R.id.enabled);
        // Sends are cleared next so that only the toggles below are counted.
        MyApp.lastNotifTime = 0L; // the notification is out of date
        synchronized (Wearable.sentMessages) {
            Wearable.sentMessages.clear();
        }
        enabled.performClick();
        assertNull(notification());
        // switched off, nothing is asked of the watch; switched on, it is asked for a fresh state
        settle();
        // assertNotSent and waitSent match on the path prefix.
        assertNotSent("requestwatchstate/");
        enabled.performClick();
        assertNotNull(notification());
        waitSent("requestwatchstate/");
    }

    @Test
    public void phoneActivityMessagesRefreshAndCloseTheScreen() throws Exception {
        Activity screen = StartApp.launch();
        prefs.edit().putInt("stepcount", 77).commit();
        // The broadcast reaches the screen only when the main looper runs, so idle() comes before
        // the assertion.
        AppUtils2.notifyActivity("PhoneActivity", "updatewearstatus");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("77", text(screen, R.id.stepstext));

        AppUtils2.notifyActivity("PhoneActivity", "finish");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void notificationShowsTheWatchStateAndOpensTheScreen() throws Exception {
        // The stored values make the expected notification text: 128/255*100 = 50.19 gives "50",
        // with no % sign in the notification. isconnected makes the text black, where it is
        // #AAAAAA when not connected.
        prefs.edit().putInt("WatchBrightness", 128).putInt("stepcount", 1500).putInt("HeartRateSensor", 70)
                .putBoolean("HeartRateSensorOk", true).putBoolean("isconnected", true).commit();
        // Components started during launch run here, so the notification exists before the watch
        // state arrives.
        StartApp.runStartedComponents();
        receiveFromWatch("WatchState/" + watchState(60, 80));

        Notification n = notification();
        // The RemoteViews is inflated into a real view so that its TextViews can be read.
        View v = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("60%", ((TextView) v.findViewById(R.id.batttext)).getText().toString());
        assertEquals("1500", ((TextView) v.findViewById(R.id.stepstext)).getText().toString());
        assertEquals("70", ((TextView) v.findViewById(R.id.hearttext)).getText().toString());
        assertEquals("50", ((TextView) v.findViewById(R.id.luminositytext)).getText().toString());
        assertTrue(((TextView) v.findViewById(R.id.timelefttext)).getText().toString().startsWith("6"));
        assertEquals(Color.BLACK, ((TextView) v.findViewById(R.id.stepstext)).getCurrentTextColor());
        // With the stored defaults, the theater row and the ring volume row are hidden.
        assertEquals(View.GONE, v.findViewById(R.id.rtheater).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.rringvolimage).getVisibility());
        // The notification is ongoing by default; turning permanentswitch off clears this flag.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Firing the content intent must start PhoneActivity, which the shadow application records
        // as the next started activity.
        n.contentIntent.send();
        assertEquals(PhoneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void brightnessDialogStoresTheLevelAndSendsItToTheWatch() throws Exception {
        prefs.edit().putInt("WatchBrightness", 64).commit();
        Activity screen = StartApp.launch();
        screen.findViewById(R.id.luminosity).performClick();
        DialogFragment dialog = shown(screen, BrightnessDialog.class);
        SeekBar bar = dialog.getView().findViewById(R.id.seekBar);
        // The bar's progress is the raw stored value, not the percentage.
        assertEquals(64, bar.getProgress());

        // One right-arrow key press moves the bar by its key step; the test only requires it to
        // pass 64.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

        int level = bar.getProgress();
        assertTrue(level > 64);
        assertEquals(level, prefs.getInt("WatchBrightness", 0));
        // The label uses the same cut as the screen, so 65 gives (int) 25.49 = 25%.
        assertEquals((int) (level / 255f * 100) + "%", ((TextView) dialog.getView().findViewById(R.id.tonlevel)).getText().toString());
        // waitSent returns the path with its '$' suffix removed, and the key name appears in that
        // path.
        assertTrue(waitSent("curpref/").contains("WatchBrightness"));
    }

    @Test
    public void volumeDialogsStoreTheFractionTheScreenReadsAndSendIt() throws Exception {
        prefs.edit().putString("WatchRinglevel", "0.45").putString("WatchMedialevel", "0.3").commit();
        Activity screen = StartApp.launch();
        // Each row holds the view to click, the dialog it opens, the preference key, the screen
        // text id and the expected starting progress.
        Object[][] volumes = {{R.id.volring, RingVolumeDialog.class, "WatchRinglevel", R.id.volringtext, 45},
                {R.id.volmedia, MediaVolumeDialog.class, "WatchMedialevel", R.id.volmediatext, 30}};
        for (Object[] volume : volumes) {
            synchronized (Wearable.sentMessages) {
                Wearable.sentMessages.clear();
            }
            screen.findViewById((Integer) volume[0]).performClick();
            @SuppressWarnings("unchecked")
            DialogFragment dialog = shown(screen, (Class<? extends DialogFragment>) volume[1]);
            SeekBar bar = dialog.getView().findViewById(R.id.seekBar);
            // The progress is the stored fraction times 100, so "0.45" gives 45.
            assertEquals(volume[4], bar.getProgress());
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            int pct = bar.getProgress();
            // A percentage is stored back as a fraction string, so 46 becomes 0.46, compared
            // within a small tolerance.
            assertEquals(pct / 100f, Float.parseFloat(prefs.getString((String) volume[2], "")), 0.0001f);
            assertTrue(waitSent("curpref/").contains((String) volume[2]));
            dialog.dismiss();
            // the screen opened next reads the stored level
            screen = StartApp.launch();
            assertEquals(pct + "%", text(screen, (Integer) volume[3]));
        }

        // The alarm volume row opens the speech settings dialog, not a volume dialog.
        screen.findViewById(R.id.volalarm).performClick();
        assertNotNull(shown(screen, SpeechSettingsDialog.class));
    }

    @Test
    public void notificationOptionsSetTheirKeysAndTheNotificationFollows() throws Exception {
        storeWatchState();
        Activity screen = StartApp.launch();
        MyApp.updateWatchBattery();
        screen.findViewById(R.id.settings).performClick();
        DialogFragment dialog = shown(screen, NotifConfDialog.class);
        View options = dialog.getView();

        // Each click flips a switch from its default, and the asserts give the defaults: permanent
        // on, negative off, hide app name off.
        options.findViewById(R.id.permanentswitch).performClick();
        options.findViewById(R.id.negativeswitch).performClick();
        options.findViewById(R.id.hideappnameswitch).performClick();
        assertFalse(prefs.getBoolean("notifinfopermanentswitch", true));
        assertTrue(prefs.getBoolean("notifinfonegativeswitch", false));
        assertTrue(prefs.getBoolean("hideappnameswitch", false));
        Notification n = notification();
        View v = n.contentView.apply(app, new FrameLayout(app));
        // With permanent off there is no ongoing flag, and hiding the app name hides the title
        // view.
        assertEquals(0, n.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(View.GONE, v.findViewById(R.id.title).getVisibility());
        // white, dimmed while the watch is not connected
        assertEquals(Color.parseColor("#AAAAAA"), ((TextView) v.findViewById(R.id.stepstext)).getCurrentTextColor());

        // OK rebuilds the notification and removes the dialog fragment, which shows only after the
        // looper runs.
        options.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notification() != n);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void pullToRefreshAsksTheWatchAndEndsWhenTheAnswerArrives() throws Exception {
        // The receiver collects the ids of requestwatchstate sends as they are handed to the
        // "SendMessageService" local broadcast.
        final List<String> requests = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getStringExtra("Data") != null && intent.getStringExtra("Data").startsWith("requestwatchstate/")) {
                    requests.add(intent.getStringExtra("id"));
                }
            }
        }, new IntentFilter("SendMessageService"));
        Activity screen = StartApp.launch();
        View refresh = screen.findViewById(R.id.refresh);

        // The first pull sends a request. A second pull before any answer adds none, so the count
        // stays 1.
        pull(refresh);
        awaitSent("requestwatchstate/");
        pull(refresh);
        assertEquals(1, requests.size());

        // Once the answer arrives, the next pull asks again.
        receiveFromWatch("WatchState/" + watchState(60, 80));
        pull(refresh);
        assertEquals(2, requests.size());
        // the next request goes out too, though it follows the last one
        awaitSent("requestwatchstate/");
    }

    @Test
    public void rowsFollowTheRulesOfTheStoredState() throws Exception {
        // no volume level known yet; full on the charger; heart sensor ok; steps switched off
        prefs.edit().putInt("WatchBattLevel", -100).putBoolean("HeartRateSensorOk", true)
                .putBoolean("showsteps", false).commit();
        Activity screen = StartApp.launch();
        // No volume fraction is stored, so the whole volume block is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.volumes).getVisibility());
        assertEquals(app.getString(R.string.fulloncharger), text(screen, R.id.timelefttext));
        assertEquals(Color.BLACK, ((TextView) screen.findViewById(R.id.hearttext)).getCurrentTextColor());
        assertEquals(app.getString(R.string.offoff), text(screen, R.id.stepstext));
        assertEquals(app.getString(R.string.offoff), text(screen, R.id.theatertext));

        // a level but no estimate yet
        receiveFromWatch("WatchState/" + watchState(60, 60));
        assertEquals(app.getString(R.string.notready), text(screen, R.id.timelefttext));
    }

    // ---------------------------------------------------------------- helpers

    /** A watch state as the watch sends it: its battery history (level 2 h ago, now) and level. */
    static String watchState(int now, int twoHoursAgo) {
        long time = System.currentTimeMillis();
        BatteryObserver state = new BatteryObserver("");
        state.put(String.valueOf(time - 2 * 3600 * 1000L), String.valueOf(twoHoursAgo));
        state.put(String.valueOf(time), String.valueOf(now));
        state.put("WatchIconState", String.valueOf(now / 10));
        state.put("WatchIconText", now + "%");
        state.put("WatchBattLevel", String.valueOf(now));
        return state.toJsonString();
    }

    /**
     * Marks a first watch state as received and stores a battery level and three volume fractions,
     * so the notification builds and the volume rows are shown.
     */
    void storeWatchState() {
        prefs.edit().putBoolean("FirstWatchStateReceived", true).putInt("WatchBattLevel", 60)
                .putString("WatchRinglevel", "0.45").putString("WatchMedialevel", "0.3")
                .putString("WatchAlarmlevel", "1.0").commit();
    }

    /**
     * A new listener service is built on each call. The path goes out as a message from
     * Wearable.NODE with "$7" appended. Components the listener starts are then run so that their
     * effects land before the caller asserts.
     */
    static void receiveFromWatch(String path) throws Exception {
        DataLayerListenerService listener = Robolectric.buildService(DataLayerListenerService.class).create().get();
        listener.onMessageReceived(new MessageEvent(Wearable.NODE.getId(), path + "$7"));
        StartApp.runStartedComponents();
    }

    /** Waits for the send whose path starts with prefix to reach the watch; returns the path. */
    static String waitSent(String prefix) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (Wearable.sentMessages) {
                for (String[] sent : Wearable.sentMessages) {
                    if (sent[1].startsWith(prefix)) {
                        return sent[1].substring(0, sent[1].lastIndexOf('$'));
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("not sent: " + prefix);
    }

    /** The changelog is the one AlertDialog the screen shows. */
    static int changelogs() {
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            n += dialog instanceof AlertDialog ? 1 : 0;
        }
        return n;
    }

    /**
     * Null while nothing is posted at id 0.
     */
    Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    int row(int id) {
        // The current notification is inflated on every call, so the result reflects the last
        // rebuild; it fails with a NullPointerException when there is no notification.
        return notification().contentView.apply(app, new FrameLayout(app)).findViewById(id).getVisibility();
    }

    static <T extends Fragment> T find(Activity activity, Class<T> type) {
        // Transactions committed without commitNow are run first; otherwise a fragment just shown
        // would not be in the list yet.
        activity.getFragmentManager().executePendingTransactions();
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    static <T extends DialogFragment> T shown(Activity activity, Class<T> type) {
        // Idling first lets a show() posted to the main looper take effect. The assertions then
        // require the fragment to exist and its dialog to be showing.
        shadowOf(Looper.getMainLooper()).idle();
        T dialog = find(activity, type);
        assertNotNull(type.getSimpleName(), dialog);
        Dialog window = dialog.getDialog();
        assertTrue(window.isShowing());
        return dialog;
    }

    /** A finger pulling the list down by 200 dp. */
    static void pull(View view) {
        // Distances are multiplied by density so the gesture is 200 dp on any screen: down at y
        // 20, move to +100 dp at 50 ms, up at +200 dp at 100 ms.
        float dp = view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 20 + 100 * dp, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 20 + 200 * dp, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
