/*
 * A one-method callback carrying an int code whose meaning the caller of onResult defines.
 */
package com.ralnerel.sws2.link.notification;

/**
 * Receives the result code of a finished panel action (PanelResultHandler).
 */
public interface ResultCallback {
    void onResult(int result);
}
