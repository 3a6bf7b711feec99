/*
 * Main phone-side status screen of the watch app. onCreate stores the activity, its base context
 * and the application in static fields, because static helpers such as showWelcomeIfNeeded,
 * onIconClicked, updateBackground and setTitleFromRes need them. It then builds the status layout
 * from values kept in Utils storage and registers a local broadcast receiver for the action
 * "PhoneActivity"; onDestroy removes that receiver. switchFragment turns a name into a fragment
 * and records the name in currentFragmentName and fragmentHistory. The static helpers send icon
 * clicks and background changes as messages addressed to that current name, so they reach
 * whichever screen was shown last.
 */
package com.ralnerel.sws2.smartwearapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.ralnerel.sws2.link.notification.WelcomeDialog;
import com.ralnerel.sws2.link.items.AutoRunItem;
import com.ralnerel.sws2.link.notification.NotificationItem;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class PhoneActivity extends android.support.v7.app.AppCompatActivity {
   static String className = "PhoneActivity";
   static String logTag = "PhoneActivity";
   static int fragmentCount = 0;
   static int fragmentCounter = 0;
   /**
    * Set by onIconClicked before the "clickicon" message is sent, so the item is already stored
    * here when that message is handled.
    */
   public static AutoRunItem clickedIcon;
   /**
    * These statics are filled in onCreate. showWelcomeIfNeeded casts activityContext to Activity,
    * so static helpers must not run before an instance has been created.
    */
   public static Context activityContext;
   public static Context baseContext;
   public static Application application;
   String pageTitle;
   int titleIndex;
   Switch notificationSwitch;
   Switch batteryEnabledSwitch;
   Switch connectionSwitch;
   Switch brightnessSwitch;
   Switch timeLeftSwitch;
   Switch theaterSwitch;
   Switch stepsSwitch;
   Switch heartSwitch;
   Switch volumeRingSwitch;
   Switch volumeMediaSwitch;
   Switch volumeAlarmSwitch;
   RelativeLayout notReadyLayout;
   MaterialRefreshLayout refreshLayout;
   com.google.android.gms.common.api.GoogleApiClient googleApiClient;
   private DrawerLayout drawerLayout;
   static Toolbar toolbar;
   private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
   private String[] titles;
   Boolean debugMode = Utils.debug;
   Boolean visible = true;
   Boolean ready = true;
   /**
    * switchFragment appends the resolved name on every call. That includes repeats, names with no
    * fragment, and "SetPieFragment" for any unknown name. Nothing here removes entries.
    */
   List fragmentHistory = new ArrayList();
   Boolean receiving = false;
   Boolean flagS = false;
   String tag = "PhoneActivity";
   MenuItem cloudMenuItem;
   int counter = 0;
   Boolean receiverRegistered = false;
   /**
    * Starts at "SetPieFragment", the same name switchFragment's default case stores. onIconClicked
    * and updateBackground address their messages to this value.
    */
   static String currentFragmentName = "SetPieFragment";
   String statusValue = "0";
   static String peerNodeId;
   Boolean flagJ = false;
   Boolean flagK = false;
   Boolean flagL = false;
   int countM = 0;
   Boolean flagN = false;
   int countP = 0;
   MaterialDialog dialog;
   /**
    * Created for this instance. It is registered for local broadcasts with action "PhoneActivity"
    * in onCreate and unregistered in onDestroy.
    */
   private BroadcastReceiver phoneReceiver = new PhoneMessageReceiver(this);

   @Override
   @SuppressLint({"NewApi"})
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Crash reporting is started first, before any layout or storage work.
      io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
      // These must be set before showWelcomeIfNeeded runs, because it reads activityContext.
      baseContext = this.getBaseContext();
      activityContext = this;
      application = this.getApplication();
      MyApp.setCurrentActivity(this);
      // The welcome dialog appears only while the stored flag "ShowWelcomeisShown" is false. The
      // flag is written right after show, so the dialog appears once.
      showWelcomeIfNeeded();

      // On OutOfMemoryError the error is logged and inflation is tried exactly once more. A second
      // failure propagates out of onCreate.
      try {
         this.setContentView(R.layout.smartwearstatus);
      } catch (OutOfMemoryError ex) {
         Utils.logInfo(logTag, "setContentView", ex.toString());
         this.setContentView(R.layout.smartwearstatus);
      }

      // finish() only asks the system to close the activity. The rest of onCreate still runs on
      // the same call.
      if (!Utils.isLaunchAllowed(baseContext)) {
         finish();
      }

      this.notReadyLayout = (RelativeLayout)this.findViewById(R.id.notready);
      // The "not ready" panel stays visible until the stored flag FirstWatchStateReceived is true.
      // onResume repeats this check so the panel hides after returning to the screen.
      Utils.setVisible(this.notReadyLayout, !Utils.getBoolean("FirstWatchStateReceived", false));
      this.refreshLayout = (MaterialRefreshLayout)this.findViewById(R.id.refresh);
      this.refreshLayout.setMaterialRefreshListener(new PhoneRefreshListener(this));
      this.setupLayout();
      // The flag is set right after registering, so a repeat pass through here does not register
      // the same receiver twice.
      if (!this.receiverRegistered) {
         Utils.logEvent(baseContext, this.logTag, "PhoneActivity", "registerReceiver");
         android.support.v4.content.LocalBroadcastManager.getInstance(baseContext).registerReceiver(this.phoneReceiver, new IntentFilter("PhoneActivity"));
         this.receiverRegistered = true;
      } else {
         Utils.logEvent(baseContext, this.logTag, "PhoneActivity", "already registerReceiver");
      }
      // Runs after the layout and receiver are set up, so the changelog dialog shows on top of the
      // finished screen.
      showVersionDialogIfChanged();
   }

   public static void showWelcomeIfNeeded() {
      if (!Utils.getBoolean("ShowWelcomeisShown", false)) {
         WelcomeDialog dialog = WelcomeDialog.newInstance();
         dialog.show(((Activity)activityContext).getFragmentManager(), "");
         Utils.putBoolean("ShowWelcomeisShown", true);
      }
   }

   /**
    * Uses findViewById throughout, so it must run after setContentView. Each row shows a stored
    * value, its switch starts from a stored boolean that defaults to true (false for the three
    * volume switches), and a click listener is attached last.
    */
   final void setupLayout() {
      Utils.logInfo(this.logTag, "setLayout", "setLayout");
      TextView titleView = (TextView)this.findViewById(R.id.title);
      // The title becomes clickable only when Utils.debug is set.
      if (Utils.debug) {
         titleView.setOnClickListener(new RefreshClickListener(this));
      }

      ImageView settingsImage = (ImageView)this.findViewById(R.id.settings);
      settingsImage.setOnClickListener(new OpenListDialogClickListener(this));
      this.notificationSwitch = (Switch)this.findViewById(R.id.enabled);
      this.notificationSwitch.setChecked(Utils.getBoolean("notifinfoenabledswitch", true));
      this.notificationSwitch.setOnClickListener(new NotifInfoSwitchListener(this));
      ImageView connectionImageView = (ImageView)this.findViewById(R.id.connectionimage);
      connectionImageView.setImageBitmap(Utils.tintIcon(baseContext, Utils.getConnectionIcon(), Color.BLACK));
      this.connectionSwitch = (Switch)this.findViewById(R.id.connectionenabled);
      this.connectionSwitch.setChecked(Utils.getBoolean("showconnection", true));
      this.connectionSwitch.setOnClickListener(new ShowConnectionSwitchListener(this));
      ImageView battImageView = (ImageView)this.findViewById(R.id.battimage);
      battImageView.setImageBitmap(Utils.tintIcon(baseContext, Utils.getBatteryIcon(), Color.BLACK));
      // The battery row's label text comes from the icon item's label, not from a string resource.
      AutoRunItem battItem = Utils.getIconItem("batterylevel", "#000000");
      TextView battText = (TextView)this.findViewById(R.id.batttext);
      battText.setText(battItem.getLabel(baseContext));
      this.batteryEnabledSwitch = (Switch)this.findViewById(R.id.battenabled);
      this.batteryEnabledSwitch.setChecked(Utils.getBoolean("showbatt", true));
      this.batteryEnabledSwitch.setOnClickListener(new ShowBatteryListener(this));
      ImageView luminosityImageView = (ImageView)this.findViewById(R.id.luminosity);
      luminosityImageView.setImageBitmap(Utils.getIcon("brightness"));
      luminosityImageView.setOnClickListener(new ShowPickerDialogListener(this));
      TextView luminosityText = (TextView)this.findViewById(R.id.luminositytext);
      int brightness = Utils.getInt("WatchBrightness", 255);
      Utils.logInt(this.logTag, "setLayout brightness", brightness);
      // brightness is stored as 0..255, shown as a percentage
      brightness = (int)((float)brightness / 255.0F * 100.0F);
      Utils.logInt(this.logTag, "setLayout brightness2", brightness);
      luminosityText.setText(String.valueOf(brightness) + "%");
      this.brightnessSwitch = (Switch)this.findViewById(R.id.showbrightness);
      this.brightnessSwitch.setChecked(Utils.getBoolean("showbrightness", true));
      this.brightnessSwitch.setOnClickListener(new ShowBrightnessListener(this));
      ImageView timeLeftImageView = (ImageView)this.findViewById(R.id.timeleft);
      timeLeftImageView.setImageBitmap(Utils.getIcon("batttimeleftbig"));
      TextView timeLeftText = (TextView)this.findViewById(R.id.timelefttext);
      // -100 from getTimeLeft selects the "full on charger" text. Otherwise the battery observer
      // supplies the number and the unit, and an empty first line shows "not ready" instead.
      if (Utils.getTimeLeft() == -100) {
         timeLeftText.setText(R.string.fulloncharger);
      } else {
         String timeLeft = MyApp.getBatteryObserver().getFirstLine();
         String unit = MyApp.getBatteryObserver().getSecondLine();
         if (timeLeft.equals("")) {
            timeLeftText.setText(R.string.notready);
         } else {
            timeLeftText.setText(timeLeft + " " + unit);
         }
      }

      this.timeLeftSwitch = (Switch)this.findViewById(R.id.timeleftenabled);
      this.timeLeftSwitch.setChecked(Utils.getBoolean("showtimeleft", true));
      this.timeLeftSwitch.setOnClickListener(new ShowTimeLeftListener(this));
      ImageView theaterImageView = (ImageView)this.findViewById(R.id.theater);
      theaterImageView.setImageBitmap(Utils.getIcon("theater mode"));
      TextView theaterText = (TextView)this.findViewById(R.id.theatertext);
      if (Utils.getBoolean("TheaterMode", false)) {
         theaterText.setText(R.string.onon);
      } else {
         theaterText.setText(R.string.offoff);
      }

      this.theaterSwitch = (Switch)this.findViewById(R.id.showtheater);
      this.theaterSwitch.setChecked(Utils.getBoolean("showtheater", true));
      this.theaterSwitch.setOnClickListener(new ShowTheaterClickListener(this));
      ImageView stepsImageView = (ImageView)this.findViewById(R.id.steps);
      stepsImageView.setImageBitmap(Utils.getIcon("steps"));
      TextView stepsText = (TextView)this.findViewById(R.id.stepstext);
      // The count is shown only while "showsteps" is true. The switch below reads the same key, so
      // the text and the switch agree.
      if (Utils.getBoolean("showsteps", true)) {
         stepsText.setText(String.valueOf(Utils.getStepCount()));
      } else {
         stepsText.setText(R.string.offoff);
      }

      this.stepsSwitch = (Switch)this.findViewById(R.id.showsteps);
      this.stepsSwitch.setChecked(Utils.getBoolean("showsteps", true));
      this.stepsSwitch.setOnClickListener(new ShowStepsClickListener(this));
      ImageView heartImageView = (ImageView)this.findViewById(R.id.heart);
      // grey while the heart rate sensor has not reported
      String color = "#555555";
      Boolean sensorok = Utils.getBoolean("HeartRateSensorOk", false);
      if (sensorok) {
         color = "#000000";
      }

      // The same tint colors both the heart icon and its text (see setTextColor below), so both
      // turn grey or black together.
      int tintcolor = Color.parseColor(color);
      heartImageView.setImageBitmap(Utils.getTintedIcon("heartfull", tintcolor));
      TextView heartText = (TextView)this.findViewById(R.id.hearttext);
      if (Utils.getBoolean("showheart", true)) {
         heartText.setText(String.valueOf(Utils.getInt("HeartRateSensor", 0)));
      } else {
         heartText.setText(R.string.offoff);
      }

      heartText.setTextColor(tintcolor);
      this.heartSwitch = (Switch)this.findViewById(R.id.showheart);
      this.heartSwitch.setChecked(Utils.getBoolean("showheart", true));
      this.heartSwitch.setOnClickListener(new ShowHeartClickListener(this));
      LinearLayout volumeLayout = (LinearLayout)this.findViewById(R.id.volumes);
      // Volume levels are stored as strings holding a fraction. The default "-100" hides the whole
      // volume block.
      String ringlevel = Utils.getString("WatchRinglevel", "-100");
      Utils.logInfo(this.logTag, "ringlevel", ringlevel);
      // "-100" means no volume levels are known yet
      if (ringlevel.equals("-100")) {
         volumeLayout.setVisibility(View.GONE);
      } else {
         volumeLayout.setVisibility(View.VISIBLE);
         ImageView ringVolImageView = (ImageView)this.findViewById(R.id.volring);
         ringVolImageView.setImageBitmap(Utils.getIcon("ringvolume"));
         ringVolImageView.setOnClickListener(new OpenPickerDialogClickListener(this));
         TextView volText = (TextView)this.findViewById(R.id.volringtext);
         // The fraction is scaled to a percentage and truncated: "0.5" gives 50.0, shown as "50%".
         // Text that is not a number makes Float.parseFloat throw NumberFormatException.
         String volRingText = String.valueOf((int)(Float.parseFloat(ringlevel) * 100.0F));
         volText.setText(volRingText + "%");
         this.volumeRingSwitch = (Switch)this.findViewById(R.id.showvolring);
         this.volumeRingSwitch.setChecked(Utils.getBoolean("showvolring", false));
         this.volumeRingSwitch.setOnClickListener(new ShowVolRingClickListener(this));
         ImageView mediaVolImageView = (ImageView)this.findViewById(R.id.volmedia);
         mediaVolImageView.setImageBitmap(Utils.getIcon("multimediavolume"));
         mediaVolImageView.setOnClickListener(new OpenHelpDialogClickListener(this));
         // Scaled to a percentage the same way as the ring level above.
         String mediaLevel = Utils.getString("WatchMedialevel", "-100");
         TextView volMediaText = (TextView)this.findViewById(R.id.volmediatext);
         String volMediaValue = String.valueOf((int)(Float.parseFloat(mediaLevel) * 100.0F));
         volMediaText.setText(volMediaValue + "%");
         this.volumeMediaSwitch = (Switch)this.findViewById(R.id.showvolmedia);
         this.volumeMediaSwitch.setChecked(Utils.getBoolean("showvolmedia", false));
         this.volumeMediaSwitch.setOnClickListener(new ShowVolMediaClickListener(this));
         ImageView alarmVolImageView = (ImageView)this.findViewById(R.id.volalarm);
         alarmVolImageView.setImageBitmap(Utils.getIcon("alarmvolume"));
         alarmVolImageView.setOnClickListener(new OpenSettingsDialogClickListener(this));
         // Scaled to a percentage the same way as the ring level above.
         String alarmVol = Utils.getString("WatchAlarmlevel", "-100");
         TextView volAlarmText = (TextView)this.findViewById(R.id.volalarmtext);
         String volAlarmValue = String.valueOf((int)(Float.parseFloat(alarmVol) * 100.0F));
         volAlarmText.setText(volAlarmValue + "%");
         this.volumeAlarmSwitch = (Switch)this.findViewById(R.id.showvolalarm);
         this.volumeAlarmSwitch.setChecked(Utils.getBoolean("showvolalarm", false));
         this.volumeAlarmSwitch.setOnClickListener(new ShowVolAlarmClickListener(this));
      }

   }

   /**
    * "fragmentname" matches no case, so this loads SmartWearFragment through the default branch
    * and records the name "SetPieFragment".
    */
   final void showDefaultFragment() {
      this.switchFragment("fragmentname");
   }

   /**
    * Rebuilds the fragment only when key equals the current name; any other key does nothing
    * beyond the two log calls.
    */
   private void refreshFragment(String key) {
      Utils.logEvent(baseContext, this.logTag, "refreshFragment name", key);
      Utils.logEvent(baseContext, this.logTag, "refreshFragment fragmentname", currentFragmentName);
      if (currentFragmentName.equals(key)) {
         this.switchFragment(currentFragmentName);
      }

   }

   /**
    * A new fragment instance is built on every call. currentFragmentName is set before the switch
    * so every named case keeps it, and only the default case overwrites it.
    */
   final void switchFragment(String name) {
      android.support.v4.app.FragmentManager fragmentManager = this.getSupportFragmentManager();
      Fragment fragment = null;
      currentFragmentName = name;
      switch(name) {
         case "ApplicationsFragment":
            fragment = new MainScreen();
            break;
         case "ContactsCallFragment":
            fragment = new ContactsCallFragment();
            break;
         case "ContactsFragment":
            fragment = new ContactsFragment();
            break;
         case "CustomFiltersFragment":
            fragment = new CustomFiltersFragment();
            break;
         case "TriggersFragment":
            fragment = new TriggersFragment();
            break;
         case "SetWidgetGroupsFragment":
            fragment = new SetWidgetGroupsFragment();
            break;
         case "SetSwipeAreaFragment":
            fragment = new SetSwipeAreaFragment();
            break;
         case "SetAppGridFragment":
            fragment = new SetAppGridFragment();
            break;
         // No fragment is created here, so the name is still recorded in history and as the
         // current name, and then the error-log branch below runs.
         case "SetWebPagesFragment":
            break;
         case "notifications":
            fragment = PrefsFragment.newInstance("notifications");
            break;
         case "settings":
            fragment = PrefsFragment.newInstance("settings");
            break;
         // Only the title changes. With fragment left null, no transaction is made and the error
         // branch logs.
         case "SetWebPageFragment":
            setTitleFromRes(R.string.setwebview);
            break;
         case "SetSmartGroupFragment":
            fragment = new SetSmartGroupFragment();
            setTitleFromRes(R.string.setsmartgroup);
            break;
         case "SelectSmartGroupFragment":
            fragment = new SelectSmartGroupFragment();
            setTitleFromRes(R.string.selectsmartgroup);
            break;
         default:
            fragment = new SmartWearFragment();
            currentFragmentName = "SetPieFragment";
            break;
      }

      // Recorded before the null check, so names that produce no fragment are kept in the history
      // too.
      this.fragmentHistory.add(currentFragmentName);
      if (fragment != null) {
         // replace() removes whatever fragment is in the content container, so only one screen is
         // shown at a time.
         fragmentManager.beginTransaction().replace(R.id.fragment_content, fragment).commit();
         // The index is bounds-checked against titles. When it is in range, this title replaces
         // any title set in the case above. Without the drawer (and its toolbar and titles) only
         // the fragment is shown.
         if (toolbar != null && this.titles != null && this.titleIndex < this.titles.length) {
            toolbar.setTitle(this.titles[this.titleIndex]);
         }

         if (this.drawerLayout != null) {
            this.drawerLayout.closeDrawers();
         }
      } else {
         Log.e("MainActivity", "Error in creating fragment");
      }

   }

   /** Without the drawer's toolbar there is no title to set. */
   public static void setTitleFromRes(int res) {
      if (toolbar != null) {
         toolbar.setTitle(res);
      }
   }

   /**
    * The item is stored before the message is sent, so whoever handles "clickicon" for the current
    * fragment finds it in clickedIcon.
    */
   public static void onIconClicked(AutoRunItem autorun) {
      Utils.logEvent(baseContext, logTag, "clickIcon", autorun.getName());
      clickedIcon = autorun;
      Utils.sendMessage(baseContext, currentFragmentName, "Message", "clickicon");
   }

   /**
    * The path travels as the "filename" extra of an "updatebackground" message to the current
    * fragment's name.
    */
   public static void updateBackground(String filepath) {
      Utils.logEvent(baseContext, logTag, "UpdateBackground", filepath);
      Utils.sendMessageExtra(baseContext, currentFragmentName, "Message", "updatebackground", "filename", filepath);
   }

   @Override
   protected void onPostCreate(Bundle savedInstanceState) {
      super.onPostCreate(savedInstanceState);
      // Skipped when no drawer toggle exists, as in onConfigurationChanged below.
      if (this.drawerToggle != null) {
         this.drawerToggle.syncState();
      }
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      if (this.drawerToggle != null) {
         this.drawerToggle.onConfigurationChanged(newConfig);
      }

   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // One "Cloud" item is added on each menu creation. SHOW_AS_ACTION_IF_ROOM places it in the
      // action bar when there is space, otherwise in the overflow menu.
      this.cloudMenuItem = menu.add("Cloud");
      this.cloudMenuItem.setOnMenuItemClickListener(new MenuItemClickListener(this));
      android.support.v4.view.MenuItemCompat.setShowAsAction(this.cloudMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
      this.cloudMenuItem.setIcon(R.drawable.settingswhite);
      return true;
   }

   final void hookOne() {
   }

   final void hookTwo() {
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Every selection shows a toast. Only an item titled "Action Button" toggles dark mode: it
      // reads "remotedeviceisdark" and sends the opposite state ("undark" when true, "dark"
      // otherwise).
      Toast.makeText(this, "Selected Item: " + item.getTitle(), Toast.LENGTH_SHORT).show();
      if (item.getTitle().equals("Action Button")) {
         if (Utils.getSharedBoolean(baseContext, "remotedeviceisdark", false)) {
            this.toggleDarkMode("undark");
         } else {
            this.toggleDarkMode("dark");
         }
      }
      return true;
   }

   final void openFilePicker() {
      Intent intent = new Intent();
      intent.setType("*/*");
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
         intent.setAction("android.intent.action.GET_CONTENT");
         intent = Intent.createChooser(intent, "Select file");
      } else {
         intent.setAction("android.intent.action.OPEN_DOCUMENT");
         intent.addCategory("android.intent.category.OPENABLE");
         intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"audio/*", "video/*"});
      }

      this.startActivityForResult(intent, 99);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // 99 is the request code used by openFilePicker; results for other codes are ignored here.
      if (requestCode == 99) {
         // A cancelled pick, missing data or a null URI imports nothing.
         if (resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
               Utils.logInfo(this.logTag, "uri.toString()", uri.toString());
               Utils.importMediaFile(uri);
            }
         }

      }
   }

   /**
    * On first run the previous value is "init", so the changelog shows unless the stored version
    * equals "init". Afterwards "lastver2" holds the current version, so the dialog appears once
    * per version change.
    */
   private void showVersionDialogIfChanged() {
      String previousVersion = Utils.getStoredString(baseContext, "lastver2", "init");
      Utils.logEvent(baseContext, this.logTag, "lastver2", previousVersion);
      String currentVersion = Utils.getStoredString(baseContext, "Version", "");
      if (!currentVersion.equals(previousVersion)) {
         (new de.cketti.library.changelog.ChangeLog(activityContext)).getLogDialog().show();
         Utils.putStoredString(baseContext, "lastver2", Utils.getStoredString(baseContext, "Version", ""));
      }
   }

   final void hookThree() {
   }

   /**
    * Builds a sample notification whose id is the timestamp followed by the package name, and
    * passes it to the same handler real notifications use. Long.parseLong needs Utils.getTimestamp
    * to return plain digits, or it throws NumberFormatException.
    */
   final void sendTestNotification() {
      Utils.logEvent(baseContext, logTag, "test", "test");

      NotificationItem sess = new NotificationItem(Utils.getTimestamp() + "com.whatsapp", "app", "com.whatsapp", "Alex Sample", "🎤Coucou ça va ?", "Alex Sample", Long.parseLong(Utils.getTimestamp()), "", "");
      Utils.handleNotification(sess);


   }

   final void hookFour() {
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   @Override
   public void onStart() {
      super.onStart();
      Utils.logEvent(baseContext, this.logTag, "phoneactivity", "onStart");
   }

   @Override
   public void onResume() {
      super.onResume();
      // Repeats the onCreate check so the "not ready" panel hides once the first watch state has
      // been stored while the screen was away.
      Utils.setVisible(notReadyLayout, !Utils.getBoolean("FirstWatchStateReceived", false));
      Utils.logEvent(baseContext, logTag, "phoneactivity", "onResume0");
      if (Utils.getSharedBoolean(this, "firstlaunchdone", false)) {
      }

   }

   /**
    * The prompt shows at most once. It requires a non-empty "NonApplicationHistory", no stored
    * launcher package, and "isHomeSetlaunched" still false. The flag is stored before the dialog
    * opens.
    */
   final void promptHomeSelection() {
      if (!Utils.getStoredString(baseContext, "NonApplicationHistory", "").equals("")) {
         String defaultLauncher = Utils.getString("LauncherHomePkg", "");
         Utils.logEvent(baseContext, this.logTag, "launcher", defaultLauncher);
         if (defaultLauncher.equals("") && !Utils.getStoredBoolean(baseContext, "isHomeSetlaunched", false)) {
            Utils.putStoredBoolean(baseContext, "isHomeSetlaunched", true);
            this.dialog = (new MaterialDialog(activityContext)).setTitle(R.string.selecthome).setMessage(R.string.selecthometip).setPositiveButton(R.string.ok, new DismissClickListener(this));
            this.dialog.show();
         }
      }

   }

   /**
    * The mode string ("dark" or "undark" from onOptionsItemSelected) is passed to
    * SendMessageTask2, which is started with no arguments.
    */
   public void toggleDarkMode(String mode) {
      (new SendMessageTask2(this, mode)).execute(new Void[0]);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Matches the registration in onCreate; without it the manager would keep a reference to
      // this destroyed activity through the receiver.
      android.support.v4.content.LocalBroadcastManager.getInstance(baseContext).unregisterReceiver(this.phoneReceiver);
   }

   final void hookFive() {
   }
}
