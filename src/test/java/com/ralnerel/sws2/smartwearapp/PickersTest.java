/*
 * Robolectric tests of the phone's pickers and helpers: the face, background and image pickers
 * with the crop screen, the big picture viewer, and the touch-area type list. They also cover the
 * SmartWearFragment editor driven by "SetPieFragment" local broadcasts, the app list loader, the
 * watch's "/start" handling, the theme parser and the wizard info page. Activities the app starts
 * are read from the shadow application and built by hand with start and startNext, the way the
 * system would. Every message meant for the watch is captured by the sender receiver into sent.
 * The LocalBroadcastManager singleton is swapped out around each test, so receivers belong to this
 * test's application.
 */
package com.ralnerel.sws2.smartwearapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.ralnerel.sws2.link.data.PanelItem;
import com.ralnerel.sws2.link.data.PanelSet;
import com.ralnerel.sws2.link.data.SwipeItem;
import com.ralnerel.sws2.link.data.Theme;
import com.ralnerel.sws2.link.data.WatchTouchArea;
import com.ralnerel.sws2.link.data.WidgetItem;
import com.ralnerel.sws2.link.data.ShortcutItem;
import com.ralnerel.sws2.link.items.AutoRunItem;
import com.ralnerel.sws2.link.items.SettingsPage;
import com.ralnerel.sws2.link.wizardpager.wizard.model.Page;
import com.ralnerel.sws2.link.wizardpager.wizard.model.WizardStep;
import com.ralnerel.sws2.link.wizardpager.wizard.ui.PageFragmentCallbacks;
import com.ralnerel.sws2.link.wizardpager.wizard.ui.PageInfoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Issue 9: the phone's pickers, the face editor (SmartWearFragment, "SetPieFragment"), the
 * background tasks and the wizard's info page, each started by its intent or hosted as its
 * callers do.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    /**
     * Set before each test.
     */
    Application app;
    /**
     * Set by hostEditor; the face editor tests need hostEditor to run first.
     */
    PhoneActivity phone;
    SmartWearFragment editor;
    // what the app hands to the watch sender: LocalBroadcast "SendMessageService", Data
    final List<String> sent = new ArrayList<>();
    /**
     * Only the Data extra is kept, which is null when the broadcast has none.
     */
    final BroadcastReceiver sender = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sent.add(intent.getStringExtra("Data"));
        }
    };

    /**
     * The singleton displaced in setUp, restored in tearDown.
     */
    Object earlierBroadcasts;

    // a new process: the local-broadcast singleton would hand an earlier test's application (and
    // screens) to every receiver; the earlier one is put back afterwards
    @Before
    public void setUp() throws Exception {
        // The clear must come before the registration: getInstance then builds a new manager, and
        // the sender is registered on it.
        earlierBroadcasts = broadcastSingleton(null);
        app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(sender, new IntentFilter("SendMessageService"));
    }

    @After
    public void tearDown() throws Exception {
        broadcastSingleton(earlierBroadcasts);
    }

    static Object broadcastSingleton(Object instance) throws Exception {
        // The private static field mInstance is read and replaced by reflection, and the old value
        // is returned. A NoSuchFieldException is thrown if the field does not exist.
        java.lang.reflect.Field single = LocalBroadcastManager.class.getDeclaredField("mInstance");
        single.setAccessible(true);
        Object earlier = single.get(null);
        single.set(null, instance);
        return earlier;
    }

    // ---------------------------------------------------------------- face picker

    @Test
    public void facerFaceTappedInThePickerIsStoredForItsSlotAndShownByTheEditor() throws Exception {
        // Three face folders and one plain file; the picker lists only the three folders.
        File faces = AppUtils.externalDir("sws/faces");
        for (String name : new String[]{"alpha", "Beta", "gamma"}) {
            new File(faces, name).mkdirs();
        }
        new File(faces, "notes.txt").createNewFile();
        hostEditor();
        // the editor's "new file location" icon moves the old folder where the faces are read
        editor.rootView.findViewById(R.id.load).performClick();
        // The move runs on a folder the app has started to handle; the loop below waits up to
        // about 3 s for the old "sws" folder to disappear.
        startNext();
        for (int i = 0; i < 300 && AppUtils.externalDir("sws").exists(); i++) {
            Thread.sleep(10);
        }
        idle();

        editor.rootView.findViewById(R.id.selectface).performClick();
        // The positive button chooses the source that reads the face folders ("facer", as in the
        // explicit intent below).
        editor.dialog.getPositiveButton().performClick();
        SelectShortCutActivity picker = (SelectShortCutActivity) startNext();
        GridView grid = (GridView) picker.findViewById(R.id.gridView);
        // The order is descending and ignores case. Plain String order would put "Beta" before
        // "alpha", because capitals sort first.
        assertEquals(Arrays.asList("gamma", "Beta", "alpha"), items(grid));
        // Position 1 is "Beta", stored for slot 1 because the editor is showing slot 1.
        grid.performItemClick(null, 1, 1);
        idle();

        assertTrue(picker.isFinishing());
        assertEquals("Beta", AppUtils.getString(app, "facefilename1", ""));
        assertEquals("Beta", ((TextView) editor.rootView.findViewById(R.id.title)).getText().toString());
        // a face for another slot reaches the editor showing that slot
        editor.setLayout("2");
        // The intent carries the slot in "ref" and the source in "source", matching the slot the
        // editor was just switched to.
        picker = (SelectShortCutActivity) start(new Intent(app, SelectShortCutActivity.class).putExtra("ref", "2").putExtra("source", "facer"));
        ((GridView) picker.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        idle();
        assertEquals("gamma", AppUtils.getString(app, "facefilename2", ""));
        assertEquals("gamma", ((TextView) editor.rootView.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void watchmakerSourceListsItsFiles() throws Exception {
        // The files are named so that "A.watch" sorts last only if case is ignored in the
        // descending order.
        File dir = AppUtils2.getWatchmakerDir(app);
        dir.mkdirs();
        for (String name : new String[]{"b.watch", "A.watch", "c.watch"}) {
            new File(dir, name).createNewFile();
        }
        hostEditor();

        editor.rootView.findViewById(R.id.selectface).performClick();
        // The negative button chooses the other source, which lists the files in the folder.
        editor.dialog.getNegativeButton().performClick();
        SelectShortCutActivity picker = (SelectShortCutActivity) startNext();

        assertEquals(Arrays.asList("c.watch", "b.watch", "A.watch"), items((GridView) picker.findViewById(R.id.gridView)));
        // Choosing a source records that the source dialog has been shown.
        assertTrue(AppUtils.getBoolean(app, "onfacesourcedialogshown", false));
    }

    // ---------------------------------------------------------------- background picker

    @Test
    public void pickedAndCroppedPictureJoinsTheBackgroundsAndATapGivesItToTheEditor() throws Exception {
        hostEditor();
        editor.rootView.findViewById(R.id.backgroundimage).performClick();
        SelectSwappBackgroundActivity picker = (SelectSwappBackgroundActivity) startNext();
        GridView grid = (GridView) picker.findViewById(R.id.gridView);
        // Before any pick, only the built-in background is listed.
        assertEquals(Arrays.asList("background1.png"), items(grid));

        picker.findViewById(R.id.fab).performClick();
        PickImageActivity pick = (PickImageActivity) startNext();
        // answerGallery returns the crop request that the picker starts after the gallery answers.
        Intent crop = answerGallery(pick, Activity.RESULT_OK);
        // the crop screen (android-crop), as the user confirms it
        Activity cropScreen = start(crop);
        settle(50, cropScreen);
        cropScreen.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        settle(100, cropScreen);
        assertTrue(cropScreen.isFinishing());
        // The crop screen's result is handed back to the image picker by hand, as the system would
        // on return.
        shadowOf(pick).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        idle();

        assertTrue(pick.isFinishing());
        // The new picture is listed first, under a "userbgd" name, and its file exists in the user
        // backgrounds folder.
        List<String> names = items(grid);
        assertEquals(2, names.size());
        assertTrue(names.get(0), names.get(0).startsWith("userbgd"));
        assertTrue(new File(AppUtils.externalDir(app.getString(R.string.userbackgroundspath)), names.get(0)).exists());
        // Tapping the new picture stores it as panel 1's background and closes the picker.
        grid.performItemClick(null, 0, 0);
        idle();
        assertTrue(picker.isFinishing());
        assertFalse(AppUtils.getString(app, "panelbackground1", "").equals(""));
    }

    @Test
    public void cancelledPickOrCropClosesTheImagePickerWithoutSaving() throws Exception {
        PickImageActivity pick = (PickImageActivity) start(new Intent(app, PickImageActivity.class)
                .putExtra("parent", "SelectBackgroundActivity").putExtra("type", "background"));
        // A cancelled gallery closes the picker at once.
        answerGallery(pick, Activity.RESULT_CANCELED);
        assertTrue(pick.isFinishing());

        pick = (PickImageActivity) start(new Intent(app, PickImageActivity.class)
                .putExtra("parent", "SelectBackgroundActivity").putExtra("type", "background"));
        Intent crop = answerGallery(pick, Activity.RESULT_OK);
        // A crop cancelled with no data also closes the picker, and no user file is left behind.
        shadowOf(pick).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertTrue(pick.isFinishing());
        assertEquals(0, AppUtils2.listUserFiles(app, R.string.userbackgroundspath).size());
    }

    // ---------------------------------------------------------------- big picture

    @Test
    public void bigPictureShowsWithItsTwoHintsAndClosesOnClose() throws Exception {
        // The file name matches the picref extra "42", which is how the viewer finds it.
        File pic = new File(AppUtils.externalDir(app.getString(R.string.picspath)), "42.jpg");
        AppUtils.writeBitmap(Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888), pic, Bitmap.CompressFormat.JPEG);
        ShowBigPicActivity screen = (ShowBigPicActivity) start(new Intent(app, ShowBigPicActivity.class).putExtra("picref", "42"));

        assertNotNull(((ImageView) screen.findViewById(R.id.gesturev)).getDrawable());
        // Both hints are shown under the empty tag, so the same lookup finds the second hint after
        // the first is dismissed.
        DialogFragment hint = (DialogFragment) screen.getFragmentManager().findFragmentByTag("");
        assertEquals(app.getString(R.string.swipeupdowntozoom), text(hint.getView(), R.id.message));
        hint.getView().findViewById(R.id.material_background).performClick();
        idle();
        hint = (DialogFragment) screen.getFragmentManager().findFragmentByTag("");
        assertEquals(app.getString(R.string.swiperighttozoom), text(hint.getView(), R.id.message));

        // The close request uses the name "ShowWebPageBigView", and this viewer finishes on it.
        MyApp.closeActivityFromArgs("ShowWebPageBigView");
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void missingPictureClosesTheBigPicture() throws Exception {
        // With no file for the ref, the viewer finishes during setup.
        assertTrue(start(new Intent(app, ShowBigPicActivity.class).putExtra("picref", "none")).isFinishing());
    }

    // ---------------------------------------------------------------- touch-area type

    @Test
    public void initShowsTheIntroHintOnceAndTheChosenSlotIsSaved() throws Exception {
        SelectDefTouchAreaType screen = touchAreaTypes("init");
        // The first "init" start shows the intro tip; its positive button leads on to the main
        // hotspot tip.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.hotspotstip)));
        screen.dialog.getPositiveButton().performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.mainhotspottipsfs)));
        // Row 2 is saved as type "3". In these tests the stored value is always one more than the
        // row position.
        row(screen, 2).performClick();
        idle();

        assertTrue(screen.isFinishing());
        // The set is stored under "0" and holds just the new area.
        List<WatchTouchArea> areas = AppUtils.loadTouchAreas(app, "0");
        assertEquals(1, areas.size());
        assertEquals("3", areas.get(0).getType());
        // the set goes to the watch, whose listener stores and shows it (OverlayTest)
        assertTrue(sent.contains("updatehotzone/0:" + AppUtils.getString(app, "ItemTouchAreas0", "")));
        // On the second "init" start, the latest dialog is the main tip, not the intro.
        touchAreaTypes("init");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.mainhotspottipsfs)));
    }

    @Test
    public void addDefGridSavesTheSlotWithTheAppsGridAndOtherActionsOpenTheAreaEditor() throws Exception {
        SelectDefTouchAreaType screen = touchAreaTypes("adddefgrid");
        // Row 3 saves an area tagged "4" whose first swipe item is the apps grid widget.
        row(screen, 3).performClick();
        idle();
        assertTrue(screen.isFinishing());
        WatchTouchArea area = AppUtils.loadTouchAreas(app, "0").get(0);
        assertEquals("4", area.getTag());
        assertTrue(((SwipeItem) area.getSwipeItems().get(0)).getWidget().isOfKind("gridapps"));

        screen = touchAreaTypes("newitem");
        // In "newitem" mode row 4 saves nothing. It finishes and opens IconTouchActivity with
        // iconref "5" and action "newitemtouch".
        row(screen, 4).performClick();
        idle();
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(IconTouchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("iconref"));
        assertEquals("newitemtouch", next.getStringExtra("action"));
    }

    // ---------------------------------------------------------------- face editor

    @Test
    public void iconClickedOnThePhoneOpensTheEditorWhereItIsColouredAndDeleted() throws Exception {
        // Two widgets on panel 1: weather at 1_1 and the apps grid at 1_2.
        saveFace(widget("1_1", "weather"), widget("1_2", "gridapps"));
        hostEditor();

        // The click arrives from outside the fragment through a static method; idling delivers it
        // and the edit panel opens.
        PhoneActivity.onIconClicked(widget("1_2", "gridapps"));
        idle();
        View editPanel = editor.rootView.findViewById(R.id.panels);
        assertEquals(View.VISIBLE, editPanel.getVisibility());
        // The latest AlertDialog is the colour list; item 5 is stored as the opaque red icon
        // colour.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        assertEquals(0xFF000000 | Color.RED, AppUtils.getInt(app, "iconscolor", 0));

        // setIconColor colours only the selected item, the second one (1_2).
        command("setIconColor");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(10);
        assertEquals(Color.BLUE, storedPanel().getItems().get(1).getColor());

        // Deleting the selected item leaves one item and closes the edit panel.
        command("itemicontodelete");
        assertEquals(1, storedPanel().getItems().size());
        assertEquals(View.GONE, editPanel.getVisibility());
    }

    @Test
    public void pageUpdatesReachTheirWidgetsOncePerId() throws Exception {
        saveFace(widget("1_1", "weather"), widget("1_2", "gridapps"));
        hostEditor();
        idle();

        // The first update for id "7" writes "21C"; a second one with the same id is ignored, so
        // "5C" never shows.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("SetPieFragment")
                .putExtra("Message", "updateIconWeather").putExtra("data", "21C").putExtra("id", "7"));
        idle();
        assertTrue(texts(editor.rootView).contains("21C"));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("SetPieFragment")
                .putExtra("Message", "updateIconWeather").putExtra("data", "5C").putExtra("id", "7"));
        idle();
        assertTrue(texts(editor.rootView).contains("21C"));

        command("updateIconContact", "contacttoupdate", "Bob");
        AppUtils.putBoolean(app, "isbusy", true);
        // A page update clears the busy flag.
        command("updatePage", "reftoupdate", "1");
        assertFalse(AppUtils.getBoolean(app, "isbusy", true));
    }

    @Test
    public void subPanelIsAddedOpenedClosedAndRemoved() throws Exception {
        saveFace(widget("1_1", "weather"));
        hostEditor();
        View subPanel = editor.rootView.findViewById(R.id.subpanel);
        View pager = editor.rootView.findViewById(R.id.pager);

        // The ref "5_1" is stored as a sub-panel with ref "5", the part before the underscore.
        command("updatesubpanel", "subpanelref", "5_1");
        assertEquals("5", ((PanelItem) AppUtils.loadPanelSet(app, "1").getSubPanels().get(0)).getRef());
        // "opensupbanel" is the message name the editor listens for, spelled as it stands; opening
        // hides the pager.
        command("opensupbanel", "subpanelref", "5_1");
        assertEquals(View.VISIBLE, subPanel.getVisibility());
        assertEquals(View.GONE, pager.getVisibility());
        command("closeSubPanel");
        assertEquals(View.GONE, subPanel.getVisibility());
        assertEquals(View.VISIBLE, pager.getVisibility());
        command("removeSubPanel", "subpanelref", "5_1");
        assertEquals(0, AppUtils.loadPanelSet(app, "1").getSubPanels().size());
    }

    @Test
    public void loadedFileReplacesThePageSetAndAMissingOneChangesNothing() throws Exception {
        saveFace(widget("1_1", "weather"));
        hostEditor();
        // The file holds a page set serialized by toPanelDataString, whose first panel has one
        // widget at 1_9.
        PanelSet saved = new PanelSet(app, "1", "", false);
        saved.getFirstPanelItems().add(widget("1_9", "gridapps"));
        File file = new File(app.getFilesDir(), "face.txt");
        FileWriter writer = new FileWriter(file);
        writer.write(saved.toPanelDataString(app));
        writer.close();

        // A path to a missing file leaves the stored set as it was.
        command("loadfile", "fileref", new File(app.getFilesDir(), "none.txt").getPath());
        assertEquals("1_1", storedPanel().getItems().get(0).getRef());
        // A real file replaces both the editor's in-memory pages and the stored set.
        command("loadfile", "fileref", file.getPath());
        assertEquals("1_9", editor.elements.get(0).getItems().get(0).getRef());
        assertEquals("1_9", storedPanel().getItems().get(0).getRef());
    }

    @Test
    public void waitDialogMovedFilesNoticeAndBackKey() throws Exception {
        hostEditor();
        // showmess and hidemess show and hide the same wait dialog, the latest one shown.
        command("showmess");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        command("hidemess");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // While the old folder still exists, a click on the load icon dims it to alpha 120, and
        // "olddirmoved" restores full opacity.
        AppUtils.putBoolean(app, "olddirexist", true);
        ImageView load = (ImageView) editor.rootView.findViewById(R.id.load);
        load.performClick();
        assertEquals(120, load.getImageAlpha());
        command("olddirmoved");
        assertEquals(255, load.getImageAlpha());

        // The back key command finishes the hosting activity.
        command("backkey");
        assertTrue(phone.isFinishing());
    }

    // ---------------------------------------------------------------- background tasks

    @Test
    public void appListLoaderSavesTheLaunchableAppsAndTheirIcons() throws Exception {
        // The flag forces a reload. A known icon is given to this app's package so there is one to
        // save.
        AppUtils.putBoolean(app, "applistmustbeupdated", true);
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new android.graphics.drawable.ColorDrawable(Color.RED));
        // get waits up to 5 s and throws a TimeoutException if the task has not finished.
        new AppListLoader(app).execute().get(5, java.util.concurrent.TimeUnit.SECONDS);

        String apps = AppUtils.getString(app, "phoneAllApp", "");
        // Each app is saved as name, package and activity fields, each wrapped in its own markers.
        assertTrue(apps, apps.contains("::name::Smart Wear::name::::pkg::" + app.getPackageName() + "::pkg::::activity::" + PhoneActivity.class.getName()));
        assertTrue(AppUtils.hasIcon(app, app.getPackageName(), PhoneActivity.class.getName()));
        // The loader clears the flag once the list is saved.
        assertFalse(AppUtils.getBoolean(app, "applistmustbeupdated", true));
    }

    @Test
    public void startFromTheWatchIsAnsweredWithTheActiveWidgetGroups() throws Exception {
        // The face holds group "-1;7", and a touch area holds group "-1;9".
        saveFace(group("-1;7"));
        AppUtils.putBoolean(app, "sendInitDatatoWeardone", false);
        WatchTouchArea area = new WatchTouchArea(app, "2");
        area.getSwipeItems().add(new SwipeItem(group("-1;9")));
        AppUtils.storeTouchAreas(app, Arrays.asList(area), "0");

        // Only the message path is given, with "$0" appended.
        Robolectric.buildService(DataLayerListenerService.class).create().get()
                .onMessageReceived(new MessageEvent(Wearable.NODE.getId(), "/start$0"));
        // Polls for up to about 2 s until both the reply and the done flag are seen, idling the
        // main looper each round.
        for (int i = 0; i < 200 && !(sent.contains("WidgetGroupList/-1;7::widgetpanel::-1;9") && AppUtils.getBoolean(app, "sendInitDatatoWeardone", false)); i++) {
            Thread.sleep(10);
            idle();
        }

        // The reply joins the face's group and the touch area's group with "::widgetpanel::", the
        // face's group first.
        assertTrue(sent.toString(), sent.contains("WidgetGroupList/-1;7::widgetpanel::-1;9"));
        assertEquals("-1;7::widgetpanel::-1;9", AppUtils.getString(app, "ActiveWidgetGroupList", ""));
        // the first data has gone to the watch: the face editor's changes are stored and sent
        assertTrue(AppUtils.getBoolean(app, "sendInitDatatoWeardone", false));
    }

    @Test
    public void themeXmlIsReadIntoATheme() {
        String xml = "<theme><name>Dark</name><icon target=\"phone\" filename=\"phone.png\"></icon>"
                + "<color target=\"text\" color=\"#000000\" colornight=\"#FFFFFF\"></color></theme>";
        Theme theme = new ThemeParser().parseTheme(new ByteArrayInputStream(xml.getBytes()));
        // The icon with target "phone" is found by findColor, which returns its filename.
        assertEquals("phone.png", theme.findColor("phone"));
    }

    // ---------------------------------------------------------------- wizard info page

    /** A wizard activity: the host PageInfoFragment asks for its page. */
    public static class WizardHost extends FragmentActivity implements PageFragmentCallbacks {
        @Override
        public WizardStep getPage(String key) {
            return key.equals("tip") ? new Page(key, "Touch areas", "Swipe from a corner", "add") : new Page(key, "Done", "All set", "");
        }
    }

    @Test
    public void pageInfoShowsTheTitleTipAndImageOfItsPage() {
        WizardHost host = Robolectric.buildActivity(WizardHost.class).setup().get();
        PageInfoFragment tip = PageInfoFragment.newInstance("tip");
        PageInfoFragment done = PageInfoFragment.newInstance("done");
        // commitNow creates the fragments' views before the assertions read them.
        host.getSupportFragmentManager().beginTransaction().add(tip, "tip").add(done, "done").commitNow();

        assertEquals("Touch areas", text(tip.getView(), R.id.title));
        assertEquals("Swipe from a corner", text(tip.getView(), R.id.tiptext));
        assertNotNull(((ImageView) tip.getView().findViewById(R.id.image)).getDrawable());
        assertEquals(View.GONE, done.getView().findViewById(R.id.image).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** The launcher's screen with the face editor on it, as PhoneActivity.switchFragment shows it. */
    void hostEditor() throws Exception {
        phone = (PhoneActivity) StartApp.launch();
        editor = new SmartWearFragment();
        // commitNow makes the editor's rootView ready on return, so tests can click it right away.
        phone.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, editor).commitNow();
    }

    /** Page set "1" with one panel holding these widgets, stored where the editor loads it. */
    void saveFace(WidgetItem... widgets) {
        // Built for set "1", the set the editor opens by default in these tests.
        PanelSet set = new PanelSet(app, "1", "", false);
        set.getFirstPanelItems().addAll(Arrays.asList(widgets));
        AppUtils.savePanelSet(app, set);
        // the phone has answered the watch's "/start" (startFromTheWatch...): changes are stored
        AppUtils.putBoolean(app, "sendInitDatatoWeardone", true);
    }

    PanelItem storedPanel() {
        return (PanelItem) AppUtils.loadPanelSet(app, "1").getFirstPanel();
    }

    AutoRunItem group(String ref) {
        // A widget group item built from the serialized shortcut of type "widgetgroup".
        return new AutoRunItem(app, new ShortcutItem(ref, "widgetgroup").serialize(), false);
    }

    AutoRunItem widget(String ref, String action) {
        // The action name fills both ends of the settings string.
        return new AutoRunItem(ref, new SettingsPage(app, action + ",0,1,0,0," + action, "action"));
    }

    void command(String message, String... extras) {
        // Extras are passed flat as key, value, key, value after the Message pair.
        List<String> all = new ArrayList<>(Arrays.asList("Message", message));
        all.addAll(Arrays.asList(extras));
        AppUtils.sendLocal(app, "SetPieFragment", all.toArray(new String[0]));
        // The local broadcast is handled on the main looper, so idle() makes the editor act before
        // the caller asserts.
        idle();
    }

    SelectDefTouchAreaType touchAreaTypes(String action) throws Exception {
        return (SelectDefTouchAreaType) start(new Intent(app, SelectDefTouchAreaType.class).putExtra("action", action));
    }

    static View row(SelectDefTouchAreaType screen, int position) {
        // getChildAt counts from the first visible row, so positions match list positions only
        // while the list is at its top.
        return screen.getListView().getChildAt(position);
    }

    /** The gallery (the system's picker) answers with a picture, or is cancelled; returns the crop request. */
    Intent answerGallery(PickImageActivity pick, int result) throws Exception {
        // The picker starts the gallery for a result. A 300x200 PNG in the cache stands as the
        // chosen picture, and the result is returned with its file URI.
        Intent gallery = shadowOf(pick).getNextStartedActivityForResult().intent;
        File photo = new File(app.getCacheDir(), "photo.png");
        AppUtils.writeBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), photo, Bitmap.CompressFormat.PNG);
        shadowOf(pick).receiveResult(gallery, result, new Intent().setData(Uri.fromFile(photo)));
        // After an OK answer this is the crop request; after a cancel nothing new is started and
        // null is returned.
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(pick).getNextStartedActivityForResult();
        return crop == null ? null : crop.intent;
    }

    /** The host's part: builds and shows the activity the app started last. */
    Activity startNext() throws Exception {
        // Fails with a NullPointerException if the app started nothing.
        return start(shadowOf(app).getNextStartedActivity());
    }

    Activity start(Intent intent) throws Exception {
        // The activity class is taken from the intent's component and driven through setup to the
        // resumed state, with the intent as its launch intent.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    // the crop screen works on a background thread and posts back to the main one
    static void settle(int rounds, Activity screen) throws Exception {
        // Each round sleeps 20 ms and then runs what was posted; the loop stops early once the
        // screen is finishing.
        for (int i = 0; i < rounds && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> items(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The cast requires the picker adapters to hold String items, the file or folder
            // names.
            names.add((String) grid.getAdapter().getItem(i));
        }
        return names;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static List<String> texts(View view) {
        // Depth-first, so texts are listed in view-tree order; a ViewGroup that is itself a
        // TextView would contribute both its own text and its children's.
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
