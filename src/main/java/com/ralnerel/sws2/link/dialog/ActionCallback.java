/*
 * Single callback that DialogClickListener invokes when an IconMessageDialog is tapped.
 */
package com.ralnerel.sws2.link.dialog;

public interface ActionCallback {
    void onActionClicked();
}
