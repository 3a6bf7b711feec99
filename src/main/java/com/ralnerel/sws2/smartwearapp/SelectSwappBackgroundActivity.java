/*
 * Builds and refreshes the background grid. onCreate loads the list with loadBackgrounds, wraps it
 * in a BackgroundGridAdapter and registers a SelectBackgroundReceiver for the
 * "SelectBackgroundActivity" action. PickImageActivity, started with that action as its parent,
 * broadcasts "refreshlist" after saving. The receiver then reloads items and replaces the static
 * adapter. The receiver is unregistered in onDestroy.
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

import com.melnykov.fab.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Grid of backgrounds. The button adds one through PickImageActivity, and tapping an item passes
 * its file name to PhoneActivity.updateBackground and closes.
 */
public class SelectSwappBackgroundActivity extends Activity {


    com.ralnerel.sws2.link.items.Settings settings = null;
    /**
     * Static, so it is replaced by each new instance and by each "refreshlist" reload.
     */
    static com.ralnerel.sws2.link.dialog.BackgroundGridAdapter adapter;
    String filter = "Conf", ref;
    ArrayList items = new ArrayList();
    String tag = "SelectSwappBackgroundActivity";
    Context appContext;
    Context activityContext;
    FloatingActionButton fab;
    private ProgressDialog progressDialog;
    GridView gridView;
    me.drakeet.materialdialog.MaterialDialog helper;
    /**
     * Shared with SelectBackgroundReceiver, which clears it after dismissing helper on
     * "bitmapready".
     */
    Boolean bitmapPending = false;
    private BroadcastReceiver messageReceiver = new SelectBackgroundReceiver(SelectSwappBackgroundActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getBaseContext();
        activityContext = this;
        settings = AppUtils2.loadSettings(appContext);
        setContentView(R.layout.grid_backgrounds);
        // The launching intent must carry extras; otherwise getExtras returns null and this line
        // throws.
        ref = getIntent().getExtras().getString("ref");
        TextView title = (TextView) findViewById(R.id.titre);
        title.setText(R.string.selectbackground);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new PickBackgroundClickListener(SelectSwappBackgroundActivity.this));
        gridView = (GridView) findViewById(R.id.gridView);

        // Only logs the stored "savedBackgrounds" flag, with true as the default when none is
        // stored.
        AppUtils2.logBoolean(appContext, tag, "savedBackgrounds0", AppUtils2.readBoolean(appContext, "savedBackgrounds", true));
        loadBackgrounds();

        adapter = new com.ralnerel.sws2.link.dialog.BackgroundGridAdapter(SelectSwappBackgroundActivity.this, R.layout.row_grid_backgrounds, items, "backgrounds/");
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new BackgroundItemClickListener(SelectSwappBackgroundActivity.this));

        LocalBroadcastManager.getInstance(appContext).registerReceiver(messageReceiver, new IntentFilter("SelectBackgroundActivity"));
    }

    final void startPickImage() {
        // The parent is this screen's broadcast action, so PickImageActivity's "refreshlist"
        // reaches SelectBackgroundReceiver. Type "background" selects the branch that writes a
        // "userbgd" file.
        AppUtils2.launchActivity(appContext, PickImageActivity.class, "parent", "SelectBackgroundActivity", "type", "background");
    }

    // user backgrounds first, then the bundled ones from the assets
    final void loadBackgrounds() {
        // items ends up as the list listUserFiles returns, so this empty list is replaced at once.
        items = new ArrayList();
        AppUtils2.log(appContext, tag, "getGridArray", "startgetGridArray");
        items = AppUtils2.listUserFiles(appContext, R.string.userbackgroundspath);
        try {
            // If listing the "backgrounds" asset folder throws, the exception is swallowed and
            // items keeps only the user files.
            String[] files = getAssets().list("backgrounds");
            if (files.length > 0) {
                for (String file : files) {
                    items.add(file);
                }
            }
        } catch (IOException e) {
        }


        AppUtils2.log(appContext, tag, "getGridArray", "donegetGridArray");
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
        // Created on first use and reused for every later call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(R.string.pleasewait);
        }
        progressDialog.show();
    }

    public void hideProgress() {
        // Does nothing when the dialog was never created or is not showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
