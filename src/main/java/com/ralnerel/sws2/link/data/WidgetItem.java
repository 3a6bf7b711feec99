/*
 * Holds one placed widget: its placement fields, the state of its current showing and the
 * ShortcutItem it runs. All of it is round-tripped through ::tag:: text, with the item icon
 * embedded as Base64. createView builds a RelativeLayout and fills it through fillView. refresh()
 * calls fillView again only while that view exists, and clearState() drops the view. The view gets
 * click, long-press and touch listener objects that hold this widget. Smart-group auto-run and
 * shuffle state is kept in settings keyed by the item icon's auto ref, so every widget of that
 * group sees the same state.
 */
package com.ralnerel.sws2.link.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnerel.sws2.link.Views.SizeAdjustingTextView;
import com.ralnerel.sws2.link.items.IconSettings;
import com.ralnerel.sws2.link.items.SettingsPage;
import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.AppUtils2;
import com.ralnerel.sws2.smartwearapp.MyApp;
import com.ralnerel.sws2.smartwearapp.R;

import java.io.File;

/**
 * One widget placed on a panel, a touch area or an overlay window. It wraps its item icon (the
 * ShortcutItem it runs) with its placement and state, and is kept as a tag string:
 * "::widgetref::1_3::widgetref::..." followed by the item icon's own text (Base64, so its markers
 * never mix with the ones of the panel or area holding the widget).
 */
public class WidgetItem {

    String logTag = "WidgetItem";
    String ref = "";
    String name = "";
    String color = "";
    String position = "";   // "x;y" in percent of the screen, "" = not placed
    int size = 0;           // pixels, 0 = the default icon size
    int delay = 5;          // seconds before the one-widget view closes, -1 = it stays
    Boolean hidden = false;
    String caller = "";
    String statusText = "";
    ShortcutItem itemIcon;

    Boolean closeOneWidget = false;
    SizeAdjustingTextView bigText;
    RelativeLayout view;
    /**
     * Pixel size of the current view. createView sets it and every refresh reuses it.
     */
    int viewSize;

    /**
     * Reads the text written by serialize(). A bare ShortcutItem text (no widget fields) gives the
     * widget of that item icon. With reloadIcon, the item icon is read again from the shortcut
     * stored under its ref, when there is one.
     */
    public WidgetItem(Context context, String data, boolean reloadIcon) {
        // The widgetref tag tells the two formats apart; any other text is read as a bare
        // ShortcutItem text.
        if (data.contains("::widgetref::")) {
            ref = AppUtils.extractField(data, "widgetref");
            name = AppUtils.extractField(data, "widgetname");
            color = AppUtils.extractField(data, "widgetcolor");
            position = AppUtils.extractField(data, "widgetposition");
            size = parseInt(AppUtils.extractField(data, "widgetsize"), 0);
            delay = parseInt(AppUtils.extractField(data, "widgetdelay"), 5);
            hidden = AppUtils.extractField(data, "widgethidden").equals("1");
            // Decoded with the platform charset, which matches the getBytes() call in serialize.
            itemIcon = new ShortcutItem(new String(Base64.decode(AppUtils.extractField(data, "itemicon"), Base64.NO_WRAP)));
        } else {
            itemIcon = new ShortcutItem(data);
            ref = itemIcon.getRef();
            // A bare item icon carries no widget name, so its type is used instead.
            name = itemIcon.type;
        }
        // a quick action keeps its definition in the sbox (see WidgetItem(String, SettingsPage))
        if (itemIcon.contextDef == null && !itemIcon.getSboxItem("contextdef").equals("")) {
            // The counterpart of the comma join made when the quick action was created: "a,b"
            // comes back as {"a", "b"}. It runs only when the item icon does not already carry the
            // definition.
            itemIcon.contextDef = itemIcon.getSboxItem("contextdef").split(",");
        }
        if (reloadIcon) {
            // Runs last, so a stored shortcut replaces the item icon just built from the text.
            reloadIcon(context);
        }
    }

    /**
     * The widget of a quick action (a context button defined by the page): its name is also its
     * ref.
     */
    protected WidgetItem(String name, SettingsPage page) {
        this.name = name;
        this.ref = name;
        itemIcon = new ShortcutItem(name, "contextwidget");
        // Action and definition go into the sbox so that serialize() keeps them and the text
        // constructor can restore contextDef.
        itemIcon.sbox = new StringBox("contextaction", page.getSelectedKey());
        itemIcon.sbox.setValue("contextdef", android.text.TextUtils.join(",", page.getDefinition()));
        itemIcon.contextDef = page.getDefinition();
    }

