/*
 * Starts the move on a plain background thread and calls finish at once, so no screen appears and
 * the thread outlives the activity. The flag is set before the thread starts and cleared before
 * "olddirmoved" is sent, so whoever handles that message already reads false.
 */
package com.ralnerel.sws2.smartwearapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.File;

/**
 * No-layout step of the "new file location" button (NewFileLocationClickListener): moves the
 * files of the old "sws" folder into the folder the app's paths name (the parent of
 * R.string.soundspath). "olddirexist" is true while the move runs; at the end SetPieFragment gets
 * "olddirmoved".
 */
public class FileMoveActivity extends Activity {
    String logTag = "FileMoveActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context appContext = getApplicationContext();
        final File oldDir = AppUtils.externalDir("sws");
        final File newDir = AppUtils.externalDir(new File(getString(R.string.soundspath)).getParent());
        AppUtils2.putBoolean(appContext, "olddirexist", true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When both paths name the same folder nothing is moved, but the flag is still
                // cleared and the message still sent.
                if (!oldDir.equals(newDir)) {
                    moveFiles(oldDir, newDir);
                }
                AppUtils2.putBoolean(appContext, "olddirexist", false);
                AppUtils2.sendLocalMessage(appContext, "SetPieFragment", "Message", "olddirmoved");
            }
        }).start();
        finish();
    }

    /**
     * Moves every file of from into the same place under to; emptied folders are removed.
     */
    private void moveFiles(File from, File to) {
        File[] files = from.listFiles();
        // listFiles gives null when from is missing or not a folder, so an absent old folder ends
        // here without creating to.
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File file : files) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                moveFiles(file, target);
            } else if (!file.renameTo(target)) {
                AppUtils2.logValue(this, logTag, "moveFiles failed", file.getAbsolutePath());
            }
        }
        // File.delete only removes an empty folder, so a folder that still holds a file whose
        // rename failed is left in place.
        from.delete();
    }
}
