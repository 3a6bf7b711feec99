/*
 * Describes one launcher shortcut: its type string, a reference, an icon name, free-form data and
 * an optional "sbox" PairList of extra settings, saved as ::key::value::key:: text. Depending on
 * the type, the same object draws its own bitmap or view, decides how it appears on screen, and
 * performs its action when tapped. Context-widget behaviour comes from a comma-separated resource
 * entry that is chosen by the sbox "contextaction" and kept in contextDef. For "NotifWidget"
 * items, createView must run before launch or resetPlayPause, because those methods use the
 * play/pause button that createView stores.
 */
package com.ralnerel.sws2.link.items;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.kongnannan.circularavatar.CircularImageView;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.ralnerel.sws2.link.Overlay.WidgetsService;
import com.ralnerel.sws2.link.Views.ArcTextView;
import com.ralnerel.sws2.link.Views.PlayPauseButton;
import com.ralnerel.sws2.link.Views.SizeAdjustingTextView;
import com.ralnerel.sws2.link.data.ChannelSession;
import com.ralnerel.sws2.smartwearapp.AppUtils2;
import com.ralnerel.sws2.smartwearapp.MyApp;
import com.ralnerel.sws2.smartwearapp.PictureActivity;
import com.ralnerel.sws2.smartwearapp.R;

import java.util.ArrayList;

public class ShortcutItem {
    private String logTag = "ItemShortCut";
    /**
     * The type string selects most behaviour, for example "smartgroup", "widgetgroup",
     * "contextwidget", "brighfav", "addbrightfav", "webpage" or "NotifWidget".
     */
    String type;
    String ref;
    /**
     * Extra settings such as "action", "levelon", "leveloff", "contextaction" and "contextparent";
     * it may be null, and getSboxValue guards that case.
     */
    PairList sbox;
    String icon;
    String data;
    /**
     * Filled lazily by getPageSet() and cached afterwards.
     */
    PageSet pageSet;
    /**
     * True once launch has started sound playback for this item; stopPlayback only stops sound
     * when it is set.
     */
    Boolean playing = false;
    /**
     * Assigned only by createView for a notification whose text holds the first marker string;
     * launch and resetPlayPause rely on it.
     */
    PlayPauseButton playPauseButton;
    /**
     * Fields of the matched context-icon resource entry: index 1 must-close, 2 show-text, 3
     * show-timer and 4 timer-hidden, each as "1"/other, and index 5 the icon name.
     */
    String[] contextDef;

    /**
     * Null ref and icon are replaced by "" first, so they are never written as "null"; data is not
     * guarded this way. The icon is written under the key "icone", which the constructors read
     * back. For example, type "webpage" with ref "a" gives
     * "::type::webpage::type::::ref::a::ref::…".
     */
    public String serialize() {
        if( ref == null) ref = "";
        if( icon == null) icon = "";
        String serialized = "" ;
        serialized += "::type::" + type + "::type::";
        serialized += "::ref::" + ref + "::ref::";
        serialized += "::data::" + data + "::data::";
        serialized += "::icone::" + icon + "::icone::";
        if(sbox!=null) {
            serialized += "::sbox::" + sbox.toJsonString() + "::sbox::";
        }
        return serialized;}

    /**
     * An empty newRef means the ref is read from the serialized text instead. Context icons are
     * only resolved when an sbox is present, because getContextAction reads from it.
     */
    public ShortcutItem(String newRef, String json, Boolean deserialize) {
        if (newRef.equals("")) {ref = AppUtils2.extractValue(json,"ref");} else {ref=newRef;}
        type = AppUtils2.extractValue(json,"type");
        icon = AppUtils2.extractValue(json,"icone");
        data = AppUtils2.extractValue(json,"data");
        String sboxSerialized = AppUtils2.extractValue(json,"sbox");
        if(AppUtils2.hasValue(sboxSerialized)) {
            sbox = new PairList(sboxSerialized);
            loadContextIcons();
        }

    }

