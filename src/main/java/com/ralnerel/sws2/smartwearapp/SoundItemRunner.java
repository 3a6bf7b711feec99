package com.ralnerel.sws2.smartwearapp;

import android.os.Looper;
import android.os.Process;

import com.ralnerel.sws2.link.data.NotifSettings;

/**
 * Plays one notification sound item on its own looper thread. Speech and read-aloud types are
 * spoken, and tone types play an asset sound. The item's notification volume is then applied.
 */
final class SoundItemRunner implements Runnable {
    final NotifSettings item;

    SoundItemRunner(NotifSettings item) {
        this.item = item;
    }

    @Override
    public void run() {
        Looper.prepare();
        MyApp.soundThreadId = Process.myTid();
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

        AppUtils.logDebug(MyApp.logTag, "playItemSound item.getType()", item.getType());
        // Any other type plays nothing but still sets the volume and enters the loop.
        switch (item.getType()) {
            case "Speech" :
                MyApp.speakOut(item.getValue(), item.isForced());
                break;

            case "ReadAloud" :
                MyApp.speakOut(item.getValue(), item.isForced());
                break;

            case "Tone" :
                MyApp.playAssetSound(item.getValue(), item.isForced());
                break;
        }
        // After the switch: playAssetSound sets the volume to the top, the item's volume wins.
        MyApp.setNotifVolume(item.getNotifVolume());
        // loop blocks, keeping this thread alive for work posted to its Looper.
        Looper.loop();
    }
}
