/*
 * Keeps a panel's settings and its ordered WidgetItem list, reads and writes them as ::tag:: text
 * through AppUtils.extractField, and builds a grid of widget views on demand. getView builds the
 * grid on its first call and caches it until recycle() or initialize(). WidgetItem.refresh only
 * redraws widgets whose views exist, so the update methods here have a visible effect only after
 * getView. Parsing takes the widget list from the text when the text has one and otherwise from
 * the panel's stored entry, so a light string restores its widgets only after save() has stored
 * them.
 */
package com.ralnerel.sws2.link.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.MyApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One panel (page) of a PanelSet: its widgets laid out in a grid. Kept as a tag string:
 * "::panelref::1::panelref::...::panelitems::<widget>::panelitem::<widget>::panelitems::". The
 * light form (toItemPanelString) leaves the widgets out; they are then read from the panel's own
 * stored data, "IconsData"+ref, which save() writes.
 */
public class PanelItem {

    String logTag = "PanelItem";
    String ref = "";
    String target = "";
    Boolean hidden = false;
    Boolean enabled = true;
    Boolean subPanel = false;
    /**
     * List order is grid order, left to right and then row by row, and serialization keeps that
     * order.
     */
    List<WidgetItem> items = new ArrayList<WidgetItem>();

    /**
     * Null until getView builds the page, and null again after recycle(). While it is set, the
     * cached page is reused.
     */
    LinearLayout panelView;
    List<View> widgetViews = new ArrayList<View>();
    /**
     * Cell size in pixels of the built page. It is 0 until getView first runs, and recycle()
     * leaves it unchanged.
     */
    int size = 0;

    public PanelItem(String data, Context context) {
        parse(data, context);
    }

    public PanelItem(String data, Context context, Boolean isSubPanelItem) {
        parse(data, context);
        // Set after parse, because parse does not touch it.
        subPanel = isSubPanelItem;
    }

    /**
     * An empty panel with this ref.
     */
    public PanelItem(boolean enabled, String panelRef) {
        this.enabled = enabled;
        this.ref = panelRef;
    }

    /**
     * The panel stored under ref ("IconsData"+ref), empty when none is stored.
     */
    public PanelItem(Context context, String ref, boolean isSubPanelItem) {
        String data = AppUtils.getString(context, "IconsData" + ref, "");
        if (!data.equals("")) {
            parse(data, context);
        }
        // The given ref replaces any ref the stored text held, and an empty store still gives a
        // panel under this ref.
        this.ref = ref;
        subPanel = isSubPanelItem;
    }

    private void parse(String data, Context context) {
        ref = AppUtils.extractField(data, "panelref");
        target = AppUtils.extractField(data, "paneltarget");
        hidden = AppUtils.extractField(data, "panelhidden").equals("1");
        // A missing field reads as "", so a panel stays enabled unless the text says "0", and it
        // is hidden only when the text says "1".
        enabled = !AppUtils.extractField(data, "panelenabled").equals("0");
        String list;
        if (data.contains("::panelitems::")) {
            list = AppUtils.extractField(data, "panelitems");
        } else {
            // Uses the ref parsed just above, so that field must be read before this lookup.
            list = AppUtils.extractField(AppUtils.getString(context, "IconsData" + ref, ""), "panelitems");
        }
        if (!list.equals("")) {
            for (String widgetData : AppUtils.split(list, "::panelitem::")) {
                // Empty pieces are skipped, so stray separators do not create blank widgets.
                if (!widgetData.equals("")) {
                    items.add(new WidgetItem(context, widgetData, false));
                }
            }
        }
    }

    private String toConfigString() {
        String data = "::panelref::" + ref + "::panelref::";
        data += "::paneltarget::" + target + "::paneltarget::";
        data += "::panelhidden::" + (hidden ? "1" : "0") + "::panelhidden::";
        data += "::panelenabled::" + (enabled ? "1" : "0") + "::panelenabled::";
        return data;
    }

    public String toDataString(Context context) {
        String list = "";
        for (WidgetItem item : items) {
            // Widgets are written in list order, so parse rebuilds the same grid order.
            list = AppUtils.appendItem(list, "::panelitem::", item.serialize());
        }
        // The full form, with the widgets inline; it is the counterpart of parse.
        return toConfigString() + "::panelitems::" + list + "::panelitems::";
    }

    /**
     * The panel without its widgets (they stay in the panel's stored data).
     */
    public String toItemPanelString(Context context) {
        // When this form is parsed, the widgets come back only from the panel's stored entry, so
        // save() must have run first.
        return toConfigString();
    }

    public void save(Context context) {
        // Stores the full form under the key that parse falls back to, built from the current ref.
        AppUtils.saveStringPref(context, "IconsData" + ref, toDataString(context));
    }

    //// state

    public String getRef() {
        return ref;
    }