    public ShortcutItem(String json) {
        type = AppUtils2.extractValue(json,"type");
        ref = AppUtils2.extractValue(json,"ref");
        icon = AppUtils2.extractValue(json,"icone");
        data  = AppUtils2.extractValue(json,"data");
        String sboxSerialized = AppUtils2.extractValue(json,"sbox");
        if(AppUtils2.hasValue(sboxSerialized)) {sbox = new PairList(sboxSerialized);loadContextIcons();}

    }

    /**
     * Builds a bare item with empty icon and data and no sbox, so any method that reads sbox
     * directly must not be called on it.
     */
    public ShortcutItem(String newRef, String newType) {
        ref = newRef;
        type = newType;
        icon = "";
        data = "";
    }


    public String getRef() {
        return ref;
    }

    public String getType() {
        return type;
    }
    public Boolean isWidgetGroup() {return type.equals("widgetgroup");}
    public Boolean isSmartGroup() {return type.equals("smartgroup"); }
    public Boolean isBrightFav() {return type.equals("brighfav");}
    /**
     * Reads sbox directly and so needs an sbox to be present.
     */
    public Boolean isBrightPreferred() {return sbox.getBoolean("brighprefered");};
    /**
     * Both stored levels are parsed with Integer.parseInt, so a missing or non-numeric
     * "levelon"/"leveloff" makes this throw a NumberFormatException instead of returning false.
     */
    public Boolean matchesLevels(int levelOn,int levelOff) {
        Boolean matchesLevel = false;
        int storedOn = Integer.parseInt(sbox.findValue("levelon"));
        int storedOff = Integer.parseInt(sbox.findValue("leveloff"));
        if ((levelOn == storedOn) && (levelOff == storedOff)) matchesLevel = true;
        return matchesLevel;
    }
    /**
     * Stores both the on and off levels before applying brightness, so the applied brightness uses
     * the pair from this item.
     */
    public void applyLevels() {
        Boolean preferred = false;
        int levelOn = Integer.parseInt(sbox.findValue("levelon"));
        int levelOff = Integer.parseInt(sbox.findValue("leveloff"));
        AppUtils2.setLevel(true,levelOn);
        AppUtils2.setLevel(false,levelOff);
        AppUtils2.applyBrightness();
    }


    public void setIcon(String name) { icon = name; }
    public String getIcon() {if(icon == null) icon = ""; return icon; }
    /**
     * The size argument is passed through to scaleBitmap. A null image is returned as is, without
     * scaling.
     */
    public Bitmap iconBitmap(int size) {
        Bitmap image;
        if(AppUtils2.usesNewIcons()) {
            image = AppUtils2.loadAssetBitmap(MyApp.appContext,"newicons/" + icon);
        } else {
            image = AppUtils2.loadIconBitmap(MyApp.appContext, icon);
        }
        if(image!=null)return AppUtils2.scaleBitmap(MyApp.appContext, image,size);
        else return image;
    }

    /**
     * A context button with a resolved contextDef uses its index-1 flag. Without one, only the
     * timer-related actions close. Other item types close by default, except the brightness
     * favourite types.
     */
    public Boolean isMustClose() {
        Boolean needsClose = true;
        AppUtils2.log(logTag,"mustClose isContextButton()", isContextButton());
        if (isContextButton()) {
            if(contextDef !=null) return contextDef[1].equals("1");
            switch (getContextAction()) {
                case "SetTimeOut":
                    needsClose = true;
                    break;
                case "showtimermilli":
                    needsClose = true;
                    break;
                case "showtimericon":
                    needsClose = true;
                    break;
                case "settimer":
                    needsClose = true;
                    break;
                case "resettimer":
                    needsClose = true;
                    break;
                default:
                    needsClose = false;
                    break;
            }
        } else {
            if (type.equals("brighfav") | type.equals("addbrightfav")) needsClose = false;
        }
        return  needsClose;
    }

