/*
 * Drives SendMessageService through its local broadcast action and checks what reaches
 * Wearable.sentMessages, a list of [node id, path] pairs that the send threads fill. setUp runs
 * the started components, points the service at this test's application and settles before it
 * clears the list, so messages left from startup never match a later awaitSent. The static helpers
 * are shared with LinkTest. awaitSent polls for one matching message and consumes it. settle waits
 * until the main looper and the AsyncTask pool are idle. assertNotSent only means something after
 * settle.
 */
package com.ralnerel.sws2.link.Receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.wearable.Wearable;
import com.ralnerel.sws2.smartwearapp.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.ThreadPoolExecutor;

/** Issue 5, the sending side where it needs SendMessageService's package state. */
@RunWith(RobolectricTestRunner.class)
public class LinkSendTest {
    /**
     * The application of the current test, set in setUp before any broadcast is sent.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartApp.runStartedComponents();
        serviceOnThisApp();
        settle();
        // The list is filled from send threads, so it is locked before clearing, the same way
        // awaitSent and assertNotSent lock it.
        synchronized (Wearable.sentMessages) {
            Wearable.sentMessages.clear();
        }
    }

    @Test
    public void sendBroadcastBecomesAMessageToTheNodeFoundAndRemembered() throws Exception {
        // Cleared so the assertion below shows that this send found and stored the node, rather
        // than one left from an earlier test.
        SendMessageService.connectedNode = null;
        send("hello");
        // The sent path has a counter after the '$', so only the text and the '$' are matched.
        awaitSent("hello$");
        // the callback that remembers the node runs on the send's thread after the message is out
        settle();
        assertSame(Wearable.NODE, SendMessageService.connectedNode);
        // the sends run in parallel, each with its own path
        for (int i = 0; i < 5; i++) {
            send("part" + i);
        }
        for (int i = 0; i < 5; i++) {
            awaitSent("part" + i + "$");
        }
    }

    @Test
    public void counterWrapsAfter99AndTheTextLastSentIsNotSentAgain() throws Exception {
        // With the counter at 99 the first send carries 99 and the next wraps to 0, giving
        // first$99 and then second$0.
        SendMessageService.messageCount = 99;
        send("first");
        assertEquals("first$99", awaitSent("first$"));
        send("second");
        assertEquals("second$0", awaitSent("second$"));
        settle();
        // Same text as the last one sent. Settling before ensures the earlier send is done, and
        // settling after ensures a repeat would already be listed.
        send("second");
        settle();
        assertNotSent("second$");
    }

    @Test
    public void startingTheServiceSendsStartToEachNode() throws Exception {
        ServiceController<SendMessageService> service = Robolectric.buildService(SendMessageService.class);
        // the one receiver for "SendMessageService" is already registered by the running service
        service.get().isReceiverRegistered = true;
        // create() is where the /start message is expected to go out, and it carries no counter,
        // since the exact path /start comes back.
        service.create();
        assertEquals("/start", awaitSent("/start"));
    }

    @Test
    public void aDestroyedServiceSendsNothingAndTheNextOneRegistersOnce() throws Exception {
        // With the service destroyed no receiver is left, so a direct sendMessage produces nothing
        // even after settle.
        StartApp.destroy(SendMessageService.class);
        assertEquals(0, StartApp.receivers("SendMessageService"));
        SendMessageService.sendMessage("after");
        settle();
        assertNotSent("after$");

        // Starting the service again must register exactly one receiver, not add one beside an old
        // registration.
        app.startService(new Intent(app, SendMessageService.class));
        StartApp.runStartedComponents();
        assertEquals(1, StartApp.receivers("SendMessageService"));
        send("again");
        awaitSent("again$");
    }

    void send(String text) {
        // The "Send" command with the text in the Data extra is what the service turns into a
        // message path.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("SendMessageService")
                .putExtra("Message", "Send").putExtra("Data", text));
    }

    /**
     * StartApp keeps the service that the sandbox's first test started, while each test has a new
     * application: the service works on this one, as a service does in its own process.
     */
    public static void serviceOnThisApp() {
        SendMessageService.appContext = RuntimeEnvironment.getApplication();
    }

    /** Waits for a message to the paired node whose path starts with prefix; takes it off the list. */
    public static String awaitSent(String prefix) throws Exception {
        // 300 rounds of 10 ms allow about three seconds before failing, and each round idles the
        // main looper so posted callbacks can run.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (Wearable.sentMessages) {
                for (String[] sent : Wearable.sentMessages) {
                    if (sent[1].startsWith(prefix)) {
                        // Removing the match lets repeated calls with the same prefix take
                        // successive messages, which the part loop and LinkTest's curpref calls
                        // rely on.
                        Wearable.sentMessages.remove(sent);
                        // Every message is expected to go to Wearable.NODE.
                        assertEquals(Wearable.NODE.getId(), sent[0]);
                        return sent[1];
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("not sent: " + prefix);
    }

    public static void assertNotSent(String prefix) {
        synchronized (Wearable.sentMessages) {
            for (String[] sent : Wearable.sentMessages) {
                assertFalse(sent[1], sent[1].startsWith(prefix));
            }
        }
    }

    /** Lets the sends under way finish: the main looper is idle and the AsyncTask pool has nothing to run. */
    public static void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Running and queued tasks must both be zero, otherwise a task that is queued but not
            // yet started would be missed.
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
                return;
            }
            // Unlike awaitSent, this returns silently after the limit, so a task still running
            // shows up only in a later assertion.
            Thread.sleep(10);
        }
    }
}