    public String serialize() {
        String data = "";
        data += "::widgetref::" + ref + "::widgetref::";
        data += "::widgetname::" + name + "::widgetname::";
        data += "::widgetcolor::" + color + "::widgetcolor::";
        data += "::widgetposition::" + position + "::widgetposition::";
        data += "::widgetsize::" + size + "::widgetsize::";
        data += "::widgetdelay::" + delay + "::widgetdelay::";
        data += "::widgethidden::" + (hidden ? "1" : "0") + "::widgethidden::";
        // NO_WRAP keeps the Base64 text on one line, with no breaks inside the field.
        data += "::itemicon::" + Base64.encodeToString(itemIcon.serialize().getBytes(), Base64.NO_WRAP) + "::itemicon::";
        return data;
    }

    private static int parseInt(String value, int dflt) {
        // An empty field gives the default; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        return value.equals("") ? dflt : Integer.parseInt(value);
    }

    /**
     * Takes the shortcut stored under the item icon's ref, if any.
     */
    void reloadIcon(Context context) {
        // Keeps the current item icon when nothing is stored under the ref.
        ShortcutItem stored = AppUtils.findShortcut(context, itemIcon.getRef());
        if (stored != null) {
            itemIcon = stored;
        }
    }

    //// identity

    public String getRef() {
        return ref;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return itemIcon.type;
    }

    public ShortcutItem getItemIcon() {
        return itemIcon;
    }

    // the quick action of a context button ("batterylevel", "gridapps", ...), "" for other items
    String getAction() {
        return itemIcon.getSboxItem("contextaction");
    }

    /**
     * True for a widget of the given kind: its item type or its quick action.
     */
    public Boolean isOfKind(String kind) {
        // Example: the kind "weather" matches an item of type weather, and also a context button
        // whose action is weather.
        return getType().equals(kind) || getAction().equals(kind);
    }

    public Boolean matches(WidgetItem widget) {
        return ref.equals(widget.getRef());
    }

    public Boolean isPanel() {
        return itemIcon.isWidgetGroup();
    }

