/*
 * Notifies a listener of the newly selected page's position.
 */
package com.ralnerel.sws2.link.wizardpager.wizard.ui;

public interface PageSelectionListener {
    void onPageSelected(int position);
}
