package com.ralnerel.sws2.smartwearapp;

import android.media.MediaPlayer;

/**
 * Media player completion callback that logs the end of asset playback and tells MyApp playing has
 * finished.
 */
final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public void onCompletion(MediaPlayer mp) {
        AppUtils.logDebug(MyApp.logTag, "PlayAssetSound", "onCompletion");
        MyApp.onPlayFinished();
    }
}
