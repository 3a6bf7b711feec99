/*
 * Shows a grid of face names for the user to pick from. onCreate reads the "ref" and "source"
 * extras, builds the list with loadFaceFiles, wires FaceItemClickListener to the grid and
 * registers a ClockSetupReceiver until onDestroy. ref, source, the contexts and bitmapPending are
 * static, so the receiver and listener see whatever the latest instance stored. showProgress and
 * hideProgress share one lazily created dialog.
 */
package com.ralnerel.sws2.smartwearapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SelectShortCutActivity extends Activity {


    static Context appContext;
    static Context activityContext;
    com.ralnerel.sws2.link.items.Settings settings = null;
    private static com.ralnerel.sws2.link.dialog.FaceGridAdapter adapter;
    /**
     * ref is the key suffix FaceItemClickListener saves under; source chooses the listing in
     * loadFaceFiles and must not be null.
     */
    static String ref, source;

    String filter = "Conf";
    ArrayList items = new ArrayList();
    String tag = "SelectShorCutActivity";


    private ProgressDialog progressDialog;
    /**
     * Cleared by ClockSetupReceiver on "bitmapready" after it dismisses helper.
     */
    static Boolean bitmapPending = false;
    me.drakeet.materialdialog.MaterialDialog helper;

    private GridView gridView;
    private BroadcastReceiver messageReceiver = new ClockSetupReceiver(SelectShortCutActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getBaseContext();
        activityContext = this;
        settings = AppUtils2.loadSettings(appContext);
        setContentView(R.layout.grid_backgrounds);
        TextView title = (TextView) findViewById(R.id.titre);
        title.setText(R.string.selectfacebgd);
        Bundle extras = getIntent().getExtras();
        ref = extras.getString("ref");
        source = extras.getString("source");

        items = loadFaceFiles();


        gridView = (GridView) findViewById(R.id.gridView);

        // The last argument is half the screen width cast to int, so a width of 1081 gives 540.
        adapter = new com.ralnerel.sws2.link.dialog.FaceGridAdapter(SelectShortCutActivity.this, R.layout.row_grid_backgrounds, items, false, (int)(AppUtils2.getScreenWidth(appContext)/2.0f));
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new FaceItemClickListener(SelectShortCutActivity.this));

        // Registered under "SelectFaceBackgroundActivity" rather than this class's name;
        // broadcasts to that action reach ClockSetupReceiver.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(messageReceiver, new IntentFilter("SelectFaceBackgroundActivity"));
    }

    // watchmaker lists all files, any other source only the folders
    final private ArrayList loadFaceFiles() {
        ArrayList fileslist = new ArrayList();
        if (source.equals("watchmaker")) {
            File file = AppUtils2.getWatchmakerDir(appContext);
            // listFiles returns null for a missing or unreadable directory, which leaves the list
            // empty.
            File[] files = file.listFiles();
            if (files != null) {
                for (File item : files) {
                    if (item != null) {
                        String name = item.getAbsolutePath();
                        // Keeps only the last path segment, so "/x/faces/Alpha" becomes "Alpha".
                        name = name.substring(name.lastIndexOf("/") + 1);
                        fileslist.add(name);
                    }
                }
            }
        } else {
            File folder = AppUtils2.getFacesDir(appContext);
            File[] subfiles = folder.listFiles();
            if (subfiles != null) {
                for (File item : subfiles)
                    if (item != null && item.isDirectory()) {
                        String fpath = item.getAbsolutePath();
                        fpath = fpath.substring(fpath.lastIndexOf("/") + 1);
                        fileslist.add(fpath);
                    }
            }
        }

        // ReverseNameComparator runs names from Z to A regardless of case.
        Collections.sort(fileslist, new ReverseNameComparator(SelectShortCutActivity.this));
        return fileslist;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(messageReceiver);
    }

    public void showProgress() {
        // The dialog is created on first use and reused, so repeated "setAll" messages show the
        // same one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(R.string.pleasewait);
        }
        progressDialog.show();
    }

    public void hideProgress() {
        // Does nothing if progress was never shown or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
