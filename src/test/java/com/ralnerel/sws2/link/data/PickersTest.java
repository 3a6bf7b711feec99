/*
 * Calls QuickTimeoutListener's onTimeSet directly, as the time picker dialog would, then checks
 * the stored value and the sync broadcast. The shared assertStoredInSecondsAndSynced catches
 * broadcasts to the SendMessageService action with its own receiver, so it sees exactly what the
 * listener asks to send. The items package's test reuses it.
 */
package com.ralnerel.sws2.link.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue 9: the quick stay-on time picker's callback (QuickTimeoutListener), as the time picker
 * dialog calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    @Test
    public void chosenStayOnTimeIsStoredInSecondsAndSyncedToTheWatch() {
        Context app = RuntimeEnvironment.getApplication();
        // The listener wraps a QuickSettingsActivity built on the application, and the value must
        // land under stayontimeout.
        assertStoredInSecondsAndSynced(new QuickTimeoutListener(new QuickSettingsActivity(app, "quick_stayon,0,1,0,0,stayon", "action")), "stayontimeout");
    }

    /**
     * A stay-on picker's callback, as the dialog calls it: hour -1 changes nothing; 2 min 30 s is
     * stored under key as 150 seconds and synced to the other device once.
     */
    public static void assertStoredInSecondsAndSynced(TimePickerDialog.OnTimeSetListener picker, String key) {
        Context app = RuntimeEnvironment.getApplication();
        final List<String> sent = new ArrayList<>();
        BroadcastReceiver sender = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getStringExtra("Data"));
            }
        };
        // Registered before the calls so the sync broadcast is captured; only the Data extra is
        // kept.
        LocalBroadcastManager.getInstance(app).registerReceiver(sender, new IntentFilter("SendMessageService"));

        // Hour -1 must leave the key unset, so the default -1 comes back.
        picker.onTimeSet(null, -1, 9, 9);
        assertEquals(-1, AppUtils.getInt(app, key, -1));
        // 0 h, 2 min and 30 s give 2 * 60 + 30 = 150 seconds.
        picker.onTimeSet(null, 0, 2, 30);
        // Idling the main looper delivers any broadcast the listener queued, before the receiver
        // is removed.
        shadowOf(Looper.getMainLooper()).idle();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(sender);

        assertEquals(150, AppUtils.getInt(app, key, -1));
        assertEquals(1, sent.size());
        // The sync message is a curpref/ path whose JSON holds the tag Int:<key> with the value as
        // a string.
        assertTrue(sent.get(0), sent.get(0).startsWith("curpref/") && sent.get(0).contains("{\"tag\":\"Int:" + key + "\",\"data\":\"150\"}"));
    }
}
