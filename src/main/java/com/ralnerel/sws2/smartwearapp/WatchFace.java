/*
 * Holds the page set of one watch-face ref while SmartWearFragment edits it. The constructor loads
 * the stored set through AppUtils. update pulls the face file and background saved by the pickers
 * into that set, and apply persists and sends it. update must run before apply for the picked
 * values to be included.
 */
package com.ralnerel.sws2.smartwearapp;

import android.content.Context;

import com.ralnerel.sws2.link.data.PanelSet;

/**
 * The watch face edited by SmartWearFragment: the page set of one ref, with the face file and the
 * background picked in SelectShortCutActivity / SelectSwappBackgroundActivity.
 */
class WatchFace {
    final String faceRef;
    /**
     * Not final, because update replaces it with a newly built PanelSet.
     */
    PanelSet panelSet;

    WatchFace(Context context, String ref) {
        faceRef = ref;
        panelSet = AppUtils.loadPanelSet(context, ref);
    }

    String getFaceRef() {
        return faceRef;
    }

    /**
     * Takes the face file ("facefilename"+ref) and background ("panelbackground"+ref) stored by
     * the pickers into the page set. The set is rebuilt from its own data, because building a
     * PanelSet writes both keys back from that data.
     */
    void update(Context context) {
        // Both picks default to "", so a face with nothing picked gets an empty face or background
        // field.
        String faceFile = AppUtils.getString(context, "facefilename" + faceRef, "");
        String background = AppUtils.getString(context, "panelbackground" + faceRef, "");
        String data = panelSet.toPanelDataString(context);
        // Replaces the whole delimited field with the same delimiters around the new value:
        // "::face::old::face::" becomes "::face::new::face::" while the rest of the data stays
        // untouched.
        data = data.replace("::face::" + AppUtils.getField(data, "face") + "::face::", "::face::" + faceFile + "::face::");
        data = data.replace("::background::" + AppUtils.getField(data, "background") + "::background::", "::background::" + background + "::background::");
        // The new set is built from the edited string under the same ref, so the stored keys are
        // rewritten from the picked values.
        panelSet = new PanelSet(context, faceRef, data);
    }

    /**
     * Stores the page set and sends it to the watch (as a new set, or as an update).
     */
    void apply(Context context, boolean newSet, boolean includeWear) {
        // Sends whatever update last put in panelSet; calling apply without update sends the
        // loaded set unchanged.
        panelSet.saveState(context, newSet, includeWear);
    }
}
