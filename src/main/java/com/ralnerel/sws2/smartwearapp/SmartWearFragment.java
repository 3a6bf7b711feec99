/*
 * Loads one page set through a WatchFace, fills the pager from its item panels and keeps its sub
 * panels aside. Every edit is written back through face.apply before the views are redrawn.
 * editRef names the icon being edited and pageSetRef the loaded set; the editing methods and the
 * listeners built with this fragment share both. elements and extraElements are taken again from
 * face.panelSet after each load or sub panel change. The command receiver is registered only while
 * a view exists, from onCreateView to onDestroyView.
 */
package com.ralnerel.sws2.smartwearapp;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.ralnerel.sws2.link.data.PanelItem;
import com.ralnerel.sws2.link.data.PanelSet;
import com.ralnerel.sws2.link.data.WidgetItem;
import com.ralnerel.sws2.link.items.IconSettings;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Face editor, shown under the name "SetPieFragment": the panels of one page set in a pager, its
 * background and watch face, its sub panels and the icon editor. Commands arrive as local
 * broadcasts "SetPieFragment" through CommandReceiver.
 */
public class SmartWearFragment extends Fragment {
    /**
     * Static, so it holds the value of the latest onCreateView and is shared by every instance.
     */
    static boolean isDualPane = false;
    String logTag = "SetPieFragment";
    String lastId = "";
    /**
     * Ref of the icon open in the editor; onIconClicked sets it, and reset and deleteIcon clear it
     * to empty.
     */
    String editRef = "";
    /**
     * Ref of the shown page set, "1" until setLayout gets another; it also names the background
     * preference, "panelbackground" plus this ref.
     */
    String pageSetRef = "1";
    /**
     * context is the application context, used for storage and panel views; activityContext is the
     * hosting activity, which the dialogs need.
     */
    Context context;
    Context activityContext;
    View rootView;
    List<PanelItem> elements = new ArrayList<PanelItem>();
    List<PanelItem> extraElements = new ArrayList<PanelItem>();
    SparseArray<View> views = new SparseArray<View>();
    WidgetPagerAdapter pagerAdapter;
    /**
     * Number of item panels; zero shows the retry view and lets retry create the default pages.
     */
    int pageCount = 0;
    IconSettings iconSettings;
    WatchFace face;
    MaterialDialog dialog;
    boolean waitShown = false;
    private ViewPager pager;
    private RelativeLayout subPanel;
    private RelativeLayout editPanel;
    private ImageView backgroundImage;
    private TextView titleView;
    private View retryView;
    /**
     * Whether the editor pane is showing; refreshIcons rebuilds the pane only while this is true.
     */
    private boolean panelOpen = false;
    /**
     * Created once with the fragment, then registered and unregistered with each view, so one
     * instance serves every view recreation.
     */
    private BroadcastReceiver commandReceiver = new CommandReceiver(this);

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        activityContext = ctx;
        context = ctx.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setpie, container, false);
        // a tablet-wide screen keeps the icon editor beside the pages
        isDualPane = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setOnClickListener(new RefreshClickListener2(this));
        backgroundImage = (ImageView) rootView.findViewById(R.id.backgroundimage);
        backgroundImage.setOnClickListener(new SelectBackgroundClickListener(this));
        rootView.findViewById(R.id.selectface).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFaceSources();
            }
        });
        rootView.findViewById(R.id.applyface).setOnClickListener(new FaceApplyClickListener(this));
        ImageView loadIcon = (ImageView) rootView.findViewById(R.id.load);
        loadIcon.setOnClickListener(new NewFileLocationClickListener(this, loadIcon));
        retryView = rootView.findViewById(R.id.retry);
        retryView.setOnClickListener(new RetryClickListener(this));
        subPanel = (RelativeLayout) rootView.findViewById(R.id.subpanel);
        editPanel = (RelativeLayout) rootView.findViewById(R.id.panels);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pagerAdapter = new WidgetPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        // reset uses the views found above, so it must come after them; the receiver is registered
        // last.
        reset();
        LocalBroadcastManager.getInstance(context).registerReceiver(commandReceiver, new IntentFilter("SetPieFragment"));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered with the view, because its commands act on views that are going away.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(commandReceiver);
    }

    /**
     * Drops the icon being edited, closes the sub panel and the editor, and reloads the page set.
     */
    void reset() {
        editRef = "";
        closeSubPanel();
        setPanelOpen(false);
        refresh();
    }

    /**
     * Reloads pageSetRef through setLayout, then redraws the background and the title from the new
     * face.
     */
    void refresh() {
        setLayout(pageSetRef);
        refreshFace();
    }

    /**
     * Creates the default page set when none could be loaded, then loads it again.
     */
    void retry() {
        // Only an empty set creates the default pages, so a set that loaded is never replaced
        // here.
        if (pageCount == 0) {
            AppUtils.initItemPages(context);
        }
        refresh();
    }

    /**
     * Loads the page set of ref from storage and shows its panels.
     */
    void setLayout(String ref) {
        pageSetRef = ref;
        // A new WatchFace replaces the old one, so any edit not yet written by face.apply is lost.
        face = new WatchFace(context, ref);
        showPanels();
    }

    private void showPanels() {
        // pageCount follows the item panels only, so sub panels never become pager pages.
        elements = face.panelSet.getItemPanels();
        extraElements = face.panelSet.getSubPanels();
        pageCount = elements.size();
        retryView.setVisibility(pageCount == 0 ? View.VISIBLE : View.GONE);
        pagerAdapter.notifyDataSetChanged();
    }

    void refreshIcons() {
        // Every item panel and sub panel reloads its items. The editor pane is rebuilt after the
        // pager is notified, so it shows the same data.
        for (PanelItem element : elements) {
            element.update(context);
        }
        for (PanelItem element : extraElements) {
            element.update(context);
        }
        pagerAdapter.notifyDataSetChanged();
        if (panelOpen) {
            fillEditPanel();
        }
    }

    /**
     * Shows or hides the editor pane that holds the panel of the icon being edited.
     */
    void setPanelOpen(boolean open) {
        panelOpen = open;
        if (open) {
            fillEditPanel();
            editPanel.setVisibility(View.VISIBLE);
        } else {
            // Views are removed on close, so the pane holds no old panel when it opens for another
            // icon.
            editPanel.removeAllViews();
            editPanel.setVisibility(View.GONE);
        }
    }

    private void fillEditPanel() {
        // Cleared first so repeated calls do not stack panel views; if editRef is in no item
        // panel, the pane stays empty.
        editPanel.removeAllViews();
        PanelItem panel = findPanel(editRef);
        if (panel != null) {
            editPanel.addView(panel.createView(context));
        }
    }

    /**
     * Opens the editor of icon editRef, whose settings are in iconSettings: its panel and the
     * colour choice.
     */
    void showEditIcon() {
        setPanelOpen(true);
        // A colour picked here goes to ColorSelectionListener and IntNoOpListener, both built with
        // this fragment.
        showColorPicker(new ColorSelectionListener(this), new IntNoOpListener(this));
    }

    /**
     * Colour choice for the icon being edited; the chosen colour goes to setIconColor.
     */
    void handleSetIconColor() {
        showColorPicker(new ChoiceSelectionListener(this), new NoOpIntListener(this));
    }

    void setIconColor(int color) {
        WidgetItem item = findItem(editRef);
        if (item != null) {
            // Example: Color.RED, 0xFFFF0000, masked to 0xFF0000, is stored as "#FF0000". The
            // alpha byte is dropped, and %06X pads with zeros, so Color.BLUE gives "#0000FF".
            item.setColor(String.format("#%06X", 0xFFFFFF & color));
            face.apply(context, false, true);
            refreshIcons();
        }
    }

    /**
     * Removes icon editRef from its panel, stores the page set and closes the editor.
     */
    void deleteIcon() {
        for (PanelItem element : elements) {
            List items = element.getItems();
            // Walks backwards so that removing index i does not shift the items still to visit.
            // Every match is removed, duplicates included, across all item panels.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (((WidgetItem) items.get(i)).getRef().equals(editRef)) {
                    items.remove(i);
                }
            }
        }
        face.apply(context, false, true);
        // Cleared with the pane closed before refreshIcons, so the redraw does not rebuild an
        // editor for the removed icon.
        editRef = "";
        setPanelOpen(false);
        refreshIcons();
    }

    /**
     * An icon picked on the phone (PhoneActivity.clickedIcon) is opened in the editor.
     */
    void onIconClicked() {
        // PhoneActivity.clickedIcon is static and must be set before this runs, otherwise getRef
        // is called on null; the icon settings are reloaded on every click.
        editRef = PhoneActivity.clickedIcon.getRef();
        iconSettings = AppUtils2.loadIconSettings(context);
        showEditIcon();
    }

    /**
     * Brings the page that holds icon editRef to the front.
     */
    void showIcon() {
        // The sub panel is closed first, because an open one hides the pager.
        closeSubPanel();
        PanelItem panel = findPanel(editRef);
        if (panel != null) {
            pager.setCurrentItem(elements.indexOf(panel));
        }
    }

    /**
     * Replaces the page set with the one saved in the file fileref, stores it as a new set and
     * shows it.
     */
    void loadFile(String fileref) {
        StringBuilder data = new StringBuilder();
        try {
            // Reads the whole file line by line, ending each line with a newline. On an
            // IOException it logs and returns, leaving the current set and views untouched.
            BufferedReader reader = new BufferedReader(new FileReader(new File(fileref)));
            String line;
            while ((line = reader.readLine()) != null) {
                data.append(line).append("\n");
            }
            reader.close();
        } catch (IOException e) {
            AppUtils2.logValue(context, logTag, "loadFile", e.toString());
            return;
        }
        // The file's text becomes the set under the current pageSetRef, so the loaded set takes
        // the place of the shown one.
        face.panelSet = new PanelSet(context, pageSetRef, data.toString());
        face.apply(context, true, true);
        // showPanels takes both panel lists again from the new set before the background and title
        // are redrawn.
        showPanels();
        refreshFace();
    }

    /**
     * Adds (or replaces) the sub panel named by ref in the page set and stores it.
     */
    void updateSubPanel(String ref) {
        // The icon change goes through updateRef, which already calls face.apply, before the sub
        // panel is added; the set is therefore applied twice.
        updateRef(ref);
        // Sub panels are keyed by the unsuffixed ref, the same key that openSubPanel and
        // removeSubPanel look up.
        face.panelSet.addSubPanel(context, new PanelItem(context, AppUtils.getUnsuffixedKey(ref), true));
        // Taken again from the set after the change, so openSubPanel searches the current sub
        // panels.
        extraElements = face.panelSet.getSubPanels();
        face.apply(context, false, true);
    }

    /**
     * Shows the sub panel named by ref in place of the pager; a missing or hidden one is not shown.
     */
    void openSubPanel(String ref) {
        String key = AppUtils.getUnsuffixedKey(ref);
        PanelItem shown = null;
        // There is no break, so if two sub panels share the key, the last one is shown.
        for (PanelItem element : extraElements) {
            if (element.getRef().equals(key)) {
                shown = element;
            }
        }
        // When nothing is shown, the pager stays as it was and the sub panel keeps its previous
        // view.
        if (shown != null && !shown.isHidden()) {
            subPanel.removeAllViews();
            subPanel.addView(shown.createView(context));
            subPanel.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
        }
    }

    void closeSubPanel() {
        subPanel.removeAllViews();
        subPanel.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
    }

    void removeSubPanel(String ref) {
        // Removal uses the unsuffixed key; the list is taken again, and then updateRef updates the
        // icon's owner panel and applies the set.
        face.panelSet.removeSubPanel(context, AppUtils.getUnsuffixedKey(ref));
        extraElements = face.panelSet.getSubPanels();
        updateRef(ref);
    }

    /**
     * Updates the icon ref in the panel (or sub panel) it belongs to, stores the page set and
     * redraws the pages.
     */
    void updateRef(String ref) {
        // isPanelRef decides whether the icon's owner is among the item panels or the sub panels.
        // Every panel whose ref equals the panel ref derived from the icon ref is updated.
        List<PanelItem> list = AppUtils.isPanelRef(ref) ? elements : extraElements;
        for (PanelItem element : list) {
            if (AppUtils.getPanelRefFromIconRef(ref).equals(element.getRef())) {
                element.updateIcon(context, ref);
            }
        }
        face.apply(context, false, true);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * filename is a user background (file in the user backgrounds folder) or a bundled one
     * (assets/backgrounds); the page set keeps the picture itself, Base64 encoded.
     */
    void updateBackground(String filename) {
        Bitmap bitmap;
        // A user file of that name takes precedence over the bundled asset of the same name.
        File userFile = new File(AppUtils.externalDir(context.getString(R.string.userbackgroundspath)), filename);
        if (userFile.exists()) {
            bitmap = BitmapFactory.decodeFile(userFile.getAbsolutePath());
        } else {
            bitmap = AppUtils.loadAssetBitmap(context, "backgrounds/" + filename);
        }
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Always re-encoded as PNG at quality 100, whatever the source format. A failed decode
            // (null) leaves the preference, the face and the views unchanged.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            AppUtils.saveStringPref(context, "panelbackground" + pageSetRef, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            // face.update runs after the preference is written and before apply, then the
            // background and title are redrawn.
            face.update(context);
            face.apply(context, false, true);
            refreshFace();
        }
    }

    /**
     * Redraws the background and the face name.
     */
    void refreshFace() {
        Bitmap background = face.panelSet.getBackgroundBitmap(context);
        // A null bitmap keeps the previous image in place; only the alpha and the title change.
        if (background != null) {
            backgroundImage.setImageBitmap(background);
        }
        // The alpha is kept as a percentage: 50 gives (int)(0.5 * 255) = 127, and 100 gives 255.
        backgroundImage.setImageAlpha((int) (face.panelSet.getAlphaBackground() / 100f * 255));
        // The title is the stored "facefilename" for the face's ref, empty when none is stored.
        titleView.setText(AppUtils.getString(context, "facefilename" + face.getFaceRef(), ""));
    }

    void selectBackground() {
        // Starts the picker activity with the shown set's ref in the "ref" extra.
        AppUtils.startActivityWithExtra(context, SelectSwappBackgroundActivity.class, "ref", pageSetRef);
    }

    /**
     * Asks where the watch face comes from; each answer opens the face list of that source.
     */
    private void showFaceSources() {
        // Kept in the dialog field, which the source listeners built with this fragment can reach.
        dialog = new MaterialDialog(activityContext)
                .setTitle(R.string.selectfacebgd)
                .setPositiveButton("Facer", new FacerSourceListener(this))
                .setNegativeButton("WatchMaker", new WatchmakerSourceDialogListener(this));
        dialog.show();
    }

    /**
     * A palette of colours; tapping one reports it to both listeners.
     */
    private void showColorPicker(final ColorPickerClickListener okListener, final OnColorSelectedListener selectedListener) {
        // Eleven fixed colours; the adapter position indexes this same array, so the swatch shown
        // and the colour reported always match.
        final Integer[] colors = {Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY, Color.WHITE,
                Color.RED, Color.MAGENTA, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE};
        ArrayAdapter<Integer> swatches = new ArrayAdapter<Integer>(activityContext, android.R.layout.simple_list_item_1, colors) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView swatch = (TextView) super.getView(position, convertView, parent);
                // The text is cleared so each row shows only its background colour; otherwise the
                // default adapter would print the Integer's value.
                swatch.setText("");
                swatch.setBackgroundColor(colors[position]);
                return swatch;
            }
        };
        new AlertDialog.Builder(activityContext)
                .setAdapter(swatches, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // selectedListener is called before okListener, each with the tapped
                        // colour; the list dialog closes after the tap.
                        selectedListener.onColorSelected(colors[which]);
                        okListener.onClick(d, colors[which], colors);
                    }
                })
                .setNegativeButton(R.string.close, new DismissDialogListener(this))
                .show();
    }

    private PanelItem findPanel(String iconRef) {
        // Returns the first item panel that holds the icon; sub panels are never searched.
        for (PanelItem element : elements) {
            if (findItem(element, iconRef) != null) {
                return element;
            }
        }
        return null;
    }

    /**
     * Null when no item panel holds iconRef; setIconColor checks for that before changing
     * anything.
     */
    private WidgetItem findItem(String iconRef) {
        PanelItem panel = findPanel(iconRef);
        return panel == null ? null : findItem(panel, iconRef);
    }

    private WidgetItem findItem(PanelItem panel, String iconRef) {
        for (Object item : panel.getItems()) {
            // Each item is cast to WidgetItem, so a panel's item list must hold only widget items.
            if (((WidgetItem) item).getRef().equals(iconRef)) {
                return (WidgetItem) item;
            }
        }
        return null;
    }
}
