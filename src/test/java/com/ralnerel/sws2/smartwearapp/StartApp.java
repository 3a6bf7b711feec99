/*
 * Runs the app under Robolectric the way the system would, and prints what the user would see.
 * DeviceApp marks the device as a watch or not before MyApp's own onCreate runs. start() calls
 * launch(), which puts the zen and battery state in place, builds the manifest's launcher activity
 * and then calls runStartedComponents(). That method keeps idling the main looper and creating the
 * services and activities the app asked for until nothing is pending. The static services map lets
 * a later start of the same service reach the instance already created, until destroy() removes
 * it.
 */
package com.ralnerel.sws2.smartwearapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command (README): boots the app under Robolectric, its host, as the launcher does. The
 * Application is created, then the activity that the manifest marks MAIN/LAUNCHER is built and
 * shown; its texts are printed and a screenshot is written under target/. With -Dwatch=true the
 * device is a watch and the system's screen-on broadcast is sent, so the watch side runs as the
 * code chains it. The host's part (creating started services and activities) is done by
 * {@link #runStartedComponents()}, which tests use too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartApp.DeviceApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Read once, when the class loads. Boolean.getBoolean is true only when the property is set to
     * "true", ignoring case, so leaving out -Dwatch gives a phone.
     */
    static final boolean WATCH = Boolean.getBoolean("watch");

    /** MyApp on a device that is a watch when the start asks for one. */
    public static class DeviceApp extends MyApp {
        @Override
        public void onCreate() {
            // Set before super.onCreate(), so MyApp's startup already sees the right device type.
            shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_WATCH, WATCH);
            super.onCreate();
        }
    }

    /**
     * Service controllers keyed by the component's class name, shared by runStartedComponents and
     * destroy.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        // With -Dlog=true, Robolectric's log output goes to stdout.
        if (Boolean.getBoolean("log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Activity launcher = launch();
        System.out.println("== " + (WATCH ? "watch" : "phone") + ": " + launcher.getClass().getSimpleName());
        printTexts(launcher.getWindow().getDecorView(), "  ");
        // FileOutputStream does not create directories, so target/ must already exist or this
        // throws.
        screenshot(launcher.getWindow().getDecorView(), new File("target/start-" + (WATCH ? "watch" : "phone") + ".png"));
        if (WATCH) {
            // the paired phone starts: it sends "/start", and its answer to the watch's "/start"
            // carries its (still empty) active widget groups
            DataLayerListenerService listener = Robolectric.buildService(DataLayerListenerService.class).create().get();
            listener.onMessageReceived(new MessageEvent(Wearable.NODE.getId(), "/start$0"));
            listener.onMessageReceived(new MessageEvent(Wearable.NODE.getId(), "WidgetGroupList/$1"));
            // This pass creates what the two messages started before the screen-on broadcast is
            // sent; the pass after the broadcast handles what the broadcast itself started.
            runStartedComponents();
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            runStartedComponents();
            // windows() retries while toast threads are still adding views.
            List<View> windows = windows();
            System.out.println("== overlay windows: " + windows.size());
            for (View window : windows) {
                System.out.println("  " + window.getClass().getSimpleName()
                        + (window.getVisibility() == View.VISIBLE ? " (shown)" : " (hidden)"));
                printTexts(window, "    ");
            }
        }
        System.out.println("== screenshot: target/start-" + (WATCH ? "watch" : "phone") + ".png");
    }

    /** Builds and shows the activity that the manifest marks MAIN/LAUNCHER, as the launcher does. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the system's zen mode setting and sticky battery state
        Settings.Global.putInt(app.getContentResolver(), "zen_mode", 0);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Resolves the MAIN/LAUNCHER entry in the manifest. If none is declared this returns null,
        // and the next line then throws a NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Drains whatever the activity started while it was being set up.
        runStartedComponents();
        return launcher;
    }

    /** Does what Android does with the services and activities the app started: creates and runs them. */
    @SuppressWarnings("unchecked")
    public static void runStartedComponents() throws Exception {
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        // At most 100 rounds. Each round first idles the main looper, so posted work runs and may
        // start more components. Pending services are handled before activities, and the method
        // returns once both queues are empty.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = host.getNextStartedService();
            if (service != null) {
                String name = service.getComponent().getClassName();
                ServiceController<? extends Service> controller = services.get(name);
                // A controller whose service is gone is replaced. A live one is reused and gets
                // only another startCommand, the same as a service that is already running on
                // Android.
                if (controller == null || controller.get() == null) {
                    controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create();
                    services.put(name, controller);
                }
                // The round index is used as startId; for example, a service handled in round 0
                // gets startId 0.
                controller.withIntent(service).startCommand(0, i);
                // Skips the activity check, so the looper is idled again and the next service is
                // looked at first.
                continue;
            }
            Intent activity = host.getNextStartedActivity();
            if (activity == null) {
                return;
            }
            // setup() drives the activity up to resumed and visible. Its controller is not kept.
            Robolectric.buildActivity(Class.forName(activity.getComponent().getClassName())
                    .asSubclass(Activity.class), activity).setup();
        }
    }

    /** Does what Android does when it stops a service: destroys it; a later start creates a new one. */
    public static void destroy(Class<? extends Service> type) {
        // The type must have been created through runStartedComponents. Otherwise remove returns
        // null and this line throws.
        services.remove(type.getName()).destroy();
    }

    /** How many receivers are registered for a local broadcast action. */
    public static int receivers(String action) throws Exception {
        // Reflection on the support library's private map from action to registered receivers;
        // this depends on the field keeping that name.
        java.lang.reflect.Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> registered = (List<?>) ((Map<?, ?>) actions.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).get(action);
        // An action that no one registered for counts as 0.
        return registered == null ? 0 : registered.size();
    }

    /** The windows on screen. Toasts shown from the app's toast threads add theirs meanwhile. */
    public static List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        while (true) {
            try {
                // The copy is retried, yielding between tries, for as long as another thread's add
                // makes it throw. The loop has no upper limit.
                return new ArrayList<>(windowManager.getViews());
            } catch (RuntimeException addedMeanwhile) {
                Thread.yield();
            }
        }
    }

    static void printTexts(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. Every depth uses the same indent, so the output is a flat
        // list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    static void screenshot(View view, File file) throws Exception {
        // createBitmap throws on a width or height of 0, as on a view that has not been laid out,
        // so both are clamped to at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