    /**
     * The item icon of a widget-group widget; its key is the ref of the group it opens.
     */
    public ShortcutItem getPanel() {
        return itemIcon;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    //// placement

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * The widget's own colour, or else the colour of the icon settings.
     */
    public int getColor() {
        if (color.equals("")) {
            // Falls back to the icon-settings colour, or white when that is unset.
            return AppUtils.getInt(MyApp.appContext, IconSettings.COLOR_KEY, Color.WHITE);
        }
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
        // text it does not recognise.
        return Color.parseColor(color);
    }

    public Boolean isPositionUnset() {
        return position.equals("");
    }

    public void setPosition(int x, int y) {
        position = x + ";" + y;
    }

    public int getPositionX() {
        // Example: position "40;75" gives x 40 and y 75. An unplaced widget reads as 0.
        return isPositionUnset() ? 0 : Integer.parseInt(position.split(";")[0]);
    }

    public int getPositionY() {
        return isPositionUnset() ? 0 : Integer.parseInt(position.split(";")[1]);
    }

    public void setOffset(int x, int y) {
        setPosition(x, y);
    }

    public int getPosX() {
        return getPositionX();
    }

    public int getPosY() {
        return getPositionY();
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size > 0 ? size : AppUtils.iconSize;
    }

    public Boolean isHidden() {
        return hidden;
    }

    public int getDelay() {
        return delay;
    }

    /**
     * Drops what belongs to one showing of the widget: its view, caller, status text and close flag.
     */
    public void clearState() {
        // With view null, refresh() does nothing until createView builds a new view.
        view = null;
        bigText = null;
        caller = "";
        statusText = "";
        closeOneWidget = false;
    }

    //// text and pictures

    Boolean isStatus() {
        switch (getAction()) {
            case "batterylevel":
            case "batttimeleft":
            case "watchluminosity":
                return true;
        }
        return false;
    }

    /**
     * The text shown on the widget: the watch status of a status widget, the last data an update
     * brought, or the item icon's own text.
     */
    public String getText(Context context) {
        switch (getAction()) {
            case "batterylevel":
                // A watch reads its own battery; otherwise the level reported for the watch is
                // used.
                int level = AppUtils.isWatch() ? AppUtils.getBatteryPercent() : AppUtils2.getWatchBatteryLevel();
                // -100 stands for full on the charger
                return Math.abs(level) + "%";
            case "batttimeleft":
                return MyApp.getBatteryObserver().getFirstLine() + " " + MyApp.getBatteryObserver().getSecondLine();
            case "watchluminosity":
                // Scales a 0..255 brightness setting to percent: 128 gives 128 / 255 * 100 = 50.2,
                // cut to 50%.
                return (int) (AppUtils.getInt("WatchBrightness", 255) / 255f * 100) + "%";
        }
        // Status text from an update takes precedence over the item icon's own text.
        if (!statusText.equals("")) {
            return statusText;
        }
        return itemIcon.getText(this);
    }

    public String getLabel(Context context) {
        return getText(context);
    }

    /**
     * Data brought by an update (weather, quick settings, ...), shown as the widget's text.
     */
    public void setStatusText(String text) {
        statusText = text;
    }

    Boolean showsText() {
        // True for a status widget, when an update has left text, or when the item icon asks to
        // show its result.
        return isStatus() || !statusText.equals("") || itemIcon.isShowTextOnResult(this);
    }

    public Bitmap getBitmap(Context context) {
        return getBitmap(context, getSize());
    }

    /**
     * The item icon's picture; the drawn icons of context buttons take the widget's colour.
     */
    public Bitmap getBitmap(Context context, int size) {
        Bitmap bitmap = itemIcon.getBitmap(context, this, size);
        // Only context buttons are tinted; other pictures keep their own colours.
        if (bitmap != null && itemIcon.isContextButton()) {
            bitmap = AppUtils.tintBitmap(context, bitmap, getColor());
        }
        return bitmap;
    }

    /**
     * The file (under the app files) holding the rendered icon, read by PanelSet.getIconBitmaps.
     */
    public String getFileName(Context context) {
        // Example: ref "1_3" gives "widgeticons/1_3.png".
        return "widgeticons/" + ref + ".png";
    }

    /**
     * Renders the icon file when it is missing.
     */
    public void checkBitmap(Context context) {
        File file = new File(context.getFilesDir(), getFileName(context));
        // The file is rendered only when it is missing, so a changed widget keeps its old file
        // until that file is removed.
        if (!file.exists()) {
            Bitmap bitmap = getBitmap(context);
            if (bitmap != null) {
                AppUtils.writeBitmap(bitmap, file, Bitmap.CompressFormat.PNG);
            }
        }
    }

    //// view

    /**
     * Builds the widget's view at size pixels (0 = its own size), with its click, long-press and
     * touch listeners. Null when the item icon has nothing to show (a notification widget without
     * a current notification).
     */
    public View createView(Context context, int size) {
        viewSize = size > 0 ? size : getSize();
        view = new RelativeLayout(context);
        // The view is created before fillView because fillView adds into it. It is cleared on
        // failure so that refresh() keeps doing nothing.
        if (!fillView(context)) {
            view = null;
            return null;
        }
        view.setOnClickListener(new WidgetClickListener(this, context));
        view.setOnLongClickListener(new WidgetLongClickListener(this, context));
        view.setOnTouchListener(new WidgetTouchListener(this, context));
        return view;
    }

    /**
     * Draws the widget again in its view, for its current state.
     */
    public void refresh(Context context) {
        if (view != null) {
            fillView(context);
        }
    }

    private boolean fillView(Context context) {
        // Old content is removed first, so a refresh replaces it instead of stacking a second
        // copy.
        view.removeAllViews();
        bigText = null;
        RelativeLayout content = itemIcon.createView(context, viewSize, getColor());
        if (content == null) {
            // Brightness and notification items with no content give no view at all; any other
            // item falls back to a plain icon layout.
            if (itemIcon.isBrightOrNotif()) {
                return false;
            }
            content = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.icon_layout_smallcentericon, null, false);
            RelativeLayout frame = (RelativeLayout) content.findViewById(R.id.rsmalltext);
            // The fallback frame is made square at the view size.
            frame.getLayoutParams().width = viewSize;
            frame.getLayoutParams().height = viewSize;
            ((ImageView) content.findViewById(R.id.smallimage)).setImageBitmap(getBitmap(context, viewSize));
        }
        // Looked up in whichever layout was used. It may be absent, and then no text is shown.
        bigText = (SizeAdjustingTextView) content.findViewById(R.id.smalltext);
        if (bigText != null && showsText()) {
            bigText.setText(getText(context));
            bigText.setTextColor(getColor());
            // the text box takes the height the text needed, once it is measured
            bigText.getViewTreeObserver().addOnPreDrawListener(new TextHeightListener(this));
        }
        view.addView(content);
        return true;
    }

