/*
 * Keeps one overlay window (TouchAreaView) for each stored WatchTouchArea, plus one IconWidget
 * window for each swipe item of those areas, all held in static lists that the static and instance
 * methods share. onStartCommand runs initialize, which needs
 * LaunchServicesActivity.currentActivity: without it the activity is relaunched and the service
 * stops; with it, areas are loaded, views are rebuilt hidden and a local receiver is registered
 * for "TouchAreasService" intents. Editing mode shows every area, holds a screen wake lock, and
 * selecting an area shows its widgets. An area's widgets load when its view is created if
 * preloading is on, and otherwise on first show; a "touchareawidgetsrady" flag per tag records
 * which has happened.
 */
package com.ralnerel.sws2.link.Overlay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralnerel.sws2.link.data.SwipeItem;
import com.ralnerel.sws2.link.data.WatchTouchArea;
import com.ralnerel.sws2.link.data.WidgetItem;
import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.LaunchServicesActivity;

import java.util.ArrayList;
import java.util.List;

public class TouchAreasService extends ForegroundOverlayService {
    /**
     * Set in initialize and passed to every new TouchAreaView and IconWidget, so views can only be
     * built after initialize has run.
     */
    public static TouchAreasService instance;
    public static Boolean running = false;
    public static Boolean touchAreasShown = false;
    /**
     * One TouchAreaView per entry of touchAreas; clearViews empties it and the update methods add
     * or remove views by tag.
     */
    static ArrayList touchAreaViews;
    static ArrayList widgetViews;
    /**
     * Area list from the last load or merge; updateWidgets compares a fresh load against it and
     * findTouchAreaByTag searches it.
     */
    static List touchAreas;
    /**
     * IconWidgets of all areas whose widgets are loaded; each widget carries its area's tag, which
     * the show, hide and remove methods filter on.
     */
    static ArrayList widgetList;
    /**
     * Set in initialize; the static methods refreshWidgetVisibility and setWakeLockHeld rely on
     * it, so they need initialize to have run first.
     */
    static Context context;
    static Activity activity;
    static PowerManager.WakeLock wakeLock;
    static PowerManager powerManager;
    /**
     * True while areas are being edited; it decides whether new widgets get their visibility set
     * and whether updates reselect an area.
     */
    static Boolean editingTouchAreas = false;
    protected static WindowManager windowManager;
    /**
     * Rebuilt by setTopLeftLayout or setCenterLayout right before each addView, so it must be set
     * and used in that order with nothing in between.
     */
    protected static WindowManager.LayoutParams layoutParams;
    String logTag = "TouchAreasService";
    /**
     * Pixel factor from AppUtils.getScale; area sizes and widget positions are stored as
     * percentages and multiplied by scale / 100.
     */
    float scale;
    /**
     * Id of the last handled broadcast. TouchAreasMessageReceiver skips any intent whose id equals it.
     */
    String lastMessageId = "0";
    Boolean touchAreasVisible = false;
    long lastUpdateTime = 0;
    /**
     * Tracks whether the wake lock is acquired, so that acquire and release each run once per
     * change.
     */
    Boolean wakeLockHeld = false;
    private BroadcastReceiver messageReceiver = new TouchAreasMessageReceiver(this);


    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.logEvent(instance, logTag, "onCreate", "onCreate");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Marked running before initialize, which sets it back to false when no activity is
        // available.
        running = true;
        initialize();
        AppUtils.logEvent(instance, logTag, "TouchAreasService", "ServiceStarted");
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // setup again.
        return START_STICKY;
    }


    private void initialize() {
        AppUtils.logEvent(instance, logTag, "start", "start");
        // instance and context are assigned before anything else because createTouchArea and the
        // static helpers read them.
        instance = this;
        context = this;
        AppUtils.logFlag(context, logTag, "LaunchServicesActivity.ctx == null", LaunchServicesActivity.currentActivity == null);
        // With no live LaunchServicesActivity the overlay cannot be set up, so the activity is
        // started with action "touch" and this service stops itself.
        if (LaunchServicesActivity.currentActivity == null) {
            AppUtils.startActivityWithExtra(context, LaunchServicesActivity.class, "action", "touch");
            running = false;
            stopTouchAreaService();

        } else {
            if (activity == null) {
                activity = (Activity) LaunchServicesActivity.currentActivity;
            }
            try {
                // If the window is missing, the failure is logged, "StartingServiceOk" is saved as
                // false and the activity is relaunched, but setup still carries on below.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } catch (NullPointerException e) {
                AppUtils.logEvent(instance, logTag, "NullPointerException", "NullPointerException");
                Log.e("AppOverlayService", "error info", e);
                AppUtils.saveBoolean(context, "StartingServiceOk", false);

                running = false;
                AppUtils.startActivityWithExtra(context, LaunchServicesActivity.class, "action", "touch");

            }
            scale = AppUtils.getScale(context);
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            touchAreas = AppUtils.loadTouchAreas(context);
            clearViews(); // a restart must not leave the previous windows behind
            touchAreaViews = new ArrayList();
            // Views are built hidden (shown false); the next two calls also deselect every area
            // and hide all widgets.
            touchAreaViews = createTouchAreaViews(touchAreas);
            setTouchAreasShown(false);
            deselectAll();
            AppUtils.sendMessage(context, "LaunchServicesActivity", "Message", "slide");
            // Unregistering first means a repeated onStartCommand leaves exactly one registration
            // of the receiver.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
            LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
                    new IntentFilter("TouchAreasService"));
        }
    }



    private ArrayList createTouchAreaViews(List touchareas) {
        ArrayList touchAreaViewsForAreas = new ArrayList();
        if (touchareas != null) {
            for (Object obj : touchareas) {
                WatchTouchArea wta = (WatchTouchArea) obj;
                touchAreaViewsForAreas.add(createTouchArea(wta, false));
            }
        }
        return touchAreaViewsForAreas;
    }


    private TouchAreaView createShownTouchArea(WatchTouchArea wta) {
        return createTouchArea(wta, true);
    }


    /**
     * Hiding also deselects each area and hides all widgets; touchAreasShown ends equal to
     * visible, since hideWidgets sets it false before the last line.
     */
    static public void setTouchAreasShown(Boolean visible) {
        if (touchAreaViews != null) {
            for (Object obj : touchAreaViews) {
                TouchAreaView touchareaview = (TouchAreaView) obj;
                touchareaview.setshown(visible);
                if (!visible) {
                    touchareaview.setselected(false);
                }
            }
        }
        if (!visible) {
            hideWidgets();
        }
        touchAreasShown = visible;
    }


    /** Closes the touch-area widgets opened by MyApp ("touchareawidgets" item). */
    public static void close() {
        hideWidgets();
    }


    /**
     * Widgets are made invisible, not destroyed, so they stay in widgetList and can be shown again
     * without reloading.
     */
    static public void hideWidgets() {
        if (widgetList != null) {
            for (Object obj : widgetList) {
                IconWidget iconWidget = (IconWidget) obj;
                iconWidget.setVisibility(View.INVISIBLE);
            }
        }
        if (touchAreaViews != null) {
            for (Object obj : touchAreaViews) {
                TouchAreaView touchAreaView = (TouchAreaView) obj;
                touchAreaView.setWidgetsshown(false);
            }
        }
        touchAreasShown = false;
    }


    public void deselectAll() {
        if (touchAreaViews != null) {
            for (Object obj : touchAreaViews) {
                TouchAreaView touchareaview = (TouchAreaView) obj;
                touchareaview.setselected(false);
            }
        }
    }


    /**
     * Destroys every area and widget window and starts both lists empty; widgets are only cleared
     * when touchAreaViews already exists.
     */
    public void clearViews() {
        if (touchAreaViews != null) {
            for (Object obj : touchAreaViews) {
                TouchAreaView touchareaview = (TouchAreaView) obj;
                touchareaview.destroy();
            }
            touchAreaViews = new ArrayList();

            if (widgetList != null) {
                for (Object obj : widgetList) {
                    IconWidget iconWidget = (IconWidget) obj;
                    iconWidget.destroy();
                }
            }
            widgetList = new ArrayList();

        }
    }


    /**
     * Selecting outside edit mode first turns editing on, which shows all areas and takes the wake
     * lock; then only views whose tag matches are selected and that area's widgets are shown.
     */
    public void selectTouchArea(String tag) {
        if (!editingTouchAreas) {
            setEditing("1");
        }
        for (Object obj : touchAreaViews) {
            TouchAreaView touchareaview = (TouchAreaView) obj;
            if (touchareaview.getItemTouchAreaTag().equals(tag)) {
                touchareaview.setselected(true);
            } else {
                touchareaview.setselected(false);
            }
        }

        showTouchAreaWidgets(tag, false);
    }


    /**
     * Removes and re-adds each area window at the view's current x and y with top-left gravity; a
     * failure for one view is printed and the loop goes on.
     */
    public void refreshViews() {
        for (Object obj : touchAreaViews) {
            int height;
            int width;
            TouchAreaView touchareaview = (TouchAreaView) obj;
            width = (int) (touchareaview.getItemTouchArea().getWidth() / 100.0F * scale);
            height = (int) (touchareaview.getItemTouchArea().getHeight() / 100.0F * scale);
            setTopLeftLayout(touchareaview.getViewX(), touchareaview.getViewY());
            if (windowManager == null) {
                windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
            }
            try {
                windowManager.removeViewImmediate(touchareaview);
                windowManager.addView(touchareaview, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void removeTouchAreaByTag(String tag) {
        // Walks backwards so removing index i does not shift the next element to be checked; the
        // widgets of that tag go too.
        for (int i = touchAreaViews.size() - 1; i >= 0; i--) {
            TouchAreaView taview = (TouchAreaView) touchAreaViews.get(i);
            if (taview.matchesTag(tag)) {
                touchAreaViews.remove(i);
                taview.destroy();
            }
        }
        removeWidgetsByTag(tag);
    }


    public void removeTouchAreaFor(WatchTouchArea touchArea) {
        removeTouchAreaByTag(touchArea.getTag());
    }


    /**
     * Same backward walk as for areas, destroying each matching widget window.
     */
    public void removeWidgetsByTag(String tag) {
        if (widgetList != null) {
            for (int i = widgetList.size() - 1; i >= 0; i--) {
                IconWidget w = (IconWidget) widgetList.get(i);
                if (w.matchesTag(tag)) {
                    widgetList.remove(i);
                    w.destroy();
                }
            }
        }
    }



    private void setTopLeftLayout(int x, int y) {
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);
        layoutParams.x = x;
        layoutParams.y = y;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

    }
    private static void setCenterLayout(int x, int y) {
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);
        layoutParams.x = x;
        layoutParams.y = y;
        layoutParams.gravity = Gravity.CENTER;

    }


    final void hideTouchAreaViews() {
        for (Object taView : touchAreaViews) {
            setViewVisibility((TouchAreaView) taView, false);
        }
    }


    private void setViewVisibility(TouchAreaView taView, Boolean visible) {
        if (visible) {
            taView.setVisibility(View.VISIBLE);
        } else {
            taView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The lock is created lazily, which needs powerManager from initialize; only a change of state
     * acts, so calling with the current state does nothing.
     */
    public void setWakeLockHeld(Boolean hold) {
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bbbb");
        }

        if (!wakeLockHeld & hold== true) {
            wakeLockHeld = true;
            wakeLock.acquire();
        }else if (!hold& wakeLockHeld) {
            AppUtils.logEvent(context, logTag, "wlToggle", "wlToggle");
            wakeLock.release();
            wakeLockHeld = false;
        }
    }


    /**
     * Diffs a fresh load against touchAreas. Example: old A, B and new A (unchanged), B'
     * (changed), C give merged A, update B', new C; B's view is removed and rebuilt, C's is
     * created, touchAreas becomes A, B', C, and since 1 + 1 > 1 widgets are hidden.
     */
    public void updateWidgets(String ref) {
        AppUtils.logEvent(context, logTag, "updateWidgetsWithCheck", ref);
        hideWidgets();
        List newTouchAreas = AppUtils.loadTouchAreas(context);
        List mergedTouchAreas = new ArrayList();
        List newTA = new ArrayList();
        List updateTA = new ArrayList();
        List removeTA = new ArrayList();
        Boolean hasNew = false;
        Boolean hasUpdate = false;
        Boolean hasKeep = false;


        for (Object element : newTouchAreas) {
            Boolean unchangedTouchArea = false;
            Boolean updateTouchArea = false;
            // isSameArea matches an entry to its old version; isUnchanged then decides between
            // keeping the view and rebuilding it.
            for (Object element1 : touchAreas) {
                if (((WatchTouchArea) element).isSameArea((WatchTouchArea) element1)) {
                    if (((WatchTouchArea) element).isUnchanged((WatchTouchArea) element1)) {
                        unchangedTouchArea = true;
                    } else {
                        updateTouchArea = true;

                    }
                }
            }

            if (unchangedTouchArea) {
                mergedTouchAreas.add(element);

            } else {
                if (updateTouchArea) {
                    updateTA.add(element);

                } else {
                    newTA.add(element);

                }
            }
        }

        // Second pass: any old area with no same-area entry in the new load is removed with its
        // views and widgets.
        Boolean remove = true;
        for (Object element : touchAreas) {
            remove = true;
            for (Object element1 : newTouchAreas) {
                if (((WatchTouchArea) element).isSameArea((WatchTouchArea) element1)) {
                    remove = false;
                }
            }
            if (remove) {
                removeTA.add(element);

            }
        }

        for (Object element : removeTA) {
            removeTouchAreaFor((WatchTouchArea) element);
        }

        // Updated areas are removed by the tag of their new version, then rebuilt below from the
        // new data.
        for (Object element : updateTA) {
            removeTouchAreaFor((WatchTouchArea) element);
        }

        touchAreaViews.addAll(createTouchAreaViews(updateTA));
        mergedTouchAreas.addAll(updateTA);

        touchAreaViews.addAll(createTouchAreaViews(newTA));
        mergedTouchAreas.addAll(newTA);

        touchAreas = mergedTouchAreas;
        if (updateTA.size() + newTA.size() > 1) {
            hideWidgets();
        }
        // In edit mode a single newly added area is selected; a ref other than "0" is then
        // selected, overriding that choice.
        if (editingTouchAreas) {

            if (newTA.size() == 1) {
                selectTouchArea(((WatchTouchArea) newTA.get(0)).getTag());
            }
            if (!ref.equals("0")) {
                selectTouchArea(ref);
            }

        }
    }




    /**
     * Rebuilds one area from storage: its old views and widgets are removed, and if it still
     * loads, a shown view is created with its widgets loaded at once.
     */
    public void updateSingleTouchArea(String tag) {
        AppUtils.logEvent(context, logTag, "updateOneTouchArea", tag);
        hideWidgets();
        WatchTouchArea ta;
        removeTouchAreaByTag(tag);
        ta = AppUtils.loadTouchArea(tag);

        if (ta != null) {
            touchAreas.add(ta);
            touchAreaViews.add(createShownTouchArea(ta));
        }
        if (editingTouchAreas) {
            selectTouchArea(tag);
        }
    }

    public void setEditing(String editing) {
        // Only the string "1" turns editing on; any other value turns it off, which also hides the
        // areas and releases the wake lock.
        editingTouchAreas = editing.equals("1");
        setTouchAreasShown(editingTouchAreas);
        setWakeLockHeld(editingTouchAreas);
    }

    public TouchAreaView createTouchArea(WatchTouchArea ta, Boolean shown) {
        int height;
        int width;

        // Example: width 50 at scale 720 gives 50 / 100 * 720 = 360 pixels, cast down to an int.
        width = (int) (ta.getWidth() / 100.0F * scale);
        height = (int) (ta.getHeight() / 100.0F * scale);
        TouchAreaView taview = new TouchAreaView(instance, width, height);
        if (widgetViews == null) {
            widgetViews = new ArrayList();
        }
        taview.bind(context, ta, scale, editingTouchAreas);
        setViewVisibility(taview, taview.shouldShow());

        // Widgets load now when the preload switch is on or the view is shown; the saved flag
        // tells showTouchAreaWidgets whether it must load them later.
        if (AppUtils.getBoolean("preloadhotspotwidgetsswitch", false)| shown) {
            loadWidgetViews(ta);
            AppUtils.setBoolean("touchareawidgetsrady" + ta.getTag(), true);
        } else {
            AppUtils.setBoolean("touchareawidgetsrady" + ta.getTag(), false);

        }
        return taview;
    }

    public void addSwipeWidget(WatchTouchArea ta, WidgetItem wi) {
        int y,x;
        // An unset position becomes 9999 for both axes; otherwise each percentage is scaled and
        // halved, e.g. 40 at scale 720 gives 288 / 2 = 144.
        if (wi.isPositionUnset()) {
            x = 9999;
            y = 9999;
        } else {
            x = (int) (wi.getPositionX() / 100.0F * scale) / 2;
            y = (int) (wi.getPositionY() / 100.0F * scale) / 2;
        }
        AppUtils.logNumber(context, logTag, "addWidgetforSwipe x", x);
        AppUtils.logNumber(context, logTag, "addWidgetforSwipe y", y);

        IconWidget iw = new IconWidget(instance, x, y);

        // Every widget gets this colour, overriding what the item held.
        wi.setColor("#FCBD28");
        iw.prepare();
        iw.setIconsize((AppUtils.getScreenSize() / 4.7f));
        iw.bind(context, wi, scale);
        iw.setItemTouchArea(ta);

        // In edit mode visibility is left unset here; showTouchAreaWidgets decides it when the
        // area is selected.
        if (!editingTouchAreas) {
            setWidgetVisibility(iw, ta.isVisible());
        }
        if (widgetList == null) {
            widgetList = new ArrayList();
        }
        widgetList.add(iw);
    }


    private void setWidgetVisibility(IconWidget iw, Boolean visible) {
        if (visible) {
            // Showing also needs the widget's own canShow check; hiding always applies.
            if (iw.canShow()) {
                iw.setVisibility(View.VISIBLE);
            }
        } else {
            iw.setVisibility(View.INVISIBLE);
        }
    }


    public void showTouchAreaWidgets(String tag, Boolean force) {
        Boolean preload = AppUtils.getBoolean("touchareawidgetsrady" + tag, false);

        // Loads the area's widgets on first show when they were not preloaded, then marks them
        // loaded so they are not added a second time.
        if (!preload) {
            WatchTouchArea ta =findTouchAreaByTag(tag);
            loadWidgetViews(ta);
            AppUtils.setBoolean("touchareawidgetsrady" + tag, true);
        }
        if (widgetList != null) {
            for (Object obj : widgetList) {
                IconWidget iw = (IconWidget) obj;

                // Only enabled widgets of this area become visible; every other widget is hidden.
                if( (iw.getItemTouchAreaTag().equals(tag) & iw.isWidgetEnabled())) {
                    iw.setVisibility(View.VISIBLE);
                }else{
                    iw.setVisibility(View.INVISIBLE);
                }
            }
        }
        refreshWidgetVisibility(tag);
        if (editingTouchAreas) {
            // In edit mode all areas are shown again after the widget windows have been re-added.
            setTouchAreasShown(true);
        }
    }

    private void loadWidgetViews(WatchTouchArea ta) {
        if (ta == null) return; // unknown tag
        AppUtils.logDebug(logTag, "setWidgetViewList", ta.getTag());
        if (ta != null) {
            if (widgetList == null) {
                widgetList = new ArrayList();
            }
            // Items are loaded before getSwipeItems is read; each swipe item's icon becomes one
            // IconWidget.
            ta.loadItems();
            for (Object obj : ta.getSwipeItems()) {
                SwipeItem swi = (SwipeItem) obj;
                AppUtils.logDebug(logTag, "setWidgetViewList el.getitemIcon().gettype()", swi.getItemIcon().getType());
                addSwipeWidget(ta, swi.getItemIcon());
            }
        }
        AppUtils.logDebug(logTag, "setWidgetViewList done", ta.getTag());
    }


    /**
     * Re-adds each widget of this tag at its view position with centre gravity; it reads the
     * static context, so initialize must have run.
     */
    static public void refreshWidgetVisibility(String widgetRef) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        }
        if (widgetList != null) {
            for (Object obj : widgetList) {
                IconWidget iw = (IconWidget) obj;
                if (iw.matchesTag(widgetRef)) {
                    setCenterLayout(iw.getViewX(), iw.getViewY());
                    windowManager.removeViewImmediate(iw);
                    windowManager.addView(iw, layoutParams);
                }
            }
        }
    }


    public void applyWidgetUpdate(String type, String data) {
        if (widgetList == null) {
            return;
        }
        // Every widget gets the update; each applies or ignores it according to type.
        for (Object obj : widgetList) {
            IconWidget iw = (IconWidget) obj;
            iw.applyUpdate(context, type, data);
        }

    }


    /**
     * Returns the last area with this exact tag, or null when none matches.
     */
    final WatchTouchArea findTouchAreaByTag(String tag) {
        WatchTouchArea ta = null;
        for (Object obj : touchAreas) {
            if (((WatchTouchArea)obj).getTag().equals(tag)) {
                ta = (WatchTouchArea) obj;
            }
        }
        return ta;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are destroyed before running is cleared; the receiver and a held wake lock go too.
        clearViews();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        // setWakeLockHeld(false) only releases a lock that is held, and this check skips it
        // otherwise.
        if (wakeLockHeld) {
            setWakeLockHeld(false);
        }
        running = false;
    }


    /**
     * Unregisters the receiver and asks the system to stop the running instance; onDestroy then
     * clears the views.
     */
    public void stopTouchAreaService() {
        if (instance != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
            instance.stopSelf();
        }
    }

}
