/*
 * Stores watch values in the default shared preferences, launches the app through
 * StartApp.launch() and checks that the launcher screen shows those values.
 */
package com.ralnerel.sws2.smartwearapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheStoredWatchState() throws Exception {
        // commit() writes synchronously, so the values are in place before the activity reads them
        // during setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("WatchBattLevel", 42).putInt("WatchBrightness", 128)
                .putInt("stepcount", 1234).putInt("HeartRateSensor", 71).commit();

        Activity screen = StartApp.launch();

        assertEquals("42%", text(screen, R.id.batttext));
        // A stored brightness of 128 is expected to read as 50%.
        assertEquals("50%", text(screen, R.id.luminositytext));
        assertEquals("1234", text(screen, R.id.stepstext));
        assertEquals("71", text(screen, R.id.hearttext));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
