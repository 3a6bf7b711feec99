/*
 * Callback contract with one method, called once a sound's playback has ended.
 */
package com.ralnerel.sws2.link.data;

/**
 * Told by MyApp when the sound it was playing has finished (MyApp.shortcutItem).
 */
public interface PlaybackWatcher {
    void onPlayFinished();
}
