/*
 * Receives the text a prompt dialog returns when its OK is tapped.
 */
package com.ralnerel.sws2.link.notification;

public interface SpeechTextCallback
{

    void onMessageSet(final String text);
}
