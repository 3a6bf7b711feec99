/*
 * Robolectric tests that drive the app's sound queue, text-to-speech, voice-note playback,
 * notification sessions and speech dialogs through MyApp's static fields, the data layer listener
 * and the dialogs' own views. setUp resets that shared static state and answers the speech
 * engine's init before every test, because each test reads and writes the same fields. Sound work
 * runs off the main thread, so the helpers poll in 10 ms steps, while speech-end callbacks and
 * broadcasts only arrive when the main looper is idled. Messages to the watch are read back from
 * Wearable.sentMessages, and messages from the phone are fed to a new DataLayerListenerService.
 */
package com.ralnerel.sws2.smartwearapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.ralnerel.sws2.link.Receivers.ScreenOnOffService;
import com.ralnerel.sws2.link.Views.PlayPauseButton;
import com.ralnerel.sws2.link.data.NotifSettings;
import com.ralnerel.sws2.link.data.ShortcutItem;
import com.ralnerel.sws2.link.data.StringBox;
import com.ralnerel.sws2.link.model.NotifAppSettings;
import com.ralnerel.sws2.link.notification.NotificationItem;
import com.ralnerel.sws2.link.notification.SpeakAloudDialog;
import com.ralnerel.sws2.link.notification.SpeechSettingsDialog;
import com.ralnerel.sws2.link.notification.SpeechToTextDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 7: the sound queue, speech and voice notes, notification sessions, the speech dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    /**
     * The application and its audio manager, fetched again in setUp for each test; the ringer mode
     * and music volume assertions read this manager.
     */
    Application app;
    AudioManager audio;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starts each test with the global zen_mode setting at 0, the platform's
        // do-not-disturb-off value, so muting in these tests comes only from the ringer mode set
        // later.
        Settings.Global.putInt(app.getContentResolver(), "zen_mode", 0);
        // the speech engine answers the app's TextToSpeech, as the system's engine does
        shadowOf(MyApp.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // media the player can open: one second long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // a player used in a state it does not allow throws, as on a device
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // a new process: no sound left over from an earlier one
        MyApp.soundQueue.clear();
        // Clears the flags the queue reads: not busy, so the first queued sound plays at once; no
        // current sound, player or tapped shortcut; and the screen on, which is what makes a
        // waiting speech hold until the screen-off broadcast.
        MyApp.soundBusy = false;
        MyApp.currentSound = null;
        MyApp.mediaPlayer = null;
        MyApp.shortcutItem = null;
        MyApp.screenOn = true;
        // Locked because the sound thread may add to this list while it is cleared, and
        // waitForSent reads it under the same lock.
        synchronized (Wearable.sentMessages) {
            Wearable.sentMessages.clear();
        }
    }

    // ---------------------------------------------------------------- the sound queue

    @Test
    public void watchSpeaksTheSpeechThePhoneSendsAtTheStoredRateAndPitchAndLogsItInTheSession() throws Exception {
        // The speech path under test is the watch's, so the device reports the watch feature
        // before the message arrives.
        watch();
        AppUtils2.setSpeechRate(80);
        AppUtils2.setPitchRate(120);
        // The session must be registered before the sound arrives, or there is nothing for the
        // play status to be written to.
        NotificationItem session = session("n1", "Hello there");
        MyApp.addChannelSession(session);

        // The path is the NotifSettings prefix plus the serialized sound; receive adds the '$'
        // suffix that waitForSent strips from sent messages.
        receive("NotifSettings/" + sound("Speech", "You have a new message from Alex", "n1").serialize());

        assertEquals("You have a new message from Alex", spoken(1).get(0));
        // The rate and pitch the engine last got are read from its private mParams bundle; 80 and
        // 120 come through unchanged from the stored settings.
        Bundle params = ReflectionHelpers.getField(MyApp.tts, "mParams");
        assertEquals(80, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(120, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
        // A play status is a prefix, then " : ", then the event, so only the event part is
        // checked.
        assertTrue(session.getPlayStatus().endsWith(" : Start Playing"));
        // the engine's end of speech frees the queue
        assertTrue(MyApp.soundBusy);
        idle();
        assertFalse(MyApp.soundBusy);
    }

    @Test
    public void aNotificationRuleQueuesItsToneFromTheSoundsFolderAtItsVolume() throws Exception {
        // The music stream starts at this maximum; the rule's volume is applied from the sound
        // thread.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        StringBox settings = new StringBox();
        settings.setValue("notifsound", "bell.mp3");
        settings.setInt("notifvolume", 5);

        rule(settings).playNotification(false);

        MediaPlayer player = player();
        assertEquals(DataSource.toDataSource(sounds("bell.mp3")), shadowOf(player).getDataSource());
        // Polls up to 300 times, 10 ms apart, while the level still equals the maximum, since the
        // change comes from another thread.
        for (int i = 0; i < 300 && audio.getStreamVolume(AudioManager.STREAM_MUSIC) == max; i++) {
            Thread.sleep(10);
        }
        // A rule volume of 5 is read as 5 tenths of the maximum with integer division: with a
        // maximum of 15 the expected level is 15 * 5 / 10 = 7.
        assertEquals(max * 5 / 10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aBundledToneIsPlayedFromTheAppsAssets() throws Exception {
        MyApp.playAssetSound("notifsounds/beep.wav", true);

        // Asset sounds start playing synchronously here, so no polling is needed before checking
        // the state.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MyApp.mediaPlayer).getState());
    }

    @Test
    public void queueRulesMuteWaitForAmbientOneAtATime() throws Exception {
        watch();
        // MyApp started it; it listens for the screen going on and off
        Robolectric.buildService(ScreenOnOffService.class).create();
        MyApp.addChannelSession(session("m", "muted"));
        MyApp.addChannelSession(session("w", "waits"));
        MyApp.addChannelSession(session("b", "busy"));

        // muted: not queued, the session learns why; a forced sound plays all the same
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        MyApp.addSoundToQueue(sound("Speech", "A muted message to read", "m"));
        assertTrue(MyApp.soundQueue.isEmpty());
        assertTrue(find("m").getPlayStatus().endsWith(" : Silent Mode"));
        // The empty ref matches no session, and the forced flag lets this speech play despite the
        // silent ringer.
        NotifSettings forced = sound("Speech", "Forced", "");
        forced.setForced(true);
        MyApp.addSoundToQueue(forced);
        assertEquals("Forced", spoken(1).get(0));
        // Waits for the forced speech to end, or the next sound would be held as busy.
        finished();
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        // a long speech waits for ambient mode while the watch screen is on
        AppUtils2.setWaitAmbient(true);
        MyApp.addSoundToQueue(sound("Speech", "A long message that waits for ambient mode", "w"));
        assertTrue(find("w").getPlayStatus().endsWith(" : Waiting Ambient Mode"));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // The spoken list accumulates over the test, so the second text is at index 1.
        assertEquals("A long message that waits for ambient mode", spoken(2).get(1));
        finished();

        // one at a time: a speech waits for the tone in progress
        MyApp.addSoundToQueue(sound("Tone", "bell.mp3", "b"));
        // The tone must be playing before the speech is queued, so that the queue is busy when it
        // arrives.
        MediaPlayer tone = player();
        MyApp.addSoundToQueue(sound("Speech", "Short", "b"));
        assertTrue(find("b").getPlayStatus().endsWith(" : Watch is Playing another Sound"));
        // spoken(3) waits its full 3 seconds and still finds only the two earlier texts, showing
        // the speech was held back.
        assertEquals(2, spoken(3).size());
        // The tone's completion frees the queue; the broadcast and idle then let the held speech
        // through.
        shadowOf(tone).invokeCompletionListener();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals("Short", spoken(3).get(2));
    }

    @Test
    public void stopAndPauseTheSoundInProgress() throws Exception {
        MyApp.playAssetSound("bell.mp3", true);
        MediaPlayer first = MyApp.mediaPlayer;
        // Toggling pauses and then resumes the same player rather than creating a new one.
        MyApp.togglePlaySound();
        assertFalse(first.isPlaying());
        MyApp.togglePlaySound();
        assertTrue(first.isPlaying());
        MyApp.speakOut("Some speech", true);

        // stopSound releases the player, hence the END state, and stops the speech engine as well.
        MyApp.stopSound();

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(shadowOf(MyApp.tts).isStopped());
        // the next sound gets a new player
        MyApp.playAssetSound("bell.mp3", true);
        assertTrue(MyApp.mediaPlayer.isPlaying());
        // stopPlaySound only stops the player, leaving it in STOPPED rather than released.
        MyApp.stopPlaySound();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(MyApp.mediaPlayer).getState());
    }

    // ---------------------------------------------------------------- voice notes and sessions

    @Test
    public void aReceivedVoiceNotePlaysFromTheSoundsFolderAndItsPlayButtonResetsAtTheEnd() throws Exception {
        watch();
        File note = File.createTempFile("note", ".mp3");
        DataLayerListenerService listener = Robolectric.buildService(DataLayerListenerService.class).create().get();
        // Opening a channel whose path is a serialized session with ref v1 stores the file as
        // v1.mp3 in the sounds folder, as the data source check below shows.
        listener.onChannelOpened(new Channel(Wearable.NODE.getId(), channelPath("v1", "\ud83c\udfa4 Voice note"), Uri.fromFile(note)));
        // the notification widget of the session, tapped
        ShortcutItem widget = new ShortcutItem("", "NotifWidget");
        View view = widget.createView(app, 100, Color.WHITE);
        PlayPauseButton button = (PlayPauseButton) view.findViewById(R.id.playPauseButton);
        // Launching the NotifWidget shortcut plays the stored voice note and shows the view's
        // play/pause button.
        widget.launch(app, null, false);

        MediaPlayer player = MyApp.mediaPlayer;
        assertEquals(DataSource.toDataSource(sounds("v1.mp3")), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, button.getVisibility());
        shadowOf(player).invokeCompletionListener();
        // The player's completion listener hides the button again.
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void sessionsTakeTheirPlayEventsAndAreKeptAcrossARestart() throws Exception {
        // A notification-rule list stored before the restart; it must survive the session reload
        // untouched.
        AppUtils2.putString("AllNotifsList", "::type::hourlybeep::type::");
        MyApp.addChannelSession(session("a", "first"));
        MyApp.addChannelSession(session("b", "second"));
        // A ReadAloud sound updates the session's read-aloud status and a Speech sound its play
        // status; the unknown ref matches no session and changes nothing.
        AppUtils2.updateSoundStatus(sound("ReadAloud", "x", "a"), "playstatus", "Start Playing");
        AppUtils2.updateSoundStatus(sound("Speech", "x", "a"), "playstatus", "Silent Mode");
        AppUtils2.updateSoundStatus(sound("Speech", "x", "unknown"), "playstatus", "Silent Mode");

        // the process restarts
        MyApp.channelSessions.clear();
        // Simulates a new process: the in-memory list is emptied and a fresh MyApp, attached to
        // the same context, reloads the stored sessions in onCreate.
        MyApp restarted = new MyApp();
        restarted.attachBaseContext(app.getBaseContext());
        restarted.onCreate();

        assertEquals(2, MyApp.channelSessions.size());
        // After the reload the later-added session is at index 0, so "a" is at index 1, and "b"
        // never got a play status.
        NotificationItem a = (NotificationItem) MyApp.channelSessions.get(1);
        assertEquals("a", a.getRef());
        assertTrue(a.getReadAloudStatus().endsWith(" : Start Playing"));
        assertTrue(a.getPlayStatus().endsWith(" : Silent Mode"));
        assertEquals("", ((NotificationItem) MyApp.channelSessions.get(0)).getPlayStatus());
        // the notification rules stay as they were
        assertEquals("::type::hourlybeep::type::", AppUtils2.readString("AllNotifsList"));
    }

    @Test
    public void speakChannelSaysTheTitleThenTheMessage() throws Exception {
        MyApp.speakChannel(session("c", "See you at eight"), false);
        // Advances the main looper by one second so that the delayed second text is also handed to
        // the engine.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The title is spoken first, followed by ". ", and then the message as a separate text.
        assertEquals("Alex. ", spoken(2).get(0));
        assertEquals("See you at eight", spoken(2).get(1));
    }

    @Test
    public void notificationRuleRules() throws Exception {
        StartApp.runStartedComponents();
        // speech wins over the tone, and a rule for the watch goes to the watch
        StringBox both = new StringBox();
        both.setValue("texttospeech", "Mail from Alex");
        both.setValue("notifsound", "notifsounds/beep.wav");
        rule(both).playNotification(true);
        // With both text and tone set, the watch is sent the text, so speech takes precedence over
        // the tone.
        String sent = waitForSent("NotifSettings/");
        assertEquals("Mail from Alex", new NotifSettings(sent.substring("NotifSettings/".length())).getValue());
        // a disabled rule plays nothing
        StringBox off = new StringBox();
        off.setValue("texttospeech", "Never");
        off.setBoolean("isenabled", false);
        rule(off).playNotification(false);
        // A rule with isenabled false never becomes the current sound.
        assertNull(MyApp.currentSound);
        // a user sound the watch lacks is asked for; one it has is not
        watch();
        StringBox user = new StringBox();
        user.setValue("notifsound", "bell.mp3");
        rule(user).checkNotifSoundAvailable();
        assertEquals("RequestAudiofile/bell.mp3", waitForSent("RequestAudiofile/"));
        // Cleared so that the next check sees only messages sent after it.
        synchronized (Wearable.sentMessages) {
            Wearable.sentMessages.clear();
        }
        // The file is created in the user sounds folder, a different path from the sounds folder
        // used by sounds().
        File have = new File(Environment.getExternalStorageDirectory() + app.getString(R.string.usersoundspath), "bell.mp3");
        have.getParentFile().mkdirs();
        have.createNewFile();
        rule(user).checkNotifSoundAvailable();
        // waitForSent gives up after about one second and returns null, meaning no request was
        // sent.
        assertNull(waitForSent("RequestAudiofile/"));
        // and it is the file played
        rule(user).playNotification(false);
        assertEquals(DataSource.toDataSource(have.getPath()), shadowOf(player()).getDataSource());
    }

    // ---------------------------------------------------------------- the speech dialogs

    @Test
    public void speechSettingsDialogSetsRatePitchPhraseAndWaitAndPlaysThePhrase() throws Exception {
        // the volume row, with its speech settings icon, shows once the watch's levels are known
        AppUtils2.putString("WatchRinglevel", "0.5");
        Activity screen = StartApp.launch();
        screen.findViewById(R.id.volalarm).performClick();
        // Clicking the alarm volume row opens the speech settings dialog; it only shows once a
        // watch ring level is stored.
        DialogFragment dialog = shown(screen, SpeechSettingsDialog.class);
        View view = dialog.getView();

        view.findViewById(R.id.speeddown).performClick();
        view.findViewById(R.id.pitchdown).performClick();
        view.findViewById(R.id.pitchdown).performClick();
        view.findViewById(R.id.pitchup).performClick();
        // From 100%, one speed-down gives 90, and pitch down, down, up gives 80 then 90, so each
        // step is 10 points.
        assertTrue(text(view, R.id.tspeed).endsWith(":   90%"));
        assertTrue(text(view, R.id.tpitch).endsWith(":   90%"));
        // 100% is the top
        view.findViewById(R.id.speedup).performClick();
        // Two speed-ups from 90 stop at 100: the second click is capped.
        view.findViewById(R.id.speedup).performClick();
        assertTrue(text(view, R.id.tspeed).endsWith(":   100%"));

        // the example opens the prompt; its OK sets the phrase
        view.findViewById(R.id.example).performClick();
        DialogFragment prompt = shown(screen, SpeechToTextDialog.class);
        ((EditText) prompt.getView().findViewById(R.id.message)).setText("Testing one two three");
        // The prompt's OK writes its text into the example view of the settings dialog.
        prompt.getView().findViewById(R.id.ok).performClick();
        assertEquals("Testing one two three", text(view, R.id.example));

        ((Switch) view.findViewById(R.id.waitambient)).performClick();
        assertTrue(AppUtils2.isWaitAmbient());

        view.findViewById(R.id.play).performClick();
        assertEquals("Testing one two three", spoken(1).get(0));
        // The phone's own playback uses the dialog's rate of 100 and pitch of 90.
        Bundle params = ReflectionHelpers.getField(MyApp.tts, "mParams");
        assertEquals(100, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(90, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
        view.findViewById(R.id.playwatch).performClick();
        assertEquals("Testing one two three", new NotifSettings(waitForSent("NotifSettings/").substring("NotifSettings/".length())).getValue());
        view.findViewById(R.id.ok).performClick();
        screen.getFragmentManager().executePendingTransactions();
        assertFalse(dialog.isAdded());
        // After OK the dialog is removed and no EditNotifConfDialogue receiver is left registered.
        assertEquals(0, StartApp.receivers("EditNotifConfDialogue"));

        // each choice went to the watch, which speaks and waits by its own store
        List<String> choices = new ArrayList<>();
        // Each prefix matches one curpref message that the dialog sent to the watch for a setting
        // it changed.
        for (String choice : new String[] {"Int:SpeechRate\",\"data\":\"100", "Int:PitchRate\",\"data\":\"90", "Boolean:waitambient\",\"data\":\"true"}) {
            choices.add(waitForSent("curpref/{\"liste\":[{\"tag\":\"" + choice));
        }
        // The phone's stored settings are wiped before the same messages are replayed as the
        // watch, so the values read back can only come from those messages.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        watch();
        for (String choice : choices) {
            receive(choice);
        }
        assertEquals(100, AppUtils2.getSpeechRate());
        assertEquals(90, AppUtils2.getPitchRate());
        assertTrue(AppUtils2.isWaitAmbient());
    }

    @Test
    public void speechToTextDialogPlaysTheEditedTextOnThePhoneOrTheWatch() throws Exception {
        Activity screen = StartApp.launch();
        // The dialog opens with "Hi", which the test then replaces before playing.
        SpeechToTextDialog.newInstance(null, "Hi", "hint", 0).show(screen.getFragmentManager(), "");
        View view = shown(screen, SpeechToTextDialog.class).getView();
        ((EditText) view.findViewById(R.id.message)).setText("Hi there");

        view.findViewById(R.id.play).performClick();
        assertEquals("Hi there", spoken(1).get(0));
        view.findViewById(R.id.playwatch).performClick();
        assertEquals("speakOutForced/Hi there", waitForSent("speakOutForced/"));
        // the watch says it, muted or not
        watch();
        // Even in silent mode, the watch speaks a speakOutForced message.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        receive("speakOutForced/Hi there");
        assertEquals("Hi there", spoken(2).get(1));
    }

    @Test
    public void speakAloudDialogSavesTheChoicesOnOk() throws Exception {
        Activity screen = StartApp.launch();
        SpeakAloudDialog.newInstance(new NotifAppSettings()).show(screen.getFragmentManager(), "");
        View view = shown(screen, SpeakAloudDialog.class).getView();
        view.findViewById(R.id.speakapp).performClick();
        view.findViewById(R.id.speaktitle).performClick();
        view.findViewById(R.id.speaktext).performClick();
        // Clicking the checkboxes saves nothing yet: a fresh NotifAppSettings still reads false
        // until OK.
        assertFalse(new NotifAppSettings().isSpeakApp());

        view.findViewById(R.id.ok).performClick();

        NotifAppSettings saved = new NotifAppSettings();
        assertTrue(saved.isSpeakApp());
        assertFalse(saved.isSpeakTitle());
        assertFalse(saved.isSpeakText());
        // only the app is said, not the title or the text
        MyApp.speakChannel(session("d", "Secret"), false);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // With only the app choice on, the session's package name followed by ". " is the one text
        // spoken.
        assertEquals(Arrays.asList("com.whatsapp. "), shadowOf(MyApp.tts).getSpokenTextList());
    }

    // ---------------------------------------------------------------- helpers

    void watch() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WATCH, true);
    }

    String sounds(String file) {
        // The sounds folder under external storage; the file name is appended directly, so the
        // resource path must end with a separator.
        return Environment.getExternalStorageDirectory() + app.getString(R.string.soundspath) + file;
    }

    static NotificationItem session(String id, String message) {
        // Every test session has the same package, title and time; only the ref and the message
        // change.
        return new NotificationItem(id, "app", "com.whatsapp", "Alex", message, "Alex", 1000L, "", "");
    }

    static String channelPath(String id, String message) {
        // The channel path carries a whole serialized session.
        return session(id, message).serialize();
    }

    /**
     * Linear search of MyApp.channelSessions by ref, returning null when none matches.
     */
    static NotificationItem find(String ref) {
        for (Object session : MyApp.channelSessions) {
            if (((NotificationItem) session).getRef().equals(ref)) {
                return (NotificationItem) session;
            }
        }
        return null;
    }

    static NotifSettings sound(String type, String value, String ref) {
        NotifSettings sound = new NotifSettings();
        sound.setType(type);
        sound.setValue(value);
        sound.setNotifRef(ref);
        return sound;
    }

    static com.ralnerel.sws2.link.data.NotificationItem rule(StringBox settings) {
        // The rule is built from its serialized form: the type and the JSON settings box, each
        // enclosed in its own marker.
        return new com.ralnerel.sws2.link.data.NotificationItem("::type::app::type::::sbox::" + settings.toJson() + "::sbox::");
    }

    /** The phone's message as the watch's data layer listener gets it. */
    void receive(String path) {
        // A fresh listener for each message, fed as if it came from Wearable.NODE, with the '$1'
        // suffix added to the path.
        DataLayerListenerService listener = Robolectric.buildService(DataLayerListenerService.class).create().get();
        listener.onMessageReceived(new MessageEvent(Wearable.NODE.getId(), path + "$1"));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the speech engine was given, once the sound thread has given it count texts. */
    static List<String> spoken(int count) throws InterruptedException {
        // Polls up to 300 times, 10 ms apart, since the sound thread calls the engine; the list is
        // returned even if fewer than count texts arrived.
        for (int i = 0; i < 300 && shadowOf(MyApp.tts).getSpokenTextList().size() < count; i++) {
            Thread.sleep(10);
        }
        return shadowOf(MyApp.tts).getSpokenTextList();
    }

    /** Waits for the sound in progress to end (the speech engine reports it on the main thread). */
    static void finished() throws InterruptedException {
        // Each round also idles the main looper, because the engine's done callback that clears
        // soundBusy is posted there.
        for (int i = 0; i < 300 && MyApp.soundBusy; i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(MyApp.soundBusy);
    }

    /** The player the sound thread started. */
    static MediaPlayer player() throws InterruptedException {
        // Returns whatever player exists after about 3 seconds, which may be null or not yet
        // playing.
        for (int i = 0; i < 300 && (MyApp.mediaPlayer == null || !MyApp.mediaPlayer.isPlaying()); i++) {
            Thread.sleep(10);
        }
        return MyApp.mediaPlayer;
    }

    static String waitForSent(String prefix) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // Idling first lets sends posted to the main looper run, within about one second in
            // total.
            idle();
            synchronized (Wearable.sentMessages) {
                for (String[] sent : Wearable.sentMessages) {
                    if (sent[1].startsWith(prefix)) {
                        // Returns the first matching message with everything from its last '$' cut
                        // off, so callers compare bare paths.
                        return sent[1].substring(0, sent[1].lastIndexOf('$'));
                    }
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    static DialogFragment shown(Activity screen, Class<? extends DialogFragment> type) {
        // show() commits the fragment transaction later, so pending transactions are run and the
        // looper idled before the search.
        screen.getFragmentManager().executePendingTransactions();
        idle();
        DialogFragment found = null;
        // If several fragments match, the last one in the manager's list is returned.
        for (android.app.Fragment fragment : screen.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                found = (DialogFragment) fragment;
            }
        }
        assertNotNull(type.getSimpleName() + " shown", found);
        return found;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
