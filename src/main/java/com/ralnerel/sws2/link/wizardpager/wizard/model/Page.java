/*
 * Holds one information step of the wizard. The key and title go to WizardStep, and the tip text
 * and image name are kept exactly as given, without checks.
 */
package com.ralnerel.sws2.link.wizardpager.wizard.model;

/**
 * An information step: a title, a tip and an optional image (PageInfoFragment shows it; an empty
 * image name hides the image).
 */
public class Page extends WizardStep {

    private String tipText;
    private String imageName;

    public Page(String key, String title, String tipText, String imageName) {
        super(key, title);
        this.tipText = tipText;
        this.imageName = imageName;
    }

    public String getTipText() {
        return tipText;
    }

    public String getImageName() {
        return imageName;
    }
}
