/*
 * Foreground service hosting one SlideAppView window that shows either the stored page set as
 * pages or one loaded widget group. onStartCommand builds the hidden view once, registers the
 * receiver and passes the launch chain on; the static open, close and widget-group methods then
 * switch content and visibility, and every open schedules a hide after the screen-off timeout. The
 * view, WindowManager and layoutParams are static, so the static methods work on whatever the last
 * started instance set up.
 */
package com.ralnerel.sws2.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;

import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.LaunchServicesActivity;
import com.ralnerel.sws2.smartwearapp.MyApp;

/**
 * Hosts the slide panel (SlideAppView) in its own window: the widget panel pages of the stored
 * page set, or one widget group in their place. Commands arrive as local broadcasts on
 * "SlideViewService" (ServiceMessageReceiver); state is static so MyApp can close it directly.
 */
public class SlideViewService extends ForegroundOverlayService {
    public static Boolean running = false;
    static SlideViewService instance;
    static String logTag = "SlideViewService";
    static String tag = logTag;
    static SlideAppView overlayView;
    static WindowManager windowManager;
    static WindowManager.LayoutParams layoutParams;
    /**
     * Per instance, so a new service instance registers its receiver again.
     */
    Boolean receiverRegistered = false;
    private BroadcastReceiver messageReceiver = new ServiceMessageReceiver(this);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppUtils.logEvent(this, logTag, "SlideViewService", "ServiceStarted");
        start();
        running = true;
        return START_STICKY;
    }

    private void start() {
        instance = this;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The window is built once; it stays hidden until an "open" or "openwidgetgroup" command.
        if (overlayView == null) {
            overlayView = new SlideAppView(this);
            // The shared layoutParams come from the view itself.
            layoutParams = overlayView.layoutParams;
            overlayView.setPagerView(getPageSetRef());
            overlayView.setVisibility(View.GONE);
        }
        if (!receiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("SlideViewService"));
            receiverRegistered = true;
        }
        // next step of the launch chain
        if (LaunchServicesActivity.currentActivity != null) {
            AppUtils.sendMessage(this, "LaunchServicesActivity", "Message", "lock");
        }
    }

    /** Ref of the stored page set the panel pages come from ("ItemPageSet" + ref). */
    private static String getPageSetRef() {
        // Falls back to "1" when no ref has been stored.
        return AppUtils.getString(instance, "lastItemPagesetref", "1");
    }

    /**
     * Shows the panel pages, taking back the place of a widget group if one was shown. MyApp
     * calls it through AppUtils2.openWidgetPanel, also when the service is not running.
     */
    public static void openOverlay() {
        if (overlayView == null) return;
        // A loaded widget group had replaced the pages, so they are cleared and rebuilt from
        // storage before showing.
        if (overlayView.widgetGroupLoaded) {
            overlayView.clearPanels();
            reloadPageSet();
        }
        overlayView.setVisibility(true);
        scheduleOffTime();
    }

    public static void closeOverlay() {
        // No null check, unlike openOverlay; closePanel and closeGroup check before calling it.
        overlayView.setVisibility(false);
    }

    public static void openWidgetGroup(String ref) {
        if (overlayView == null) return;
        overlayView.clearPanels();
        // The group's panels are loaded from storage by ref and replace whatever the view held.
        overlayView.setWidgetGroupView(AppUtils.loadPanelSet(instance, ref));
        overlayView.setVisibility(true);
        scheduleOffTime();
    }

    /** Reads the page set again from storage and rebuilds the pager. */
    public static void reloadPageSet() {
        overlayView.setPagerView(getPageSetRef());
    }

    public static void hideOverlay(SlideAppView view) {
        view.setVisibility(false);
    }

    /** Widget panel closed by MyApp (closeAll, or the "widgetpanel" item toggled off). */
    public static void closePanel() {
        if (overlayView != null && !overlayView.widgetGroupLoaded) {
            closeOverlay();
        }
    }

    /** Widget group closed by MyApp (closeAll, or the "widgetgroup" item toggled off). */
    public static void closeGroup() {
        if (overlayView != null && overlayView.widgetGroupLoaded) {
            closeOverlay();
        }
    }

    /** A widget group changed: the one on screen is built again from storage. */
    void updateWidgetGroup(String ref) {
        // Only the group now on screen is rebuilt; another ref, or the page set on screen, leaves
        // the view alone.
        if (overlayView.widgetGroupLoaded && ref.equals(overlayView.reference)) {
            overlayView.clearPanels();
            overlayView.setWidgetGroupView(AppUtils.loadPanelSet(this, ref));
        }
    }

    /** Keeps the list of active widget groups sent by the phone. */
    void updateWidgetGroupList(String data) {
        AppUtils.setStringPref(this, "ActiveWidgetGroupList", data);
    }

    /**
     * Hides the open panel when the screen timeout has passed; a later open takes a new token and
     * so cancels the earlier hide.
     */
    private static void scheduleOffTime() {
        // Each open takes a fresh timestamp token; MyApp.offTimeToken holds only the newest one.
        String token = AppUtils.getTimestamp();
        MyApp.offTimeToken = token;
        // The system screen-off timeout in milliseconds, 60000 when unset; with 30000 the hide
        // comes 30 seconds after this open.
        int delay = Settings.System.getInt(instance.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        new Handler().postDelayed(new OffTimeRunnable(token, overlayView), delay);
    }

    // names used by TouchAreasReceiver and WidgetsTimeoutTask
    static void open() {
        openOverlay();
    }

    static void close() {
        closeOverlay();
    }

    static void reloadItemPages() {
        reloadPageSet();
    }

    static void onTimeout(SlideAppView view) {
        hideOverlay(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        // Detached and nulled so the next start builds a fresh view.
        if (overlayView != null) {
            overlayView.detachFromWindow();
            overlayView = null;
        }
        running = false;
    }
}
