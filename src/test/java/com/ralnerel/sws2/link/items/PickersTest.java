/*
 * Runs the data package's shared stay-on check on QuickStayOnListener built over a SettingsPage,
 * expecting the value under stayontimeoutm.
 */
package com.ralnerel.sws2.link.items;

import static com.ralnerel.sws2.link.data.PickersTest.assertStoredInSecondsAndSynced;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 9: the quick stay-on time picker's callback of this package (QuickStayOnListener, twin of
 * link.data.QuickTimeoutListener), as the time picker dialog calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    @Test
    public void chosenQuickStayOnMTimeIsStoredInSecondsAndSynced() {
        // Same 150-second and single-sync checks, on a different key.
        assertStoredInSecondsAndSynced(new QuickStayOnListener(new SettingsPage(RuntimeEnvironment.getApplication(), "quick_stayonm,0,1,0,0,stayon", "action")), "stayontimeoutm");
    }
}
