/*
 * List screen offering six numbered entries through AreaLocationAdapter, used to set up a watch
 * touch area. onCreate reads the "action" extra, builds the list, shows hint dialogs when the
 * action is "init", and registers a local broadcast receiver for "SelectDefTouchAreaType", which
 * onDestroy removes. saveSelection builds an AutoRunItem from areaName and a settings page for
 * grid apps or frequent apps, wraps it in a WatchTouchArea, appends it to selectedAreas, saves the
 * list and closes the screen.
 */
package com.ralnerel.sws2.smartwearapp;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ralnerel.sws2.link.adapter.AreaLocationAdapter;
import com.ralnerel.sws2.link.items.AutoRunItem;
import com.ralnerel.sws2.link.items.SettingsPage;
import com.ralnerel.sws2.link.data.WatchTouchArea;

import java.util.ArrayList;
import java.util.List;

public class SelectDefTouchAreaType extends ListActivity {
   String action;
   List selectedAreas = new ArrayList();
   public static Context appContext;
   public static Context activityContext;
   me.drakeet.materialdialog.MaterialDialog dialog;
   private AreaLocationAdapter adapter;
   private String logTag = "";
   WatchTouchArea touchArea;
   String areaName;
   Boolean appsFrequent = false;
   private BroadcastReceiver receiver = new SelectTouchAreaReceiver(this);

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      appContext = this.getBaseContext();
      activityContext = this;
      this.setContentView(R.layout.listview_defareas);
      // The launching intent must carry extras with a non-null "action". Otherwise getString or
      // equals throws NullPointerException.
      Bundle extras = this.getIntent().getExtras();
      this.action = extras.getString("action");
      this.setupList();
      if (this.action.equals("init")) {
         this.showInitHint();
      }

      android.support.v4.content.LocalBroadcastManager.getInstance(appContext).registerReceiver(this.receiver, new IntentFilter("SelectDefTouchAreaType"));
   }

   private void setupList() {
      this.adapter = new AreaLocationAdapter(this, R.layout.row_list_setarea_location, this.createItemList());
      this.setListAdapter(this.adapter);
   }

   /**
    * Six fixed labels, "1" through "6", in display order.
    */
   private List createItemList() {
      List listItems = new ArrayList();
      listItems.add("1");
      listItems.add("2");
      listItems.add("3");
      listItems.add("4");
      listItems.add("5");
      listItems.add("6");
      return listItems;
   }

   /**
    * areaName must be set before this runs. The screen closes after saving.
    */
   final void saveSelection() {
      this.selectedAreas.add(this.createTouchArea());
      // selectedAreas only grows, so the saved list includes any area added earlier on this
      // instance.
      Utils.saveAreas(appContext, this.selectedAreas, "0");
      this.finish();
   }

   private WatchTouchArea createTouchArea() {
      // appsFrequent changes only the first token of the list; the other fields are the same in
      // both cases.
      String siglist = "gridapps,1,1,1,0,0";
      if (this.appsFrequent) {
         siglist = "appsfrequent,1,1,1,0,0";
      }

      SettingsPage page = new SettingsPage(appContext, siglist, "action");
      AutoRunItem item = new AutoRunItem(this.areaName, page);
      // The item is registered with Utils before it is wrapped in the WatchTouchArea that gets
      // saved.
      Utils.registerItem(appContext, item);
      return new WatchTouchArea(appContext, item);
   }

   @Override
   protected void onStart() {
      super.onStart();
   }

   /**
    * Until the stored flag "initareamessagedone" is true, the hotspot intro shows with
    * InitAreaClickListener on its OK button. Once the flag is true, the main hotspot hint shows
    * directly.
    */
   private void showInitHint() {
      if (!Utils.getStoredBoolean(appContext, "initareamessagedone", false)) {
         this.dialog = (new me.drakeet.materialdialog.MaterialDialog(activityContext)).setTitle(R.string.hotspots).setMessage(R.string.hotspotstip).setPositiveButton(R.string.ok, new InitAreaClickListener(this));
         this.dialog.show();
      } else {
         this.showMainHint();
      }

   }

   final void showMainHint() {
      this.dialog = (new me.drakeet.materialdialog.MaterialDialog(activityContext)).setTitle(R.string.mainhotspot).setMessage(R.string.mainhotspottipsfs).setPositiveButton(R.string.ok, new DismissDialogClickListener(this));
      this.dialog.show();
   }

   @Override
   public void onResume() {
      super.onResume();
      Utils.logEvent(appContext, logTag, "SelectDefTouchAreaType", "onResume");
   }

   @Override
   public void onPause() {
      super.onPause();
      Utils.logEvent(appContext, logTag, "SelectDefTouchAreaType", "onPause");
   }

   @Override
   public void onStop() {
      super.onStop();
      Utils.logEvent(appContext, logTag, "SelectDefTouchAreaType", "onStop");
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Pairs with the registration in onCreate.
      android.support.v4.content.LocalBroadcastManager.getInstance(appContext).unregisterReceiver(this.receiver);
   }
}