    public Boolean isHidden() {
        return hidden;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A tap on the panel outside its widgets opens the target; a panel without one closes.
     */
    public Boolean isCloseButton() {
        return target.equals("");
    }

    /**
     * False when a widget opens a group whose panel set is not stored (yet).
     */
    public Boolean isAvailable() {
        Boolean available = true;
        for (WidgetItem item : items) {
            ShortcutItem icon = item.getItemIcon();
            // A single widget that opens a widget group or smart group without a page set is
            // enough to make the whole panel unavailable.
            if ((icon.isWidgetGroup() || icon.isSmartGroup()) && !icon.hasPageSet()) {
                available = false;
            }
        }
        return available;
    }

    public List<WidgetItem> getItems() {
        return items;
    }

    public int getCount() {
        return items.size();
    }

    public Boolean containsRef(String ref) {
        Boolean found = false;
        for (WidgetItem item : items) {
            // A ref matches whether it is the widget's own ref or the ref of its item icon.
            if (item.getRef().equals(ref) || item.getItemIcon().getRef().equals(ref)) {
                found = true;
            }
        }
        return found;
    }

    /**
     * The refs of the widget groups this panel's widgets open, joined with "::widgetpanel::",
     * leaving out those already in widgetPanels ("" when none).
     */
    public String getNewWidgetPanels(String widgetPanels) {
        List<String> listed = Arrays.asList(AppUtils.split(widgetPanels, "::widgetpanel::"));
        String result = "";
        for (WidgetItem item : items) {
            if (item.isPanel()) {
                String key = item.getPanel().getKey();
                // Checking both the given list and the result keeps each key once. Example:
                // widgetPanels "a::widgetpanel::b" with widgets opening b, c and c gives "c".
                if (!listed.contains(key) && !Arrays.asList(AppUtils.split(result, "::widgetpanel::")).contains(key)) {
                    result = AppUtils.appendItem(result, "::widgetpanel::", key);
                }
            }
        }
        return result;
    }

    /**
     * The widget takes the place of the panel's widget with the same ref.
     */
    public void applyTo(WidgetItem widget) {
        for (int i = 0; i < items.size(); i++) {
            // Every widget with that ref is replaced, because the loop does not stop at the first
            // match.
            if (items.get(i).matches(widget)) {
                items.set(i, widget);
            }
        }
    }

    public void checkBitmaps(Context context) {
        for (WidgetItem item : items) {
            item.checkBitmap(context);
        }
    }

    public Bitmap getFirstBitmap() {
        // Null for a panel without widgets. The picture is made with the application context.
        return items.isEmpty() ? null : items.get(0).getBitmap(MyApp.appContext);
    }

    //// view

    /**
     * Forgets the built page and the widgets' shown state, so the next view is built afresh.
     */
    public void initialize() {
        // Dropping the page and then each widget's view leaves refresh() doing nothing for every
        // widget until the page is built again.
        recycle(MyApp.appContext);
        for (WidgetItem item : items) {
            item.clearState();
        }
    }

    /**
     * The icon size of the built page (the default icon size before it is built).
     */
    public int getSize() {
        return size > 0 ? size : AppUtils.iconSize;
    }

    public int getWidgetViewCount() {
        return widgetViews.size();
    }

    /**
     * The page: the widgets in rows of a square grid, each cell a share of the screen width. The
     * page is built once and kept; a tap outside the widgets goes to WidgetClickListener2.
     */
    public View getView(Context context) {
        // A page built earlier is reused as it is, only detached from its old parent, because
        // Android refuses to add a view that already has a parent.
        if (panelView == null) {
            // Columns are ceil(sqrt(n)), at least 1, and each cell is the display size divided by
            // columns + 1, which leaves one cell's width spare. Example: 5 widgets on a display
            // size of 400 give 3 columns, 100-pixel cells, and rows of 3 and 2.
            int columns = Math.max(1, (int) Math.ceil(Math.sqrt(items.size())));
            size = (int) (AppUtils.getDisplaySize(context) / (columns + 1));
            widgetViews = new ArrayList<View>();
            panelView = new LinearLayout(context);
            panelView.setOrientation(LinearLayout.VERTICAL);
            panelView.setGravity(Gravity.CENTER);
            panelView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            LinearLayout row = null;
            for (int i = 0; i < items.size(); i++) {
                // A new row starts every columns widgets. Index 0 always starts one, so row is set
                // before its first use.
                if (i % columns == 0) {
                    row = new LinearLayout(context);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setGravity(Gravity.CENTER);
                    panelView.addView(row);
                }
                View widgetView = items.get(i).createView(context, size);
                // A widget with nothing to show leaves no cell, so rows can be shorter and
                // widgetViews can hold fewer entries than items.
                if (widgetView != null) {
                    row.addView(widgetView);
                    widgetViews.add(widgetView);
                }
            }
            panelView.setOnClickListener(new WidgetClickListener2(this, context));
        } else if (panelView.getParent() != null) {
            ((ViewGroup) panelView.getParent()).removeView(panelView);
        }
        return panelView;
    }

    public View getPanelView(Context context) {
        return getView(context);
    }

    public View createView(Context context) {
        return getView(context);
    }

    /**
     * Drops the built page; it is built again when next shown.
     */
    public void recycle(Context context) {
        // Only the page is dropped. Each WidgetItem keeps its own view, so refresh() still redraws
        // those detached views until initialize() clears them.
        panelView = null;
        widgetViews = new ArrayList<View>();
    }

    //// updates: each one draws the matching widgets again

    public void update(Context context) {
        for (WidgetItem item : items) {
            item.refresh(context);
        }
    }

    public void updateBadges(Context context) {
        for (WidgetItem item : items) {
            // Only widgets that show text are redrawn.
            if (item.showsText()) {
                item.refresh(context);
            }
        }
    }

    /**
     * The widget with this ref takes its stored item icon again.
     */
    public void updateIcon(Context context, String ref) {
        for (WidgetItem item : items) {
            if (item.getRef().equals(ref)) {
                // The icon is reloaded before the redraw so the view shows the stored shortcut.
                item.reloadIcon(context);
                item.refresh(context);
            }
        }
    }

    /**
     * The widget with this ref, or the widgets opening the group ref.
     */
    public void updateWidget(Context context, String ref) {
        for (WidgetItem item : items) {
            // Matches the widget's own ref or, for a widget-group widget, the ref of the group it
            // opens.
            if (item.getRef().equals(ref) || (item.isPanel() && item.getPanel().getKey().equals(ref))) {
                item.refresh(context);
            }
        }
    }

    public void updateGroup(Context context, String ref) {
        updateWidget(context, ref);
    }

    public void refreshIcon(Context context, String tag) {
        refreshKind(context, tag);
    }

    public void updateFolderIcon(Context context, String file) {
        refreshIconFile(context, file);
    }

    public void updateBitmap(Context context, String file) {
        refreshIconFile(context, file);
    }

    public void updateAnyPng(Context context) {
        for (WidgetItem item : items) {
            // Every widget whose item icon is a .png file is redrawn, whichever file changed.
            if (item.getItemIcon().getIcon().endsWith(".png")) {
                item.refresh(context);
            }
        }
    }

    public void updateDigitalClock(Context context) {
        for (WidgetItem item : items) {
            if (item.isOfKind("digitalclock")) {
                // The time goes in as status text, for example "9:05" or "14:30", and stays the
                // widget's text until it is replaced or cleared by clearState().
                item.setStatusText(AppUtils.formatTime(System.currentTimeMillis(), "H:mm"));
                item.refresh(context);
            }
        }
    }

    public void updateClock(Context context) {
        updateDigitalClock(context);
    }

    public void updateSos(Context context) {
        refreshKind(context, "sos");
    }

    public void updateHarmonyActivities(Context context) {
        refreshKind(context, "harmony");
    }

    public void updateLastPhoneApp(Context context) {
        refreshKind(context, "lastphoneapp");
    }

    public void updateLocalWidgets(Context context) {
        refreshKind(context, "localwidget");
    }

    public void updateAvatar(Context context, String file) {
        refreshKind(context, "avatar");
    }

    /**
     * The widgets whose item is this contact (by ref or data).
     */
    public void updateContact(Context context, String contact) {
        refreshItem(context, contact);
    }

    /**
     * The widgets whose item is this app (by ref or data).
     */
    public void updateApp(Context context, String app) {
        refreshItem(context, app);
    }

    public void updateWeather(Context context, String data) {
        showKindData(context, "weather", data);
    }

    public void updateQuickSettings(Context context, String data) {
        showKindData(context, "quicksettings", data);
    }

    private void refreshKind(Context context, String kind) {
        for (WidgetItem item : items) {
            if (item.isOfKind(kind)) {
                item.refresh(context);
            }
        }
    }

    private void showKindData(Context context, String kind, String data) {
        for (WidgetItem item : items) {
            if (item.isOfKind(kind)) {
                // The data stays the widget's text until the next update or clearState().
                item.setStatusText(data);
                item.refresh(context);
            }
        }
    }

    private void refreshIconFile(Context context, String file) {
        for (WidgetItem item : items) {
            if (item.getItemIcon().getIcon().equals(file)) {
                item.refresh(context);
            }
        }
    }

    private void refreshItem(Context context, String key) {
        for (WidgetItem item : items) {
            ShortcutItem icon = item.getItemIcon();
            // Written as key.equals(icon.data), so an item icon whose data is null simply does not
            // match.
            if (icon.getRef().equals(key) || key.equals(icon.data)) {
                item.refresh(context);
            }
        }
    }
}