    /**
     * A non-context smart group always shows text. A context button with contextDef uses its
     * index-2 flag.
     */
    public Boolean isShowText(AutoRunItem autoRunItem) {
        Boolean addText = false;
        if(isContextButton()) {
            if(contextDef !=null) {
                addText = contextDef[2].equals("1");
            } else {
                switch (type) {
                    case "smartgroup":
                        switch (getSboxValue("action")) {
                            case "playpause":
                                if(autoRunItem.isAutoRun()) {addText = true;};
                                break;
                        }
                        break;
                }
            }
        } else {
            if(isSmartGroup()) {
                addText = true;
            }
        }
        AppUtils2.log(logTag,"isshowtextonresult", addText);
        return addText;
    }

    /**
     * Smart groups get their auto-run text. Every other type returns its type string unchanged.
     */
    public String getText(AutoRunItem autoRunItem) {
        String gettext = type;
        AppUtils2.log(logTag, "AutoRun gettext isContextButton()", isContextButton());
        AppUtils2.log(logTag,"AutoRun gettext item.isAutoRun()", autoRunItem.isAutoRun());
        switch (type) {
            case "smartgroup":
                if(isContextButton()) {
                    switch (getSboxValue("action")) {
                        case "playpause":
                            AppUtils2.log(logTag, "gettext item.isAutoRun()", autoRunItem.isAutoRun());
                            gettext = getAutoRunText(autoRunItem);
                            break;
                    }
                } else {
                    gettext = getAutoRunText(autoRunItem);
                }
                break;
        }
        return gettext;
    }

    /**
     * While auto-run is active, the text is the end time in H:mm: the stored start millis plus the
     * stored delay in milliseconds. For example, a start of 14:00 with a delay of 5,400,000 ms (90
     * minutes) shows "15:30". The preference keys are suffixed with getAutoRef(), so each smart
     * group keeps its own timer. When auto-run is inactive, the localized "offoff" string is
     * shown.
     */
    public String getAutoRunText(AutoRunItem autoRunItem) {
        String gettext = "";
        if (autoRunItem.isAutoRun()) {
            AppUtils2.debugLog(logTag, "gettext pause", "pause");
            Long startTime = Long.parseLong(AppUtils2.getPreference("AutoRunStart" + getAutoRef(),AppUtils2.defaultStartTime()));
            long delai = AppUtils2.getPreferenceInt("AutoRunDelai" + getAutoRef(), AppUtils2.defaultDelayMinutes * 60000);
            AppUtils2.log(logTag, "gettext delai",delai);
            AppUtils2.debugLog(logTag, "AutoRunDelai","AutoRunDelai" + getAutoRef());
            gettext = AppUtils2.formatTime(startTime + delai,"H:mm");
        } else {
            AppUtils2.debugLog(logTag, "gettext play", "play");
            gettext += MyApp.appContext.getString(R.string.offoff);
        }
        return gettext;
    }


