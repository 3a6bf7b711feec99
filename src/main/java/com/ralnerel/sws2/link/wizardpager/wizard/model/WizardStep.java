/*
 * The base of every wizard step. It keeps the key and title given at construction in protected
 * fields, which subclasses may reassign, and the getters return whatever those fields hold, null
 * included.
 */
package com.ralnerel.sws2.link.wizardpager.wizard.model;

/**
 * One step of the wizard, found by its key (PageFragmentCallbacks.getPage).
 */
public abstract class WizardStep {

    protected String key;
    protected String title;

    protected WizardStep(String key, String title) {
        this.key = key;
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }
}
