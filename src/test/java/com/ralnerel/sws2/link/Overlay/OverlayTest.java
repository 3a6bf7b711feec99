/*
 * Runs the app's watch-side overlay code under Robolectric and checks what ends up on screen.
 * setUp marks the device as a watch and clears static state, and reset runs again after each test.
 * The helpers store touch areas, widgets and page sets the way data arriving from the phone would
 * be stored. screenOn drives the start chain through StartApp, and windows() lists the views
 * StartApp records as shown. The tests then tap, long-press, send local broadcasts and data-layer
 * messages, and advance the main looper's clock. Finally they assert on window counts, visibility,
 * colours and text.
 */
package com.ralnerel.sws2.link.Overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ralnerel.sws2.link.data.ArgSet;
import com.ralnerel.sws2.link.data.PanelItem;
import com.ralnerel.sws2.link.data.PanelSet;
import com.ralnerel.sws2.link.data.ShortcutItem;
import com.ralnerel.sws2.link.data.StringBox;
import com.ralnerel.sws2.link.data.SwipeItem;
import com.ralnerel.sws2.link.data.WatchTouchArea;
import com.ralnerel.sws2.link.data.WidgetItem;
import com.ralnerel.sws2.link.Views.SizeAdjustingTextView;
import com.ralnerel.sws2.link.notification.NotificationItem;
import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.AppUtils2;
import com.ralnerel.sws2.smartwearapp.DataLayerListenerService;
import com.ralnerel.sws2.smartwearapp.LaunchServicesActivity;
import com.ralnerel.sws2.smartwearapp.MyApp;
import com.ralnerel.sws2.smartwearapp.R;
import com.ralnerel.sws2.smartwearapp.StartApp;
import com.github.johnpersano.supertoasts.ManagerSuperToast;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The watch's overlay services: the start chain, touch areas, widgets, slide panel, lock-screen overlay. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    /**
     * The Robolectric application, set in setUp and used by every helper as the context.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        // Running with -Dlog=true prints the app's log output to standard out; otherwise it is
        // dropped.
        if (Boolean.getBoolean("log")) ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        // Reports the device as a watch for code that checks FEATURE_WATCH.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WATCH, true);
        // Marks the first start as done so screenOn runs the whole chain; the first test sets it
        // back to false to check the case where the phone has not answered yet.
        AppUtils.putBoolean(app, "firststartdone", true);
        // Called here as well as after each test, so the test also begins clean when earlier code
        // left statics behind in the same sandbox.
        reset();
    }

    /** The app's statics outlive a test in Robolectric's sandbox: start (and leave) a fresh process. */
    @After
    public void reset() throws Exception {
        // Unregisters from the default EventBus before the reference is dropped; after nulling
        // instance, the old service could no longer be unregistered and the singleton bus would
        // keep delivering to it.
        if (LockScreenOverlayService.instance != null) EventBus.getDefault().unregister(LockScreenOverlayService.instance);
        LaunchServicesActivity.currentActivity = null;
        MyApp.activeSession = null;
        WidgetsService.running = null; WidgetsService.instance = null; WidgetsService.activity = null; WidgetsService.widget = null;
        TouchAreasService.running = false; TouchAreasService.instance = null; TouchAreasService.activity = null;
        TouchAreasService.touchAreaViews = null; TouchAreasService.widgetList = null; TouchAreasService.editingTouchAreas = false;
        TouchAreasService.windowManager = null; TouchAreasService.wakeLock = null;
        SlideViewService.running = false; SlideViewService.instance = null; SlideViewService.overlayView = null;
        LockScreenOverlayService.running = false; LockScreenOverlayService.instance = null; LockScreenOverlayService.activity = null;
        // Clears MyApp's open/close flags so no test inherits an open menu or a finished
        // post-start.
        for (String flag : new String[] {"postStarted", "contextMenuOn", "contextActivityOn"}) setStatic(MyApp.class, flag, false);
        setStatic(MyApp.class, "currentItem", new ArgSet());
        setStatic(MyApp.class, "previousItem", new ArgSet());
        // The stored time is a string; "0" puts the last open far in the past, so the next close
        // is not swallowed by the 1.5 s guard.
        setStatic(MyApp.class, "lastOpenTime", "0");
        // Dropping the singleton makes the next getInstance build a fresh manager, so receivers
        // registered by services in earlier tests stop getting this test's broadcasts.
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        setStatic(ManagerSuperToast.class, "mManagerSuperToast", null);
        ((Map<?, ?>) getStatic(StartApp.class, "services")).clear();
    }

    /**
     * getDeclaredField only finds fields declared by c itself, not inherited ones; setAccessible
     * allows writing a non-public field, and the null target works because the field is static.
     */
    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    // data the phone would have sent

    WidgetItem widget(String ref, String type) {
        // Serializes a ShortcutItem and parses it back, so the widget goes through the same string
        // form the stored data uses.
        return new WidgetItem(app, new ShortcutItem(ref, type).serialize(), false);
    }

    /**
     * Stores into set "0" (key ItemTouchAreas0); the updatehotzone test shows that two calls leave
     * two areas, so calls add to that set.
     */
    WatchTouchArea storeArea(String type, WidgetItem... widgets) {
        WatchTouchArea area = new WatchTouchArea(app, type);
        for (WidgetItem w : widgets) area.getSwipeItems().add(new SwipeItem(w));
        // Arrays.asList gives a fixed-size list; the store call only receives it here.
        AppUtils.storeTouchAreas(app, Arrays.asList(area), "0");
        return area;
    }

    PanelItem panel(String ref, WidgetItem... widgets) {
        PanelItem panel = new PanelItem(true, ref);
        panel.getItems().addAll(Arrays.asList(widgets));
        return panel;
    }

    /**
     * The set starts from empty data and gets its panels set directly, then is saved under its
     * ref; "1" is the set the start chain reads.
     */
    void storePageSet(String ref, PanelItem... panels) {
        PanelSet set = new PanelSet(app, ref, "", false);
        set.setItemPanels(new ArrayList<PanelItem>(Arrays.asList(panels)));
        AppUtils.savePanelSet(app, set);
    }

    /** Screen on, as the system sends it, with the host running what the app starts. */
    void screenOn() throws Exception {
        // Runs what is already started first, so components that register receivers exist before
        // SCREEN_ON is sent; the second run executes whatever the broadcast started.
        StartApp.runStartedComponents();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        StartApp.runStartedComponents();
    }

    // what the window manager shows

    List<View> windows() {
        return StartApp.windows();
    }

    <T extends View> List<T> windows(Class<T> type) {
        List<T> found = new ArrayList<T>();
        // Keeps only windows of the requested class, cast to it, in window order.
        for (View w : windows()) if (type.isInstance(w)) found.add(type.cast(w));
        return found;
    }

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    static String texts(View v) {
        // Each TextView adds its text followed by "|", depth first, so a group holding one "21°"
        // label gives "21°|"; views that are neither TextViews nor groups add nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        String s = "";
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    String allTexts() {
        String s = "";
        for (View w : windows()) s += texts(w);
        return s;
    }

    static void tap(View v) {
        // Both events share one down time and sit 50 ms apart at (5, 5), short enough to count as
        // a click rather than a long press.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Idling runs the click handlers that the view posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void later(long ms) {
        // Advances the paused main looper's clock and runs everything that falls due, so timers of
        // a minute fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The page the slide panel's pager shows, once the window is laid out. */
    static View pageOf(SlideAppView panel) {
        // An exact 320×320 measure and layout make the pager create its pages; before that,
        // viewCache may hold no view for the current item.
        panel.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 320, 320);
        return panel.viewCache.get(panel.pager.getCurrentItem());
    }

    /** MyApp ignores a close within 1.5 s of the last open (wall-clock time): let that time pass. */
    static void pastCloseGuard() throws Exception {
        // Only rewrites the stored time; the looper's clock is not moved.
        setStatic(MyApp.class, "lastOpenTime", "0");
    }

    // the start chain

    @Test
    public void screenOnStartsTheOverlayServicesAndEndsReady() throws Exception {
        storeArea("1", widget("w1", "webpage"));
        storePageSet("1", panel("11", widget("w2", "webpage")));
        // a screen-on before the phone's first answer starts nothing, and leaves the next start whole
        AppUtils.putBoolean(app, "firststartdone", false);
        screenOn();
        assertTrue(windows(TouchAreaView.class).isEmpty());
        // The phone's reply arrives as a data-layer message on the same listener the app uses.
        Robolectric.buildService(DataLayerListenerService.class).create().get()
                .onMessageReceived(new MessageEvent(Wearable.NODE.getId(), "WidgetGroupList/$1"));

        // The second screen-on runs the full chain, which shows that the aborted first attempt
        // left nothing half-started.
        screenOn();

        assertEquals(1, windows(TouchAreaView.class).size());
        // The slide panel and the one-widget overlay are added at start but stay hidden until
        // something opens them.
        assertFalse(shown(windows(SlideAppView.class).get(0)));
        assertFalse(shown(windows(OverlayOneWidgetView.class).get(0)));
        assertTrue(MyApp.isPostStarted());
        // Polls without idling the looper, up to 250 × 20 ms = 5 s, for the ready message before
        // asserting it.
        for (int i = 0; i < 250 && !allTexts().contains("Smart Wear is ready"); i++) Thread.sleep(20);
        assertTrue(allTexts().contains("Smart Wear is ready"));
    }

    @Test
    public void firstStartWithoutPageSetInitialisesItAndStillEndsReady() throws Exception {
        screenOn();

        // With no set stored, the start writes one under ItemPageSet1 and adds no slide panel
        // window, but it still adds the one-widget overlay and finishes post-start.
        assertFalse(AppUtils.getString(app, "ItemPageSet1", "").equals(""));
        assertTrue(windows(SlideAppView.class).isEmpty());
        assertEquals(1, windows(OverlayOneWidgetView.class).size());
        assertTrue(MyApp.isPostStarted());
    }

    @Test
    public void aLaunchWhileTheServicesRunGoesThroughEveryStepToReady() throws Exception {
        storePageSet("1", panel("11", widget("a", "webpage")));
        screenOn();
        List<RunningServiceInfo> running = new ArrayList<RunningServiceInfo>();
        // The four overlay services are reported as running, and postStarted is cleared, so the
        // launch has to go through every step again and reach the end.
        for (Class<?> c : Arrays.asList(WidgetsService.class, TouchAreasService.class, SlideViewService.class, LockScreenOverlayService.class)) {
            RunningServiceInfo info = new RunningServiceInfo();
            info.service = new ComponentName(app, c);
            running.add(info);
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(running);
        setStatic(MyApp.class, "postStarted", false);

        // WearReceiver's "startservices"
        AppUtils.launchActivity(app, LaunchServicesActivity.class);
        StartApp.runStartedComponents();

        assertTrue(MyApp.isPostStarted());
    }

    // touch areas

    @Test
    public void tapOnTouchAreaOpensItsWidgetsAndTheNextTapClosesThem() throws Exception {
        // Both widgets belong to one area, so one tap shows two IconWidget windows.
        storeArea("1", widget("w1", "webpage"), widget("w2", "webpage"));
        screenOn();
        TouchAreaView area = windows(TouchAreaView.class).get(0);

        tap(area);
        List<IconWidget> widgets = windows(IconWidget.class);
        assertEquals(2, widgets.size());
        assertTrue(shown(widgets.get(0)) && shown(widgets.get(1)));

        // Without this, the second tap would fall within 1.5 s of the open and be ignored.
        pastCloseGuard();
        tap(area);
        // The windows stay added after the close, so the same view references can be checked for
        // being hidden.
        assertFalse(shown(widgets.get(0)) || shown(widgets.get(1)));
    }

    static int areaColor(TouchAreaView area) {
        // Reads the colour of the touch view's background; the cast fails if that background is
        // not a ColorDrawable.
        return ((ColorDrawable) area.findViewById(R.id.touch).getBackground()).getColor();
    }

    @Test
    public void selectingAnAreaShowsItHighlightedAndEndingTheEditClearsIt() throws Exception {
        WatchTouchArea stored = storeArea("1", widget("w1", "webpage"));
        // The area is stored as selected; the start clears that, so it first shows white.
        stored.setSelected(true);
        AppUtils.storeTouchAreas(app, Arrays.asList(stored), "0");
        screenOn();
        TouchAreaView area = windows(TouchAreaView.class).get(0);
        // a stored selection does not survive the start
        assertEquals(Color.WHITE, areaColor(area));

        // Selects by the area's tag; the selected area turns yellow and shows its content and
        // widgets.
        TouchAreasService.instance.selectTouchArea("1");
        assertTrue(shown(area.content));
        assertEquals(Color.YELLOW, areaColor(area));
        assertTrue(shown(windows(IconWidget.class).get(0)));

        // Ending the edit hides the content and widgets and returns the colour to white.
        TouchAreasService.instance.setEditing("0");
        assertFalse(shown(area.content));
        assertEquals(Color.WHITE, areaColor(area));
        assertFalse(shown(windows(IconWidget.class).get(0)));
    }

    @Test
    public void updatehotzoneFromThePhoneReloadsTheAreas() throws Exception {
        storeArea("1");
        storeArea("2");
        screenOn();
        assertEquals(2, windows(TouchAreaView.class).size());

        // Empties the store and builds the phone's set of areas 2 and 3, then captures it and
        // empties the store again, so only the message can bring those areas back.
        AppUtils.putString(app, "ItemTouchAreas0", "");
        storeArea("2");
        storeArea("3");
        // the phone's set, as its pickers send it (PickersTest), reaches the watch's emptied store
        String phoneAreas = AppUtils.getString(app, "ItemTouchAreas0", "");
        AppUtils.putString(app, "ItemTouchAreas0", "");
        DataLayerListenerService listener =
                Robolectric.buildService(DataLayerListenerService.class).create().get();
        // The set id "0" and the area data follow "updatehotzone/" and a colon.
        listener.onMessageReceived(new MessageEvent(Wearable.NODE.getId(), "updatehotzone/0:" + phoneAreas + "$7"));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> tags = new ArrayList<String>();
        for (TouchAreaView v : windows(TouchAreaView.class)) tags.add(v.getItemTouchAreaTag());
        // The reloaded windows match the new set in order: area 1 is gone and area 3 is added.
        assertEquals(Arrays.asList("2", "3"), tags);
    }

    // the widget overlays

    @Test
    public void audioNoteWidgetShowsOnceAndClosesAfterItsMinute() throws Exception {
        screenOn();
        // The widget is built from the active session, so the session has to be set before
        // showWidget.
        MyApp.activeSession = new NotificationItem("n7", "notif", "com.whatsapp",
                "Bob", "\ud83c\udfa4 voice note", "Bob", 0L, "1", "");

        // what DataLayerListenerService sends when a voice note arrives
        AppUtils2.notifyComponent("WidgetsService", "showWidget");
        later(1000);
        // A second request a second later must not add a second window.
        AppUtils2.notifyComponent("WidgetsService", "showWidget");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, windows(IconWidget.class).size());
        assertEquals("NotifWidget", windows(IconWidget.class).get(0).getItemIcon().getType());

        // The requests came at 0 and 1000 ms; at 60500 ms the widget is still shown, past a minute
        // from the first request, and at 61500 ms it is gone.
        later(59500);
        assertEquals(1, windows(IconWidget.class).size());
        later(1000);
        assertTrue(windows(IconWidget.class).isEmpty());
    }

    @Test
    public void longPressShowsAWidgetAloneUntilASecondLongPressOrItsDelay() throws Exception {
        storePageSet("1", panel("11", widget("w1", "webpage")));
        screenOn();
        MyApp.openActivityFromArgs("widgetpanel");
        // The first child of the page's first child is the view of widget w1.
        View panelWidget = ((ViewGroup) ((ViewGroup) pageOf(windows(SlideAppView.class).get(0))).getChildAt(0)).getChildAt(0);

        panelWidget.performLongClick();
        OverlayOneWidgetView one = windows(OverlayOneWidgetView.class).get(0);
        assertTrue(shown(one));
        assertEquals("w1", windows(IconWidget.class).get(0).getItemIcon().getRef());
        // A long press on the overlay's own content closes it and removes the IconWidget window.
        windows(IconWidget.class).get(0).contentLayout.getChildAt(0).performLongClick();
        assertFalse(shown(one));
        assertTrue(windows(IconWidget.class).isEmpty());

        // asked by broadcast, the pending widget closes after its delay (5 s)
        AppUtils2.notifyComponent("OverlayOneWidgetView", "showwidget");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, windows(IconWidget.class).size());
        later(5100);
        assertTrue(windows(IconWidget.class).isEmpty());
    }

    // the slide panel

    @Test
    public void widgetPanelOpensOnItsVisiblePagesAndATapAwayClosesIt() throws Exception {
        // The middle panel is marked hidden in its data, so the pager counts only two pages.
        storePageSet("1", panel("11", widget("a", "webpage")),
                new PanelItem("::panelref::12::panelref::::panelhidden::1::panelhidden::", app), panel("13", widget("b", "webpage")));
        screenOn();

        MyApp.openActivityFromArgs("widgetpanel");
        SlideAppView slide = windows(SlideAppView.class).get(0);
        assertTrue(shown(slide));
        assertEquals(2, slide.pager.getAdapter().getCount());
        // The panel opens on index 1, the second visible page, whose ref is "13" and not the
        // hidden "12".
        assertEquals(1, slide.pager.getCurrentItem());
        assertEquals("13", slide.visiblePanels.get(slide.pager.getCurrentItem()).getRef());

        // a touch that no page takes, far from the last move
        pastCloseGuard();
        long t = SystemClock.uptimeMillis();
        // The DOWN event goes straight to the panel's own onTouchEvent, away from any page.
        slide.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 150, 0));
        assertFalse(shown(slide));
    }

    @Test
    public void tapOnAGroupWidgetShowsTheGroupInThePanelsPlaceAndItsCloseButtonClosesIt() throws Exception {
        // The group widget's ref "-1;7" names the page set stored on the next line, which the tap
        // then shows.
        storePageSet("1", panel("11", widget("-1;7", "widgetgroup")));
        storePageSet("-1;7", panel("71", widget("c", "weather")));
        screenOn();
        MyApp.openActivityFromArgs("widgetpanel");
        SlideAppView slide = windows(SlideAppView.class).get(0);

        ((ViewGroup) ((ViewGroup) pageOf(slide)).getChildAt(0)).getChildAt(0).performClick();
        assertTrue(shown(slide));
        assertFalse(shown(slide.pager));
        // The group is added as the last child of panelContainer, in place of the hidden pager.
        View group = slide.panelContainer.getChildAt(slide.panelContainer.getChildCount() - 1);
        // Each update uses a new id, since a repeated id is dropped as a duplicate.
        toSlideView("updateIconWeather", "1", "data", "21\u00b0");
        assertEquals("21\u00b0|", texts(group));
        // after the open's refresh, a second in, updates still reach the group shown
        later(1000);
        toSlideView("updateIconWeather", "2", "data", "22\u00b0");
        assertEquals("22\u00b0|", texts(group));

        pastCloseGuard();
        group.performClick();
        assertFalse(shown(slide));
        // the next open shows the panel's own pages again
        MyApp.openActivityFromArgs("widgetpanel");
        assertTrue(shown(slide) && shown(slide.pager));
        // -1 means the group view was removed from the container when it closed.
        assertEquals(-1, slide.panelContainer.indexOfChild(group));
    }

    void toSlideView(String message, String id, String key, String value) {
        // Sends to the "SlideAppView" action with the message, its id and one extra, then idles so
        // the receiver runs.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("SlideAppView")
                .putExtra("Message", message).putExtra("id", id).putExtra(key, value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void slideViewMessagesOpenAndCloseSubPanelsAndRefreshWhatTheyName() throws Exception {
        storePageSet("1", panel("11", widget("q", "quicksettings")));
        // Panel "5" is saved alone; the messages refer to it by its subpanelref.
        panel("5", widget("d", "webpage")).save(app);
        screenOn();
        MyApp.openActivityFromArgs("widgetpanel");
        SlideAppView slide = windows(SlideAppView.class).get(0);

        toSlideView("updatesubpanel", "1", "subpanelref", "5");
        // "opensupbanel" is spelled as the receiver expects it.
        toSlideView("opensupbanel", "2", "subpanelref", "5");
        assertTrue(shown(slide.subPanel));
        assertFalse(shown(slide.pager));
        toSlideView("closeSubPanel", "3", "", "");
        assertFalse(shown(slide.subPanel));
        assertTrue(shown(slide.pager));

        toSlideView("updatequicksettings", "4", "data", "Wi-Fi on");
        assertTrue(texts(pageOf(slide)).contains("Wi-Fi on"));
        // the same broadcast id again is a duplicate
        toSlideView("updatequicksettings", "4", "data", "Wi-Fi off");
        assertFalse(texts(pageOf(slide)).contains("Wi-Fi off"));
    }

    @Test
    public void aNewPageSetFromThePhoneReloadsThePanel() throws Exception {
        storePageSet("1", panel("11", widget("a", "webpage")));
        screenOn();
        MyApp.openActivityFromArgs("widgetpanel");
        SlideAppView slide = windows(SlideAppView.class).get(0);
        assertEquals(1, slide.pager.getAdapter().getCount());

        PanelSet set = new PanelSet(app, "1", "", false);
        set.setItemPanels(new ArrayList<PanelItem>(Arrays.asList(panel("11", widget("a", "webpage")), panel("12", widget("b", "webpage")))));
        DataLayerListenerService listener =
                Robolectric.buildService(DataLayerListenerService.class).create().get();
        // The message carries ref "1" and a two-page set; the open panel reloads to two pages and
        // stays shown.
        listener.onMessageReceived(new MessageEvent(Wearable.NODE.getId(),
                "newItemPageSet/1:" + set.toPanelDataString(app) + "$3"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown(slide));
        assertEquals(2, slide.pager.getAdapter().getCount());
    }

    // the lock-screen overlay

    @Test
    public void overlayActivitiesShowOnTheLockScreenServiceAndCloseOnTheNextClose() throws Exception {
        CameraManager cameras = app.getSystemService(CameraManager.class);
        // Camera "0" reports a flash, so the flashlight can switch its torch.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(flash)).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);
        screenOn();

        MyApp.openContextActivity("Clock", new ArgSet("10:30", "Paris"), false);
        shadowOf(Looper.getMainLooper()).idle();
        // Grid item 1 is the second ArgSet argument.
        assertEquals("Paris", windows(GridOverlay.class).get(0).getAdapter().getItem(1));
        pastCloseGuard();
        MyApp.closeCurrentActivity();
        assertTrue(windows(GridOverlay.class).isEmpty());

        MyApp.openOverlayActivity("Flashlight");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        pastCloseGuard();
        // Opening the flashlight again toggles the torch off; the close guard must be past first.
        MyApp.openOverlayActivity("Flashlight");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        // The dialog shows the ArgSet text, and a click on it removes its window.
        AppUtils2.sendCommandWithArgs("LockScreenOverlayService", "showOverlayDialog", "", new ArgSet("Low battery"));
        OverlayManager dialog = windows(OverlayManager.class).get(0);
        assertEquals("Low battery|", texts(dialog));
        dialog.performClick();
        assertTrue(windows(OverlayManager.class).isEmpty());
    }

    @Test
    public void aLockScreenStartWhoseWindowSetupFailsStopsWithoutSettingUp() throws Exception {
        // An activity with no window makes the lock-screen service's setup fail.
        LaunchServicesActivity.currentActivity = new Activity() {
            @Override
            public Window getWindow() {
                return null; // no window
            }
        };

        // startCommand(0, 1) passes flags 0 and start id 1.
        LockScreenOverlayService service = Robolectric.buildService(LockScreenOverlayService.class).create().startCommand(0, 1).get();

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(LockScreenOverlayService.running);
        assertTrue(windows(OverlayOneWidgetView.class).isEmpty());
        // No receiver is left registered for the service's action.
        assertEquals(0, StartApp.receivers("LockScreenOverlayService"));
    }

    @Test
    public void destroyedOverlayServicesLetGoOfTheirReceiversAndWakeLockAndARestartSetsUpAgain() throws Exception {
        storeArea("1", widget("w1", "webpage"));
        storePageSet("1", panel("11", widget("a", "webpage")));
        screenOn();
        // Editing mode holds the wake lock that the destroy must release.
        TouchAreasService.instance.setEditing("1");
        PowerManager.WakeLock lock = TouchAreasService.wakeLock;
        assertTrue(lock.isHeld());
        LockScreenOverlayService first = LockScreenOverlayService.instance;

        for (Class<? extends Service> c : Arrays.asList(TouchAreasService.class, WidgetsService.class, SlideViewService.class, LockScreenOverlayService.class)) {
            StartApp.destroy(c);
        }
        assertFalse(lock.isHeld());
        // SlideViewService's receiver listens on "SlideAppView", so that is the action checked for
        // it.
        for (String action : new String[] {"TouchAreasService", "WidgetsService", "SlideAppView", "LockScreenOverlayService"}) {
            assertEquals(action, 0, StartApp.receivers(action));
        }

        // the system starts the lock-screen service again: the new instance sets up
        app.startService(new Intent(app, LockScreenOverlayService.class));
        StartApp.runStartedComponents();
        assertNotSame(first, LockScreenOverlayService.instance);
        // Exactly one receiver after the restart: the old instance's receiver is not counted with
        // the new one.
        assertEquals(1, StartApp.receivers("LockScreenOverlayService"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured for real
    public void aFittedTextGrowsBackWhenAShorterTextFollows() {
        SizeAdjustingTextView text = new SizeAdjustingTextView(app);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        // A 200×60 box is too narrow for the long text at 40 px, so the size shrinks; the short
        // text brings it back to exactly 40.
        text.layout(0, 0, 200, 60);
        text.setText("a long text that does not fit at forty pixels");
        assertTrue(text.getTextSize() < 40);
        text.setText("ok");
        assertEquals(40f, text.getTextSize(), 0);
    }

    // MyApp's open and close

    @Test
    public void theSameItemTwiceClosesItAnotherReplacesItAndCloseAllClosesEverything() throws Exception {
        storePageSet("1", panel("11", widget("a", "webpage")));
        storePageSet("-1;7", panel("71", widget("c", "webpage")));
        storeArea("1", widget("w", "webpage"));
        screenOn();
        SlideAppView slide = windows(SlideAppView.class).get(0);

        MyApp.openActivityFromArgs("widgetpanel");
        // The second open falls within the 1.5 s guard, so the panel stays open.
        MyApp.openActivityFromArgs("widgetpanel");
        assertTrue(shown(slide)); // a close within 1.5 s of the open is ignored
        pastCloseGuard();
        // Past the guard, opening the same item again closes it.
        MyApp.openActivityFromArgs("widgetpanel");
        assertFalse(shown(slide));

        // A group opened from closed shows the panel without its pager; opening the panel again
        // brings the pager back.
        MyApp.openActivityFromArgs("widgetgroup", "-1;7");
        assertTrue(shown(slide) && !shown(slide.pager));
        MyApp.openActivityFromArgs("widgetpanel");
        assertTrue(shown(slide) && shown(slide.pager));

        MyApp.openActivityFromArgs("touchareawidgets", "1");
        MyApp.openContextActivity("Clock", new ArgSet(), false);
        shadowOf(Looper.getMainLooper()).idle();
        // One closeAll must hide the panel and the area's widgets and remove the context
        // activity's grid.
        MyApp.closeAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(slide));
        assertFalse(shown(windows(IconWidget.class).get(0)));
        assertTrue(windows(GridOverlay.class).isEmpty());
    }

    // a tap on a widget

    /** Waits for the send task (a background thread) to hand the message to the data layer. */
    static boolean sentToPhone(String path) throws Exception {
        // Polls up to 250 × 20 ms = 5 s, idling the main looper each round so posted steps run
        // before the background send.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Locked on the list itself because the send thread adds to it while this loop reads
            // it.
            synchronized (Wearable.sentMessages) {
                // Matches the path followed by "$", so "UpateWebPage/w9" does not match a message
                // for w99.
                for (String[] m : Wearable.sentMessages) if (m[1].startsWith(path + "$")) return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    static View tapWidget(WidgetItem widget) {
        // Builds the widget's view directly; no window or panel is involved.
        View view = widget.createView(RuntimeEnvironment.getApplication(), 100);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void aTapOnAWidgetRunsItsAction() throws Exception {
        final List<Intent> brightness = new ArrayList<Intent>();
        // Records every local broadcast on "SetBrightnessDialogView" so the brightness tap can be
        // checked.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                brightness.add(intent);
            }
        }, new IntentFilter("SetBrightnessDialogView"));
        StartApp.runStartedComponents();

        tapWidget(widget("w9", "webpage"));
        // The path is spelled as the app sends it.
        assertTrue(sentToPhone("UpateWebPage/w9"));

        // Built from raw field data with a JSON StringBox in sbox; the tap sends "brighfav" with
        // data that contains the on level 80.
        tapWidget(new WidgetItem(app, "::type::brighfav::type::::ref::b1::ref::::data::::data::::icone::::icone::::sbox::"
                + new StringBox("levelon", "80", "leveloff", "20").toJson() + "::sbox::", false));
        assertEquals("brighfav", brightness.get(0).getStringExtra("Message"));
        assertTrue(brightness.get(0).getStringExtra("data").contains("80"));

        WidgetItem smart = widget("-2;5", "smartgroup");
        tapWidget(smart);
        // Tapping a smartgroup widget marks the item to auto-run.
        assertTrue(smart.isAutoRun());

        MyApp.activeSession = new NotificationItem("n7", "notif", "com.whatsapp",
                "Bob", "\ud83c\udfa4 voice note", "Bob", 0L, "1", "");
        // With the first session active, the tap shows the play/pause button inside the widget.
        View note = tapWidget(widget("", "NotifWidget"));
        assertTrue(shown(note.findViewById(R.id.playPauseButton)));

        MyApp.activeSession = new NotificationItem("n8", "notif", "com.whatsapp",
                "Bob", "\ud83d\udcf7 picture", "Bob", 0L, "1", "");
        tapWidget(widget("", "NotifWidget"));
        // With the second session, the tap starts an activity whose picref is that session's id,
        // "n8".
        Intent picture = shadowOf(app).getNextStartedActivity();
        assertEquals("n8", picture.getStringExtra("picref"));
    }
}
