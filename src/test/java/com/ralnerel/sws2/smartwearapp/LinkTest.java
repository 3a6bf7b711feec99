/*
 * Plays both devices of the link in one process. What one side puts in Wearable.sentMessages or
 * Wearable.dataItems is handed to a DataLayerListenerService through receive or onDataChanged.
 * watch(true) and watch(false) flip the watch system feature, so the same code takes the watch or
 * the phone path. Clearing prefs between roles makes each side start from an empty store. setUp
 * clears the sent lists only after settle, so startup work is not taken for a test's output, and
 * tearDown removes what listen registered.
 */
package com.ralnerel.sws2.smartwearapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ralnerel.sws2.link.Receivers.LinkSendTest.assertNotSent;
import static com.ralnerel.sws2.link.Receivers.LinkSendTest.awaitSent;
import static com.ralnerel.sws2.link.Receivers.LinkSendTest.serviceOnThisApp;
import static com.ralnerel.sws2.link.Receivers.LinkSendTest.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.ralnerel.sws2.link.Receivers.SendMessageService;
import com.ralnerel.sws2.link.items.BigMessage;
import com.ralnerel.sws2.link.notification.NotificationItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Issue 5: the phone-watch link. Both ends run this code; a test plays the other device by handing
 * what one end sent (Wearable.sentMessages, dataItems) to DataLayerListenerService as Play Services
 * would.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    Application app;
    SharedPreferences prefs;
    DataLayerListenerService listener;
    /**
     * Each entry is action/Message, in the order the local broadcasts arrived.
     */
    final List<String> broadcasts = new ArrayList<>();
    /**
     * Kept so tearDown can unregister every receiver that listen added.
     */
    final List<BroadcastReceiver> receivers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        StartApp.runStartedComponents();
        serviceOnThisApp();
        settle();
        synchronized (Wearable.sentMessages) {
            Wearable.sentMessages.clear();
        }
        synchronized (Wearable.dataItems) {
            Wearable.dataItems.clear();
        }
        // A created listener service is the entry point for everything the other device sends.
        listener = Robolectric.buildService(DataLayerListenerService.class).create().get();
    }

    @After
    public void tearDown() {
        for (BroadcastReceiver receiver : receivers) {
            LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        }
    }

    @Test
    public void testImageAndWebPageGoAsDataItemsAndTheWatchSavesThem() throws Exception {
        prefs.edit().putString("webpage", "<p>news</p>").commit();
        toSendMessageService("testimage");
        toSendMessageService("sendWebPage");
        // Index 0 is the test image and index 1 the page, matching the order the two commands were
        // broadcast.
        List<PutDataRequest> items = awaitDataItems(2);
        assertEquals("/testpic", items.get(0).getUri().getPath());
        assertEquals("/newwebpage", items.get(1).getUri().getPath());

        // Clearing the store leaves only firstlaunchdone, so a page found afterwards can only have
        // come from the data item.
        prefs.edit().clear().putBoolean("firstlaunchdone", true).commit();
        watch(true);
        listener.onDataChanged(new DataEventBuffer(Arrays.asList(new DataEvent(DataEvent.TYPE_CHANGED, items.get(0)),
                new DataEvent(DataEvent.TYPE_CHANGED, items.get(1)))));
        // The image is written to sws/test.jpg on external storage, and only a non-zero length is
        // checked.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "sws/test.jpg").length() > 0);
        assertEquals("<p>news</p>", prefs.getString("webpage", ""));
        // The page goes into both the webpage and the webcache.html keys.
        assertEquals("<p>news</p>", prefs.getString("webcache.html", ""));
    }

    @Test
    public void dataItemsAreDroppedUntilTheWatchIsSetUpAndDeletionsAreIgnored() throws Exception {
        prefs.edit().putString("webpage", "<p>news</p>").commit();
        toSendMessageService("sendWebPage");
        PutDataRequest page = awaitDataItems(1).get(0);
        prefs.edit().clear().commit();
        watch(true);
        // Without firstlaunchdone the changed item is dropped.
        listener.onDataChanged(new DataEventBuffer(Arrays.asList(new DataEvent(DataEvent.TYPE_CHANGED, page))));
        assertFalse(prefs.contains("webpage"));
        prefs.edit().putBoolean("firstlaunchdone", true).commit();
        // With the flag set, a TYPE_DELETED event still leaves the key absent.
        listener.onDataChanged(new DataEventBuffer(Arrays.asList(new DataEvent(DataEvent.TYPE_DELETED, page))));
        assertFalse(prefs.contains("webpage"));
    }

    @Test
    public void sendOverChannelSendsTheFileToTheNode() throws Exception {
        File file = new File(app.getFilesDir(), "note.mp3");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        synchronized (Wearable.sentFiles) {
            Wearable.sentFiles.clear();
        }
        SendMessageService.sendOverChannel(file.getPath());
        // Polls up to 300 times 10 ms for the send thread to record the file.
        for (int i = 0; i < 300 && Wearable.sentFiles.isEmpty(); i++) {
            Thread.sleep(10);
        }
        synchronized (Wearable.sentFiles) {
            // Each sent file is recorded as node id, file path and file URI.
            assertEquals(Arrays.asList(Wearable.NODE.getId(), file.getPath(), Uri.fromFile(file).toString()),
                    Arrays.asList(Wearable.sentFiles.get(0)));
        }
    }

    @Test
    public void startIsAnsweredOkAndRunsTheFirstRunSteps() throws Exception {
        // a watch not set up yet opens the wait screen
        watch(true);
        // Incoming paths carry a counter after '$', as the sender appends it.
        receive("/start$3");
        awaitSent("ok$");
        assertEquals(FirstLaunch.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // the phone's answer ends the first run; the next /start is answered with the watch's apps
        receive("WidgetGroupList/$4");
        assertTrue(AppUtils2.isConfigured(app));
        // the face editor's changes are stored and sent from now on
        assertTrue(prefs.getBoolean("sendInitDatatoWeardone", false));
        prefs.edit().putString("watchAllApp", "app1::oneapp::app2").commit();
        receive("/start$5");
        // strip cuts off the counter after the last '$'.
        assertEquals("remoteallApp/app1::oneapp::app2", strip(awaitSent("remoteallApp/")));
        awaitSent("WidgetGroupList/");
        // the watch's send and sync tasks finish writing its store before it becomes the phone's
        settle();
        // the phone keeps them under the watch's key, and answers its own /start
        watch(false);
        prefs.edit().clear().commit();
        // The watch's app list arrives as remoteallApp/... and is kept under watchAllApp on the
        // phone.
        receive("remoteallApp/app1::oneapp::app2$6");
        assertEquals("app1::oneapp::app2", prefs.getString("watchAllApp", ""));
        receive("/start$7");
        awaitSent("WidgetGroupList/");
        settle();
        // The phone answers /start with WidgetGroupList only, never with remoteallApp.
        assertNotSent("remoteallApp/");
    }

    @Test
    public void levelsSentAsCurprefAreAppliedOnTheWatch() throws Exception {
        // Each setter sends one curpref message, and awaitSent takes them off in turn, so each
        // curpref/ match is the next one.
        AppUtils2.setWatchRingLevel(50);
        String ring = awaitSent("curpref/");
        AppUtils.setWatchBrightness(128);
        String brightness = awaitSent("curpref/");
        // a ringer change syncs the ringer and zen modes; zen mode never changed: it goes as 0
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        MyApp.logZenModeState();
        String ringer = awaitSent("curpref/");
        String zen = awaitSent("curpref/");
        prefs.edit().clear().commit();
        // The four captured paths, counters included, are replayed to a cleared watch store.
        watch(true);
        receive(ring);
        receive(brightness);
        receive(ringer);
        receive(zen);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, prefs.getInt("RingerMode", -1));
        assertEquals(0, prefs.getInt("ZenModeState", -1));
        assertEquals("0.5", prefs.getString("WatchRinglevel", ""));
        // The ring level 50 arrives as the fraction 0.5, and the stream volume becomes 0.5 times
        // the maximum, rounded: a maximum of 7 would give round(3.5) = 4.
        assertEquals(Math.round(0.5f * audio.getStreamMaxVolume(AudioManager.STREAM_RING)), audio.getStreamVolume(AudioManager.STREAM_RING));
        // Brightness 128 lands in the system settings.
        assertEquals(128, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void theWatchAnswersAStatusRequestAndItsStateFeedsThePhoneStatus() throws Exception {
        // A sticky battery broadcast at 80 of a scale of 100 is what the watch reports as its
        // level.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        // the watch's volumes (ring full, media off, alarm at 1 of its steps) and theater mode
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, audio.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);
        Settings.Global.putInt(app.getContentResolver(), "theater_mode_on", 1);
        watch(true);
        // A status request from the phone, which the watch answers with one WatchState/ message.
        receive("requestwatchstate/1700000000000$5");
        String state = awaitSent("WatchState/");
        watch(false);
        prefs.edit().clear().commit();
        listen("PhoneActivity");
        receive(state);
        // Idling delivers the PhoneActivity broadcast the phone posts after storing the state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("FirstWatchStateReceived", false));
        assertEquals(80, prefs.getInt("WatchBattLevel", -1));
        assertEquals("80%", prefs.getString("watchtextbatterylevel", ""));
        // Levels are stored as fractions of each stream's maximum: full ring is 1.0 and music off
        // is 0.0.
        assertEquals("1.0", prefs.getString("WatchRinglevel", ""));
        assertEquals("0.0", prefs.getString("WatchMedialevel", ""));
        // The alarm at step 1 is 1/max, for example 1/7 for a seven-step stream.
        assertEquals(String.valueOf(1f / audio.getStreamMaxVolume(AudioManager.STREAM_ALARM)), prefs.getString("WatchAlarmlevel", ""));
        assertTrue(prefs.getBoolean("TheaterMode", false));
        assertTrue(broadcasts.contains("PhoneActivity/updatewearstatus"));
    }

    @Test
    public void dispatcherRunsEachCommandItIsSent() throws Exception {
        // A value after the command's slash is stored as an int.
        receive("HeartRate/72$1");
        assertEquals(72, prefs.getInt("HeartRateSensor", 0));
        receive("enablefeature/harmony$2");
        assertTrue(prefs.getBoolean("harmonyenabled", false));
        // a "$" in the text stays: only the counter the sender appends is cut
        receive("newItemPageSet/7:a$b$3");
        assertEquals("a$b", prefs.getString("ItemPageSet7", ""));
        receive("UpateWebPage/7$4");
        // The page update command goes out as a /newwebpage data item.
        assertEquals("/newwebpage", awaitDataItems(1).get(0).getUri().getPath());
        // the watch passes a feature on to the phone once
        watch(true);
        // Cleared so the first mediaplayer command counts as new; the second, for the same
        // feature, is not passed on.
        MyApp.enabledFeatures.clear();
        receive("enablefeature/mediaplayer$6");
        receive("enablefeature/mediaplayer$7");
        awaitSent("enablefeature/mediaplayer");
        settle();
        assertNotSent("enablefeature/");
    }

    @Test
    public void bigMessageGoesPartByPartAndRunsWhenJoined() throws Exception {
        // '7:' plus 120 copies of 'panel;' is 722 characters, long enough that the test expects
        // more than two parts.
        String panels = "7:" + "panel;".repeat(120);
        MyApp.bigMessages.clear();
        MyApp.addBigMessage(new BigMessage("newItemPageSet/" + panels, 400));
        // Holds the big-message list of whichever device is not being played at the moment.
        List<Object> otherDevice = new ArrayList<>();
        String part = awaitSent("BigMessagePart/");
        int parts = 1;
        // Each round hands a part to the receiving device. Until the text is joined and run, that
        // device asks for the next part, and the sender answers after the devices are swapped
        // back.
        while (true) {
            swapDevices(otherDevice);
            receive(part);
            if (prefs.contains("ItemPageSet7")) {
                break;
            }
            String ask = awaitSent("getBigMessagePart/");
            swapDevices(otherDevice);
            receive(ask);
            part = awaitSent("BigMessagePart/");
            parts++;
        }
        assertTrue(parts > 2);
        // The joined text runs as newItemPageSet/7:..., which stores what follows '7:' under
        // ItemPageSet7.
        assertEquals(panels.substring(2), prefs.getString("ItemPageSet7", ""));
    }

    @Test
    public void channelFilesAreSavedUnderTheirFolderAndFollowedUp() throws Exception {
        // With showaudiwidget set, a saved sound also sends showWidget to WidgetsService, as the
        // broadcast list shows.
        prefs.edit().putBoolean("showaudiwidget", true).commit();
        listen("SoundsListActivity", "WidgetsService", "PicsListActivity");
        File sound = receiveFile("n41", "\ud83c\udfa4 voice note");
        assertTrue(sound.getPath().endsWith("SmartWear/sounds/n41.mp3"));
        File picture = receiveFile("n42", "\ud83d\udcf7 photo");
        assertTrue(picture.getPath().endsWith("SmartWear/pictures/n42.jpg"));
        // The order is the sound list update, then the widget, then the picture list update.
        assertEquals(Arrays.asList("SoundsListActivity/update", "WidgetsService/showWidget", "PicsListActivity/update"), broadcasts);
        // a title without either sign, or an id that leaves the folder, saves nothing
        assertNull(receiveFile("n43", "text"));
        // An id with ../ would place the file outside the folder, so it must save nothing.
        assertNull(receiveFile("../n44", "\ud83d\udcf7 photo"));
    }

    @Test
    public void peerConnectAndDisconnectUpdateTheConnectionState() throws Exception {
        listen("PhoneActivity");
        listener.onPeerConnected(Wearable.NODE);
        assertTrue(prefs.getBoolean("isconnected", false));
        assertEquals("connectionstate_bt", AppUtils.getConnectionType());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("PhoneActivity/updatewearstatus"), broadcasts);
        listener.onPeerDisconnected(Wearable.NODE);
        assertFalse(prefs.getBoolean("isconnected", true));
        assertEquals("connectionstate_off", AppUtils.getConnectionType());
        // the next message from the peer marks it connected again
        receive("ok$9");
        assertTrue(prefs.getBoolean("isconnected", false));
        assertEquals("connectionstate_bt", AppUtils.getConnectionType());
        // the listener's own client goes with it
        listener.onDestroy();
        assertFalse(listener.googleApiClient.isConnected());
    }

    /** Hands a file to the listener over a channel whose path is the session; the saved file or null. */
    File receiveFile(String id, String title) throws Exception {
        // Two bytes are written so the saved copy's length proves it came from this file.
        File incoming = File.createTempFile("incoming", ".bin");
        Files.write(incoming.toPath(), new byte[] {7, 7});
        // The serialized notification is the channel path, and its id and title decide the folder
        // and the extension.
        String path = new NotificationItem(id, "whatsapp", "com.whatsapp", "Ann", title, "Ann", 1L, "", "").serialize();
        Channel channel = new Channel(Wearable.NODE.getId(), path, Uri.fromFile(incoming));
        listener.onChannelOpened(channel);
        // Closing the input is what triggers the save; idling then runs any posted follow-up
        // broadcasts.
        listener.onInputClosed(channel, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        File folder = new File(Environment.getExternalStorageDirectory(), "SmartWear");
        // Only the two expected names are checked, and null means neither exists.
        for (String name : new String[] {"sounds/" + id + ".mp3", "pictures/" + id + ".jpg"}) {
            File saved = new File(folder, name);
            if (saved.exists()) {
                assertEquals(2, saved.length());
                return saved;
            }
        }
        return null;
    }

    void receive(String path) {
        // Every message appears to come from Wearable.NODE.
        listener.onMessageReceived(new MessageEvent(Wearable.NODE.getId(), path));
    }

    void watch(boolean on) {
        // Switches which side's code path the shared code takes for the calls that follow.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WATCH, on);
    }

    void toSendMessageService(String message) {
        // Sends a command with no Data extra to the send service.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("SendMessageService").putExtra("Message", message));
    }

    /** Records each local broadcast to the given actions as "action/Message". */
    void listen(String... actions) {
        for (String action : actions) {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    broadcasts.add(intent.getAction() + "/" + intent.getStringExtra("Message"));
                }
            };
            receivers.add(receiver);
            LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(action));
        }
    }

    /** The big-message lists of the two devices: this process plays one, then the other. */
    @SuppressWarnings("unchecked")
    static void swapDevices(List<Object> other) {
        // Copied first, because the same list is cleared and refilled right after.
        List<Object> mine = new ArrayList<>(MyApp.bigMessages);
        MyApp.bigMessages.clear();
        MyApp.bigMessages.addAll(other);
        other.clear();
        other.addAll(mine);
    }

    static String strip(String path) {
        // Cuts at the last '$', so "remoteallApp/a$5" gives "remoteallApp/a"; a path with no '$'
        // makes lastIndexOf -1 and substring throw.
        return path.substring(0, path.lastIndexOf('$'));
    }

    static List<PutDataRequest> awaitDataItems(int count) throws Exception {
        // Returns once count items exist or after 300 rounds. The assertion then needs exactly
        // count, so extra items fail too, and a copy is returned.
        for (int i = 0; i < 300 && Wearable.dataItems.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        synchronized (Wearable.dataItems) {
            assertEquals(count, Wearable.dataItems.size());
            return new ArrayList<>(Wearable.dataItems);
        }
    }
}
