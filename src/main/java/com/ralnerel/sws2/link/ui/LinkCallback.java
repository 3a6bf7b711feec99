/*
 * A no-argument callback that carries no data about the link itself.
 */
package com.ralnerel.sws2.link.ui;

/**
 * Told when the link to the other device is ready.
 */
public interface LinkCallback {
    void onCallback();
}