    /**
     * Chooses the image in priority order: smart-group cycle icon, context-button icon, named
     * icon, then a type-specific fallback. Scaling to width happens inside each branch.
     */
    public Bitmap loadBitmap(Context context, AutoRunItem autoRunItem, int width) {

        Bitmap image = null;
        AppUtils2.logWithContext(context,logTag,"getBitmap isContextButton()", isContextButton());
        if(isSmartGroup()) {
            switch (getSboxValue("action")) {
                // The icon reflects the current shuffle or play state of the auto-run item, so it
                // has to be reloaded after a toggle.
                case "shuffle":
                    if(autoRunItem.isShuffle()) image = AppUtils2.loadCycleIcon(context,"shuffle");
                    else image = AppUtils2.loadCycleIcon(context,"noshuffle");
                    break;
                case "playpause":
                if (autoRunItem.isAutoRun()) image = AppUtils2.loadCycleIcon(context,"pausecycle");
                else image = AppUtils2.loadCycleIcon(context,"playcycle");
                break;
            }
            image = AppUtils2.scaleBitmap(context,image,width);
        } else {
            if (isContextButton()) {
                if (contextDef != null) {
                    AppUtils2.debugLog(logTag, "getBitmap contextdef[4]", contextDef[5]);
                    // Index 5 of the context definition holds the icon name, even though the log
                    // label says 4.
                    image = AppUtils2.loadCycleIcon(context, contextDef[5]);
                } else {
                    AppUtils2.logContextValue(context, logTag, "getBitmap getContextAction()", getContextAction());
                }
                image = AppUtils2.scaleBitmap(context, image, width);
            } else if (icon != null && !icon.equals("") && icon.length() < 40) {
                if (AppUtils2.useAssetIcons(context)) {
                    image = AppUtils2.loadAssetBitmap(context, "icons/" + icon);
                } else {
                    image = AppUtils2.loadIconBitmap(context, icon);
                }
                if (image != null) {
                    image = AppUtils2.scaleBitmap(context, image, width);
                }
            } else {
                AppUtils2.logContextValue(context, logTag, "getBitmap type", type);
                switch (type) {
                    case "widgetgroup":
                        // Loads the group's page set uncached here, unlike getPageSet(), and uses
                        // the page set's own bitmap.
                        PageSet itemPageSet = AppUtils2.loadPageSet(context, ref, false);
                        if (itemPageSet != null) {
                            image = itemPageSet.getBitmap();
                        }
                        break;
                    case "webpage":
                        // A webpage item takes its icon from the stored shortcut with the same ref
                        // when one exists, and otherwise from its own icon name.
                        ShortcutItem item = findItem(context);
                        AppUtils2.logWithContext(context, logTag, "item == null", item == null);
                        if (item != null) {
                            String webPageIcon = findItem(context).getIcon();
                            if (!webPageIcon.equals("")) {
                                image = AppUtils2.loadBitmapByName(webPageIcon);
                            }
                        } else {
                            image = AppUtils2.loadBitmapByName(icon);
                        }
                        break;
                    case "brighfav":
                        image = AppUtils2.loadSystemBitmap("brightnessfav", width);
                        break;
                    case "addbrightfav":
                        image = AppUtils2.loadSystemBitmap("add", width);
                        break;
                }
            }
        }
        AppUtils2.logWithContext(context,logTag,"getBitmap image == null", image == null);
        return image;
    }

