/*
 * Bound to one PhoneActivity at construction. Every click on the item goes to that activity's
 * openFilePicker, whatever the item is.
 */
package com.ralnerel.sws2.smartwearapp;

import android.view.MenuItem;

/**
 * "Cloud" action-bar item: opens the document picker (local or cloud storage) for an audio or
 * video file, which onActivityResult imports. Returns true, so onOptionsItemSelected is not run.
 */
class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final PhoneActivity activity;

    MenuItemClickListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        activity.openFilePicker();
        return true;
    }
}