    //// actions

    /**
     * Runs the item icon; a smart group is drawn again to show its new state. An item that must
     * close closes the overlay when closing is allowed.
     */
    public void handleClick(Context context) {
        itemIcon.launch(context, this, false);
        // Redrawn after the launch, so the view shows the state the launch just changed.
        if (itemIcon.isSmartGroup()) {
            refresh(context);
        }
        if (itemIcon.mustClose() && AppUtils.isCloseAllowed(context)) {
            MyApp.closeFinal();
        }
    }

    /**
     * Shows this widget as MyApp's context menu, in the one-widget overlay. A long press on the
     * widget already shown there closes that overlay.
     */
    public void handleLongPress(Context context) {
        // A long press in the one-widget overlay while closeOneWidget is set hides the overlay;
        // every other long press shows it. The flag is cleared after either branch.
        if (closeOneWidget && caller.equals("OverlayOneWidgetView")) {
            MyApp.hideContextMenu();
            AppUtils2.sendOverlayCommand("LockScreenOverlayService", "hideWidgetClicked");
        } else {
            MyApp.showContextMenu(this);
            AppUtils2.sendOverlayCommand("LockScreenOverlayService", "showWidgetClicked");
        }
        closeOneWidget = false;
    }

    /**
     * Dims the widget while it is pressed.
     */
    public void setTouchEvent(Context context, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Alpha drops to 60% on press and returns to full on release or cancel. Other
                // actions, such as moves, leave it unchanged.
                view.setAlpha(0.6f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1f);
                break;
        }
    }

    /**
     * Starts the voice note of a notification widget, as its first tap does.
     */
    public void playSound(Context context) {
        // Launches only when the item icon is not already playing and the active session's message
        // contains the tested characters, so repeated calls do not start a second playback.
        if (getType().equals("NotifWidget") && !itemIcon.playing && MyApp.activeSession != null
                && MyApp.activeSession.getMessage().contains("\ud83c\udfa4")) {
            itemIcon.launch(context, this, false);
        }
    }

    /**
     * What plays the widget's sound: its item icon, whose stop() ends the playback.
     */
    public ShortcutItem getSoundPlayer() {
        return itemIcon;
    }

    //// smart-group state, kept in the settings under the group's ref (ShortcutItem.getAutoRunText)

    private String autoRunRef() {
        return itemIcon.getAutoRef();
    }

    /**
     * Running from "AutoRunStart"+ref (millis) for "AutoRunDelai"+ref (ms).
     */
    public Boolean isAutoRun() {
        String start = AppUtils.getSetting("AutoRunStart" + autoRunRef(), "");
        if (start.equals("")) {
            return false;
        }
        // The delay defaults to defaultAutoRunDelay minutes in milliseconds; a value of 5 gives
        // 300000. Started at 1000000 with that delay, the group runs until 1300000.
        long delay = AppUtils.getSettingInt("AutoRunDelai" + autoRunRef(), AppUtils.defaultAutoRunDelay * 60000);
        // The start must be milliseconds written as digits, because the currentTimeString() value
        // that toggleAutoRun writes is parsed here with Long.parseLong.
        return System.currentTimeMillis() < Long.parseLong(start) + delay;
    }

    public void toggleAutoRun() {
        if (isAutoRun()) {
            // An empty start is what isAutoRun reads as stopped.
            AppUtils.putString("AutoRunStart" + autoRunRef(), "");
        } else {
            AppUtils.putString("AutoRunStart" + autoRunRef(), AppUtils.currentTimeString());
            // Stores the delay explicitly, keeping any value already set, so every run has its
            // delay under its own key.
            AppUtils.putInt("AutoRunDelai" + autoRunRef(), AppUtils.getSettingInt("AutoRunDelai" + autoRunRef(), AppUtils.defaultAutoRunDelay * 60000));
        }
    }

    public Boolean isShuffle() {
        return AppUtils.getBoolean("AutoRunShuffle" + autoRunRef(), false);
    }

    public void toggleShuffle() {
        // Flips the stored flag. A group that was never set starts unshuffled, so the first toggle
        // turns shuffle on.
        AppUtils.putBoolean("AutoRunShuffle" + autoRunRef(), !isShuffle());
    }

    /**
     * A running smart group is kept in MyApp's auto-run list.
     */
    public Boolean isTracked() {
        return isAutoRun();
    }
}