    /**
     * Only "brighfav" and "NotifWidget" get a view; any other type, or a NotifWidget with no
     * channel session, returns null.
     */
    public RelativeLayout createView(Context context, int size, int color) {
        AppUtils2.log(logTag,"getView color", color);
        AppUtils2.log(logTag,"getView size", size);
        RelativeLayout layout = null;
        LayoutInflater layoutinflater = LayoutInflater.from(context);
        switch(type) {
            case "brighfav":
                layout = (RelativeLayout) layoutinflater.inflate(R.layout.icon_layout_smallcentericon, null, false);
                RelativeLayout rsmall = (RelativeLayout) layout.findViewById(R.id.rsmalltext);
                ImageView img = (ImageView) layout.findViewById(R.id.smallimage);
                SizeAdjustingTextView smalltext = (SizeAdjustingTextView) layout.findViewById(R.id.smalltext);
                rsmall.getLayoutParams().height = size;
                rsmall.getLayoutParams().width = size;
                // With no icon, the tile shows the two brightness levels on separate lines, for
                // example "80%\n20%".
                if (icon.equals("")) {
                    smalltext.getLayoutParams().height = size;
                    smalltext.getLayoutParams().width = size;
                    String levelOnText = sbox.findValue("levelon");
                    String levelOffText = sbox.findValue("leveloff");
                    AppUtils2.log(logTag, "getView size", size);
                    smalltext.setText(levelOnText + "%\n" + levelOffText + "%");
                    AppUtils2.debugLog(logTag, "setText", levelOnText + "% " + levelOffText + "%");
                    smalltext.setTextColor(color);

                } else {
                    img.getLayoutParams().height = size;
                    img.getLayoutParams().width = size;
                    img.setImageBitmap(iconBitmap(color));
                }
                break;
            case "NotifWidget":
                ChannelSession channelSession = MyApp.channelSession;
                // Registers this item as the current one before the view is built, even if the
                // channel session turns out to be missing.
                MyApp.currentItem = this;
                if (channelSession != null) {
                    String notificationView = channelSession.getNotificationText();
                    layout = (RelativeLayout) layoutinflater.inflate(R.layout.icon_layout_notificon, null, false);
                    RelativeLayout rsmall2 = (RelativeLayout) layout.findViewById(R.id.rsmalltext);
                    final CircularImageView image = (CircularImageView) layout.findViewById(R.id.icone);
                    final MaterialLetterIcon contactLetter = (MaterialLetterIcon) layout.findViewById(R.id.contactletter);
                    SizeAdjustingTextView smalltext2 = (SizeAdjustingTextView) layout.findViewById(R.id.smalltext);
                    rsmall2.getLayoutParams().height = size;
                    rsmall2.getLayoutParams().width = size;
                    String sender = channelSession.getContactName();
                    AppUtils2.debugLog(logTag, "contact", sender);
                    // Falls back to the channel's sender when the session has no contact name.
                    if (sender.equals("")) sender = AppUtils2.getChannelSender(channelSession);
                    AppUtils2.debugLog(logTag, "contact2", sender);
                    Boolean sms = false;
                    if (sender.equals("")) {
                        image.setVisibility(View.INVISIBLE);
                    } else {
                        // With a contact photo, it is shown in the circular image. Without one,
                        // arc text and a coloured single-initial icon are shown instead, with the
                        // colour derived from the sender text.
                        if (AppUtils2.hasContactPhoto(context, sender)) {
                            ArrayList<Bitmap> bitmapArray = new ArrayList<>();
                            Bitmap bitmap = AppUtils2.loadContactPhoto(context, sender);
                            if (bitmap != null) {
                                bitmapArray.add(bitmap);
                                image.setImageBitmaps(bitmapArray);
                                image.setVisibility(View.VISIBLE);
                                contactLetter.setVisibility(View.INVISIBLE);
                            } else {
                                image.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            ArcTextView contactcircular = new ArcTextView(context, sender, 100f, 1, size, 3f);
                            contactcircular.setColor(Color.WHITE);
                            rsmall2.addView(contactcircular);
                            contactLetter.setVisibility(View.VISIBLE);
                            image.setVisibility(View.INVISIBLE);
                            contactLetter.setInitials(true);
                            contactLetter.setInitialsNumber(1);
                            contactLetter.setLetter(sender);
                            contactLetter.setShapeColor(AppUtils2.colorForText(sender));
                        }
                    }
                    if (notificationView.contains("\uD83C\uDFA4")) {
                        playPauseButton = (PlayPauseButton) layout.findViewById(R.id.playPauseButton);
                        playPauseButton.setColor(Color.WHITE);
                        // The button is sized to 40% of the tile, for example 80 px for a size of
                        // 200.
                        playPauseButton.getLayoutParams().height = (int) ((float) size * 0.4f);
                        playPauseButton.getLayoutParams().width = (int) ((float) size * 0.4f);
                    } else {
                        if (notificationView.contains("\uD83D\uDCF7")) ;
                    }
                }
                break;
        }
        return layout;
    }

    /**
     * Needs playPauseButton from createView. It resets the button and clears playing, so the next
     * launch starts playback again.
     */
    public void resetPlayPause() {
        playPauseButton.setPlayed(false);
        playPauseButton.startAnimation();
        playPauseButton.setVisibility(View.GONE);
        playing = false;
    }

    public Boolean needsIconLoad(Context context) {
        // Long icon values (over 40 characters) need loading only when the phone has a connection
        // or a watch is connected.
        return (icon!=null && icon.length()>40 && (AppUtils2.hasConnection(context) | AppUtils2.isWatchConnected()));
    }
    public Boolean isContextButton() { return  type.equals("contextwidget"); }
    public Boolean isEmptySmartGroup() { return (isSmartGroup() && sbox == null);}
    public Boolean isBrightOrNotif() {
        Boolean isBrightOrNotif = false;
        if (type.equals("brighfav")) { isBrightOrNotif = true;}
        else { if (type.equals("NotifWidget")) isBrightOrNotif = true; }
        return isBrightOrNotif;
    }

    public String isOffText() {
        String text = "";
        return text;
    }


    public Boolean isShowTimer() {
        Boolean showtimer = false;
        if(isContextButton()) {
            // The resolved definition overrides the action-based rule; index 3 is the show-timer
            // flag.
            if(contextDef!=null) return contextDef[3].equals("1");
            String action = getContextAction();
            if(action.equals("showtimermilli") | action.equals("showtimericon")) showtimer = true;
        }
        return showtimer;
    }

    /**
     * Reversed sense of isShowTimer. It defaults to hidden and checks contextDef before checking
     * whether this is a context button.
     */
    public Boolean isTimerHidden() {
        Boolean showtimer = true;
        if(contextDef!=null) return contextDef[4].equals("1");
        if(isContextButton()) {
            String action = getContextAction();
            if(action.equals("showtimermilli") | action.equals("showtimericon")) showtimer = false;
        }
        return showtimer;
    }

    public Boolean isActionable() {
        Boolean actionable;
        switch (type) {
            case "widgetgroup":
                actionable=false;break;
            default:
                actionable = true;
        }
        return actionable;
    }


    public Boolean hasPageSet() { return getPageSet() != null;}

    /**
     * The first call loads and caches the page set. It stays null and is retried on later calls if
     * loading returns null, so hasPageSet() can also trigger a load.
     */
    public PageSet getPageSet () {if(pageSet == null) pageSet = AppUtils2.loadPageSet(MyApp.appContext,ref,true); return pageSet;}

    public ShortcutItem findItem(Context context) {
        return AppUtils2.findShortcutItem(context,ref);
    }

    public void refresh(Context context) {

    }

    /**
     * Returns null unless this is a smart group with a page set; otherwise it returns the page
     * set's item bitmaps for page 0.
     */
    public ArrayList getBitmaps(Context context) {
        AppUtils2.log(logTag,"getBitmaps getItemPageSet() == null", getPageSet()==null);
        AppUtils2.log(logTag,"getBitmaps context == null", context==null);
        ArrayList<Bitmap> newBitmaps = null;
        if(getPageSet() != null && isSmartGroup()) newBitmaps = getPageSet().getItemBitmaps(context, 0);
        return newBitmaps;
    };

    public void stopPlayback() {
        if (playing) {
            MyApp.stopPlaySound();
        }
    }

    /**
     * For a notification with the first marker string, the first tap starts the sound file (file
     * name plus ".mp3") and shows the button. Later taps vibrate for 100 ms and flip the button
     * state and the playback together. The second marker string opens the picture screen with the
     * file name under "picref".
     */
    public void launch(Context context, AutoRunItem autoRunItem, Boolean isLongClick) {
        AppUtils2.logContextValue(context, logTag, "type", type);
        if (type.equals("NotifWidget")) {
            ChannelSession channelSession = MyApp.channelSession;
            String notificationView = channelSession.getNotificationText();
            // Clears the shown flag before handling the tap, whatever the notification type.
            WidgetsService.widgetShown = false;
            if (notificationView.contains("\uD83C\uDFA4")) {
                if (!playing) {
                    playing = true;
                    MyApp.playAssetSound(channelSession.getFileName() + ".mp3", true);
                    playPauseButton.setPlayed(true);
                    playPauseButton.startAnimation();
                    playPauseButton.setVisibility(View.VISIBLE);
                } else {
                    AppUtils2.vibrateFor(MyApp.appContext, 100);
                    Boolean played = false;
                    played = playPauseButton.isPlayed();
                    if(played) { playPauseButton.setPlayed(false);}
                    else {playPauseButton.setPlayed(true);}
                    playPauseButton.startAnimation();
                    MyApp.togglePlaySound();
                }
            } else {
                if (notificationView.contains("\uD83D\uDCF7")) {
                    AppUtils2.startActivityWithExtra(PictureActivity.class, "picref", channelSession.getFileName());
                }
            }
        } else {
            if (type.equals("smartgroup")) {
                launchSmartGroup(context, autoRunItem, isLongClick);
            } else {
                if (isContextButton()) {
                    AutoRunItem item = getContextParent();
                } else {
                    switch (type) {
                        case "widgetgroup":
                            MyApp.openWidgetGroup(new String[]{"widgetgroup", ref});
                            break;
                        case "addbrightfav":
                            AppUtils2.notifyActivity("SetBrightnessDialogView", "addfav");
                            break;
                        case "brighfav":
                            // Passes the stored levels as JSON so the brightness dialog can apply
                            // this favourite.
                            AppUtils2.notifyActivityWithData("SetBrightnessDialogView", "brighfav", "data", sbox.toJsonString());
                            break;
                        case "webpage":
                            // The command is the fixed prefix followed by this item's ref.
                            AppUtils2.sendCommand(context,"UpateWebPage/"+ref);
                            break;
                    }
                }
            }
        }
    }

    public String getSmartType() {
        String smartType = "";
        switch (type) {
            // Needs a loadable page set: getPageSet() is used without a null check and without the
            // try used in getAutoRef.
            case "smartgroup": smartType = getPageSet().getSetting("smarttype");break;
            default: smartType = ""; break;
        }
        return smartType;
    }
    /**
     * Only smart groups have an auto ref, taken from their page set. Any exception is logged and
     * "" is returned.
     */
    public String getAutoRef() {
        String ref = "";
        try {
            switch (type) {
                case "smartgroup":
                    ref = getPageSet().getAutoRef();
                    break;
                default:
                    ref = "";
                    break;
            }
        } catch (Exception e) {
            AppUtils2.debugLog(logTag, "getAutoRef Exception", e.toString());
        }
        return ref;
    }

    /**
     * Reads sbox without a null check, so it is only called where an sbox exists.
     */
    public String getContextAction() {return sbox.getValue("contextaction"); }

    /**
     * Picks the resource entry that starts with the current context action. If several match, the
     * later one wins because the loop keeps overwriting. When none match, contextDef keeps its
     * previous value, which is null for a new item.
     */
    public void loadContextIcons() {
        Resources res = MyApp.appContext.getResources(); // resource object
        String[] icons = res.getStringArray(R.array.contexticons);
        String action = "";
        for (int i = 0; i < icons.length; i++) {
            if(icons[i].startsWith(getContextAction())) action = icons[i];
        }
        if (!action.equals("")) {
            contextDef = action.split(",");
        }
    }

    /**
     * Builds a new AutoRunItem from the "contextparent" ref on every call instead of caching it.
     */
    public AutoRunItem getContextParent() {
        return new AutoRunItem(MyApp.appContext,sbox.getValue("contextparent"),false);
    }

    /**
     * A smart group without an sbox always toggles play/pause. With an sbox, its "action" chooses
     * play/pause or shuffle, then the grid is told to refresh its list so the icons update. Any
     * other action does nothing.
     */
    public void launchSmartGroup(Context context, AutoRunItem autoRunItem, Boolean isLongClick) {
        AppUtils2.log(logTag, "LaunchSmartGroup sbox == null",sbox == null);
        if(sbox==null) { autoRunItem.togglePlayPause(); } else {
            AppUtils2.debugLog(logTag, "AutoRun LaunchSmartGroup getSboxItem(action)", getSboxValue("action"));
            switch((getSboxValue("action"))) {
                case "playpause":
                    autoRunItem.togglePlayPause();
                    AppUtils2.notifyActivity("GridAppView", "refreshlist");
                    break;
                case "shuffle":
                    autoRunItem.toggleShuffle();
                    AppUtils2.notifyActivity("GridAppView", "refreshlist");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns "" when there is no sbox, so callers can switch on the result without a null check.
     */
    public String getSboxValue(String name) {
        String itemvalue = "";
        if(sbox != null) itemvalue = sbox.getValue(name);
        return itemvalue;
    }

}
