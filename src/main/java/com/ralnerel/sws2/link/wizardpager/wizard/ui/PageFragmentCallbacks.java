/*
 * Lets a page fragment's host look up a wizard step by its key.
 */
package com.ralnerel.sws2.link.wizardpager.wizard.ui;

import com.ralnerel.sws2.link.wizardpager.wizard.model.WizardStep;

public interface PageFragmentCallbacks {
    WizardStep getPage(String key);
}
