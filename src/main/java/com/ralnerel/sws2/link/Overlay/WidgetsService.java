/*
 * Runs a sticky service that shows a floating icon widget. Each start command marks the service
 * running and calls start, which publishes this object through static fields. If
 * LaunchServicesActivity has no current activity, start launches it with action "widget" and stops
 * the service. Otherwise it caches that activity, reads the display scale, builds window
 * parameters and registers WidgetsReceiver once for local "WidgetsService" broadcasts. It then
 * sends "touch" back to LaunchServicesActivity. showWidget replaces any shown widget with a new
 * IconWidget placed from the saved NotifWidget item and schedules a hide check one minute later.
 */
package com.ralnerel.sws2.link.Overlay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.WindowManager;

import com.ralnerel.sws2.link.items.AutoRunItem;
import com.ralnerel.sws2.link.data.ShortcutItem;
import com.ralnerel.sws2.smartwearapp.AppUtils2;
import com.ralnerel.sws2.smartwearapp.LaunchServicesActivity;

public class WidgetsService extends ForegroundOverlayService {
    static Activity activity;
    static Context appContext;
    /**
     * Null until the first start command; it is set false on a failed launch and in onDestroy.
     */
    public static Boolean running;
    static Context launcherContext;
    static IconWidget widget;
    static String logTag = "WidgetsService";
    public static Boolean widgetShown = false;
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams layoutParams;
    String lastId = "0";
    String lastMessage = "";
    long lastTime = 0;
    /**
     * Guards against registering the receiver twice when onStartCommand runs again on the same
     * instance.
     */
    Boolean receiverRegistered = false;
    static String lastHideToken = "";
    /**
     * Display size from AppUtils2.getDisplaySize; showWidget uses it to turn percentage positions
     * into pixels.
     */
    float scale;
    int hideDelay = 4;

    public static WidgetsService instance;

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils2.logEvent(appContext, logTag, "WidgetsService", "WidgetsService");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppUtils2.logEvent(instance, "WidgetsService", "WidgetsService", "ServiceStarted");
        running = true;
        start();
        // Return START_STICKY. START_STICKY is used for services that
        // are explicitly started and stopped as needed.
        return START_STICKY;
    }

    private void start() {
        AppUtils2.logEvent(instance, logTag, "start", "start");
        // These are set first because showWidget, stopWidgetService and the logging below read
        // instance and appContext.
        instance = this;
        appContext = this;
        launcherContext = LaunchServicesActivity.currentActivity;
        AppUtils2.logCondition(appContext, logTag, "LaunchServicesActivity.ctx == null",
                LaunchServicesActivity.currentActivity == null);

        // The activity is launched before the service stops, so that activity can drive the next
        // attempt.
        if (LaunchServicesActivity.currentActivity == null) {
            AppUtils2.startActivityWithExtra(appContext, LaunchServicesActivity.class, "action", "widget");
            running = false;
            stopWidgetService();
        } else {
            // Only the first activity is cached; later starts reuse it even if
            // LaunchServicesActivity.currentActivity has changed.
            if (activity == null) {
                activity = (Activity) LaunchServicesActivity.currentActivity;
            }
            // When this throws, the pref StartingServiceOk is set false and the activity is
            // relaunched, but the rest of start still runs.
            try {
                activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } catch (NullPointerException exception) {
                AppUtils2.logEvent(instance, logTag, "NullPointerException", "NullPointerException");
                Log.e("WidgetsService", "error info", exception);
                AppUtils2.putBooleanPref(appContext, "StartingServiceOk", false);
                running = false;
                AppUtils2.startActivityWithExtra(appContext, LaunchServicesActivity.class, "action", "widget");
            }

            this.scale = AppUtils2.getDisplaySize(appContext);
            initWindowManager();
            if (!this.receiverRegistered) {
                LocalBroadcastManager.getInstance(this).registerReceiver(this.messageReceiver, new IntentFilter("WidgetsService"));
                this.receiverRegistered = true;
            } else {
                AppUtils2.logEvent(appContext, logTag, "WidgetsService", "already registerReceiver");
            }
            // next step of the launch chain
            AppUtils2.sendLocalMessage(appContext, "LaunchServicesActivity", "Message", "touch");
        }
    }

    public void showWidget() {
        // The loaded item's size and offset are overwritten before binding, so saved values for
        // these are not used.
        AutoRunItem autoRunItem = AppUtils2.loadItem(new ShortcutItem("", "NotifWidget"));
        autoRunItem.setSize(200);
        autoRunItem.setOffset(50, -50);

        int x = 0;
        int y = 0;

        // A hidden item is placed at 9999,9999, well beyond typical screen bounds.
        if (autoRunItem.isHidden()) {
            x = 9999;
            y = 9999;
        } else {
            // For example, posX 50 with scale 1080 gives 50 / 100 * 1080 = 540, which is truncated
            // to int and then halved to 270.
            x = (int) ((autoRunItem.getPosX() / 100.0f * this.scale)) / 2;
            y = (int) ((autoRunItem.getPosY() / 100.0f * this.scale)) / 2;
            if (AppUtils2.isDebugMode()) {
                // Debug mode moves the widget a further 20 dp down.
                y += AppUtils2.dpToPx(appContext, 20);
            }
        }

        hideWidget(); // the previous audio widget would otherwise stay on screen
        widget = new IconWidget(instance, x, y);
        widget.bind(autoRunItem, this.scale);
        // The sound plays only when the autoplaysound pref is true; it defaults to false.
        if (AppUtils2.getBooleanPref("autoplaysound", false)) {
            widget.getItemIcon().playSound(appContext);
        }
        widgetShown = true;
        scheduleHide();
    }

    private void scheduleHide() {
        // lastHideToken records the token of the latest schedule; the task carries the same token.
        lastHideToken = AppUtils2.getTimeStamp();
        // Handler() binds to the calling thread's looper; 60000 ms is one minute.
        new Handler().postDelayed(new WidgetHideTask(this, lastHideToken), 60000);
    }

    public static void hideWidgetIfIdle() {
        // Hides only when the widget exists and widgetShown is false.
        if (!widgetShown & widget != null) {
            hideWidget();
        }
    }

    public static void hideWidget() {
        if (widget != null) {
            // Stops the icon's sound before removing the widget; does nothing if no widget was
            // ever created.
            widget.getItemIcon().getSoundPlayer().stop();
            widget.remove();
        }
    }

    private void initWindowManager() {
        windowManager = (WindowManager) appContext.getSystemService(WINDOW_SERVICE);

        // TYPE_PHONE overlay window; not focusable and not touch-modal, so touches outside it
        // reach the windows behind; translucent pixels.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);

    }

    private BroadcastReceiver messageReceiver = new WidgetsReceiver(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in start; the receiver was created when the instance was
        // constructed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        running = false;
    }

    public static void stopWidgetService() {
        // No-op until start has set instance.
        if (instance != null) {
            instance.stopSelf();
        }
    }
}
