/*
 * A one-method callback that NotifConfOkClickListener calls just before the dialog closes.
 */
package com.ralnerel.sws2.link.notification;

/**
 * Told by NotifConfDialog when its options were confirmed, so the status notification is built
 * again.
 */
public interface NotifConfCallback {
    void onConfigChanged();
}
