/*
 * Models one shortcut on the watch panels, read from and written back to a tagged string in which
 * each field sits between two "::name::" markers, plus an optional JSON StringBox (sbox) of extra
 * settings. The type string selects nearly every behaviour: createView and getBitmap draw the
 * item, getText labels it, and launch and launchSmartGroup run its action. When a parsing
 * constructor finds an sbox, loadContextIcons looks up a comma-separated definition in a resource
 * array. If that contextDef is found, it decides the close, text, timer and image questions. For
 * notification widgets createView must run before launch, which plays a voice note that is reset
 * through the PlaybackWatcher callback.
 */
package com.ralnerel.sws2.link.data;

import android.content.Context;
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
import com.ralnerel.sws2.link.notification.NotificationItem;
import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.MyApp;
import com.ralnerel.sws2.smartwearapp.R;
import com.ralnerel.sws2.smartwearapp.ShowBigPicActivity;

import java.util.ArrayList;

public class ShortcutItem implements PlaybackWatcher {
    /**
     * Compared against literal strings throughout; the parsing constructors take it from the
     * "type" field, and a null value would make those comparisons and switches throw.
     */
    String type;
    String ref;
    String icon;
    String data;
    /**
     * Null unless a parsing constructor found a non-empty sbox field; getSboxItem guards against
     * that, but isBrightPreferred, matchesLevels, applyLevels, getContextAction, getContextParent
     * and the brighfav paths dereference it directly.
     */
    StringBox sbox;
    /**
     * Assigned only by createView, for a notification whose message holds the microphone marker;
     * launch and resetPlayPause use it.
     */
    PlayPauseButton playPauseButton;
    private  String logTag = "ItemShortCut";
    /**
     * Cache filled by getPageSet.
     */
    PanelSet panelSet;
    /**
     * Set when launch starts a voice note; stopPlayback and onPlayFinished act only while it is
     * true, and resetPlayPause clears it.
     */
    Boolean playing = false;

    /**
     * Leaves sbox and contextDef null; icon and data start empty, so serialize writes empty fields
     * for them.
     */
    public ShortcutItem(String ref,String type) {
        this.ref = ref;
        this.type  = type;
        icon = "";
        data = "";
    }

    /**
     * Reads each field back from the markers that serialize writes; the icon uses the key "icone"
     * in both places.
     */
    public ShortcutItem(String tagData) {
        type = AppUtils.extractField(tagData, "type");
        ref = AppUtils.extractField(tagData, "ref");
        icon = AppUtils.extractField(tagData, "icone");
        data = AppUtils.extractField(tagData, "data");
        String jsonBox= AppUtils.extractField(tagData, "sbox");
            // loadContextIcons runs only after sbox exists, because it reads the context action
            // from sbox.
            if (AppUtils.isNotEmpty(jsonBox)) {
                sbox = new StringBox(jsonBox);
                loadContextIcons();
            }
     }

    public ShortcutItem (String itemRef,String tagData,Boolean namesOnly) {
        // An empty itemRef means the ref stored in tagData is used; any other itemRef replaces it.
        if (itemRef.equals(""))
            ref = AppUtils.extractField(tagData, "ref");
        else
            ref = itemRef;

        type = AppUtils.extractField(tagData, "type");
        icon = AppUtils.extractField(tagData, "icone");
        data = AppUtils.extractField(tagData, "data");
        String jsonBox= AppUtils.extractField(tagData, "sbox");
        if (AppUtils.isNotEmpty(jsonBox)) {
            sbox = new StringBox(jsonBox);
            loadContextIcons();
        }
    }

    /**
     * Writes type, ref, data and icon, each between a pair of "::name::" markers, then the sbox
     * JSON only when an sbox exists. For example, type webpage, ref a1 and empty data and icon
     * give "::type::webpage::type::::ref::a1::ref::::data::::data::::icone::::icone::". A null ref
     * or icon is first replaced by "" in the field itself.
     */
    public String serialize() {
        if (ref==null) ref = "";
        if (icon==null) icon = "";
        String tagData = "::type::" + type + "::type::";
        tagData += "::ref::" +ref+"::ref::";
        tagData += "::data::" +data+"::data::";
        tagData +="::icone::" +icon+"::icone::";
        if (sbox!=null)
        tagData += "::sbox::" +sbox.toJson()+"::sbox::";
        return tagData;
    }

    public String getRef() {return ref;}
    public Boolean isWidgetGroup() { return  type.equals("widgetgroup"); }
    public Boolean isSmartGroup() { return  type.equals("smartgroup"); }


    public Boolean isBrighFav() {
        return type.equals("brighfav");
    }

    public Boolean isBrightPreferred() {
        return sbox.getBoolean("brighprefered");
    }

    /**
     * Parses levelon and leveloff from sbox and returns true only when both equal the arguments:
     * with 80 and 20 stored, (80, 20) gives true and (80, 30) gives false. A value that is not a
     * decimal integer makes parseInt throw NumberFormatException.
     */
    public  Boolean matchesLevels(int levelOn,int levelOff) {
       boolean currentOn = Integer.parseInt(sbox.lookup("levelon"))==levelOn;
       boolean currentOff = Integer.parseInt(sbox.lookup("leveloff"))==levelOff;

       Boolean result = false;
        if( currentOn && currentOff)
            result = true;

        return result;

   }

   /**
    * Stores the on level with flag true and the off level with flag false, then applyBrightness
    * applies them, so both levels are set before anything is applied.
    */
   public void applyLevels() {
       Boolean isOn = true;
       int levelOn = Integer.parseInt(sbox.lookup("levelon"));
       int levelOff = Integer.parseInt(sbox.lookup("leveloff"));
       AppUtils.setBrightnessLevel(isOn, levelOn);
       AppUtils.setBrightnessLevel(!isOn, levelOff);
       AppUtils.applyBrightness();

   }

    public Boolean isContextButton() {
        return type.equals("contextwidget");
    }

    public String getIcon() {
        if (icon == null) icon ="";
        return  icon;
    }

    /**
     * Starts true, so brighfav and NotifWidget keep it by breaking out; every other type reaches
     * default and gets false.
     */
    public  Boolean isBrightOrNotif() {
        Boolean result = true;
        switch (type) {
            case "brighfav":
                break;
            case "NotifWidget":
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

       /**
        * Chooses the newicons asset folder or the icon loader according to AppUtils.useNewIcons.
        * It resizes only a bitmap that loaded, so a missing icon gives null.
        */
       public Bitmap getIconBitmap(int size) {
         Context context = MyApp.appContext;
         Bitmap image  = null;

         if (AppUtils.useNewIcons())
             image = AppUtils.loadAssetBitmap(context,"newicons/"+icon);
         else
            image = AppUtils.loadIconBitmap(context,icon);


        if (image!=null)
            image = AppUtils.adjustBitmap(context, image, size);


         return image;

     }

    /**
     * Starts true. A context button with a definition takes its answer from contextDef[1] being
     * "1"; without one, only the five timer actions listed keep true. Types addbrightfav and
     * brighfav give false.
     */
    public Boolean mustClose() {
        Boolean result = true;
        AppUtils.logValue(logTag, "mustClose isContextButton()", isContextButton());
        if (isContextButton()) {
            if (contextDef != null)
                result = contextDef[1].equals("1");
            else {
                // getContextAction reads sbox directly, so a context button needs an sbox here.
                switch (getContextAction()) {
                    case "resettimer":
                    case "settimer":
                    case "showtimermilli":
                    case "showtimericon":
                    case "SetTimeOut":
                        result = true;
                        break;
                    default:
                        result = false;
                        break;
                }
            }
        } else if (type.equals("addbrightfav") | type.equals("brighfav"))
            result = false;
        return result;
    }

    /**
     * A context button with a definition answers from contextDef[2] being "1"; a smart group gives
     * true.
     */
    public Boolean isShowTextOnResult(WidgetItem parent) {
        Boolean result = false;
        if (isContextButton()) {
            if (contextDef != null)
                result = contextDef[2].equals("1");
            else {
                switch (type) {
                    case "smartgroup":
                        if (getSboxItem("action").equals("playpause") && parent.isAutoRun())
                            result = true;
                        break;
                }
            }
        } else if (isSmartGroup())
            result = true;
        AppUtils.logValue(logTag, "isshowtextonresult", result);
        return result;
    }

    /**
     * Defaults to the raw type string, and a smart group replaces it with getAutoRunText. parent
     * must be non-null for every type, since its auto-run state is logged first.
     */
    public String getText(WidgetItem parent) {
        String text = type;
        AppUtils.logValue(logTag, "AutoRun gettext isContextButton()", isContextButton());
        AppUtils.logValue(logTag, "AutoRun gettext item.isAutoRun()", parent.isAutoRun());
        switch (type) {
            case "smartgroup":
                if (isContextButton()) {
                    if (getSboxItem("action").equals("playpause")) {
                        AppUtils.logValue(logTag, "gettext item.isAutoRun()", parent.isAutoRun());
                        text = getAutoRunText(parent);
                    }
                    return text;
                }
                text = getAutoRunText(parent);
                break;
        }
        return text;
    }

    // Shows the time at which the auto run ends, or "off" when it is not running
    public String getAutoRunText(WidgetItem parent) {
        String text;
        if (parent.isAutoRun()) {
            AppUtils.logText(logTag, "gettext pause", "pause");
            // Start time in milliseconds, kept under "AutoRunStart" plus the auto ref; when it is
            // unset, the current time string is parsed instead, so that string has to be one
            // Long.parseLong accepts.
            long start = Long.parseLong(AppUtils.getSetting("AutoRunStart" + getAutoRef(),
                    AppUtils.currentTimeString()));
            // Delay in milliseconds: the stored value, or the default minutes times 60000. A start
            // of 10:00 with a delay of 900000 formats with pattern H:mm as 10:15.
            long delay = AppUtils.getSettingInt("AutoRunDelai" + getAutoRef(), AppUtils.defaultAutoRunDelay * 60000)
                    .intValue();
            AppUtils.logValue(logTag, "gettext delai", delay);
            AppUtils.logText(logTag, "AutoRunDelai", "AutoRunDelai" + getAutoRef());
            text = AppUtils.formatTime(start + delay, "H:mm");
        } else {
            AppUtils.logText(logTag, "gettext play", "play");
            text = MyApp.appContext.getString(R.string.offoff);
        }
        return text;
    }

    /**
     * True only for a smart group without sbox, the case in which launchSmartGroup toggles auto
     * run directly.
     */
    public Boolean isEmptySmartGroup() {
        Boolean result = false;
        if (isSmartGroup() && sbox == null)
            result = true;

        return result;

    }

    /**
     * Needs playPauseButton, which createView sets only for a notification containing the
     * microphone marker.
     */
    public  void resetPlayPause() {
        playPauseButton.setPlayed(false);
        playPauseButton.refresh();
        // Hiding the button and clearing playing make the next tap in launch call playAssetSound
        // again rather than toggling.
        playPauseButton.setVisibility(View.GONE);
        playing = false;
    }


    /**
     * Builds a layout only for NotifWidget with an active session and for brighfav; every other
     * type, and a NotifWidget with no session, returns null.
     */
    public RelativeLayout createView(Context context, int size, int color) {
        RelativeLayout rLayout = null;
        AppUtils.logValue(logTag,"getView color",color);
        AppUtils.logValue(logTag,"getView size",size);
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (type) {
            case "NotifWidget":
                NotificationItem notif = MyApp.activeSession;
                // Registered on MyApp before the session check, so it is set even when no layout
                // is built.
                MyApp.shortcutItem = this;
                if (notif != null) {
                    String content = notif.getMessage();
                    rLayout = (RelativeLayout) inflater.inflate(R.layout.icon_layout_notificon, null, false);
                    RelativeLayout rsmalltext = (RelativeLayout) rLayout.findViewById(R.id.rsmalltext);
                    CircularImageView smallImage = (CircularImageView) rLayout.findViewById(R.id.icone);
                    MaterialLetterIcon materialLetterIcon = (MaterialLetterIcon) rLayout.findViewById(R.id.contactletter);
                    SizeAdjustingTextView smallText = (SizeAdjustingTextView) rLayout.findViewById(R.id.smalltext);
                    rsmalltext.getLayoutParams().height = size;
                    rsmalltext.getLayoutParams().width = size;
                    String name = notif.getContactName();
                    AppUtils.logText(logTag, "contact", name);
                    // An empty contact name falls back to the sender name; if that is empty too,
                    // the photo is hidden and no letter icon is set up.
                    if (name.equals("")) name = AppUtils.getSenderName(notif);
                    AppUtils.logText(logTag, "contact2", name);
                    boolean defaultSmartText = false;
                    if (name.equals("")) {
                        smallImage.setVisibility(View.INVISIBLE);
                    } else if (AppUtils.hasContactPhoto(context, name)) {
                        ArrayList list = new ArrayList();
                        Bitmap image = AppUtils.getContactPhoto(context, name);
                        if (image != null) {
                            list.add(image);
                            smallImage.setImageBitmaps(list);
                            smallImage.setVisibility(View.VISIBLE);
                            materialLetterIcon.setVisibility(View.INVISIBLE);
                        } else
                            smallImage.setVisibility(View.INVISIBLE);
                    } else {
                        //arc text
                        ArcTextView arcTextView = new ArcTextView(context, name, 100f, 1, size, 3.0f);
                        arcTextView.setColor(Color.WHITE);
                        rsmalltext.addView(arcTextView);

                        materialLetterIcon.setVisibility(View.VISIBLE);
                        smallImage.setVisibility(View.INVISIBLE);
                        materialLetterIcon.setInitials(true);
                        materialLetterIcon.setInitialsNumber(1);
                        materialLetterIcon.setLetter(name);
                        materialLetterIcon.setShapeColor(AppUtils.colorForName(name));
                    }

                    // Only a message holding the microphone marker gets playPauseButton, sized to
                    // 40% of size: size 200 gives 80 pixels square.
                    if (content.contains("🎤")) {
                        playPauseButton = (PlayPauseButton) rLayout.findViewById(R.id.playPauseButton);
                        playPauseButton.setColor(Color.WHITE);
                        playPauseButton.getLayoutParams().height = (int) (size * 0.4f);
                        playPauseButton.getLayoutParams().width = (int) (size * 0.4f);

                    } else if (content.contains("📷")) {

                    }
                }
                break;

            case "brighfav":
                rLayout = (RelativeLayout) inflater.inflate(R.layout.icon_layout_smallcentericon, null, false);
                RelativeLayout rsmalltext = (RelativeLayout) rLayout.findViewById(R.id.rsmalltext);
                ImageView smallImage = (ImageView) rLayout.findViewById(R.id.smallimage);
                SizeAdjustingTextView smallText = (SizeAdjustingTextView) rLayout.findViewById(R.id.smalltext);
                rsmalltext.getLayoutParams().height = size;
                rsmalltext.getLayoutParams().width = size;
                // Without an icon, the brightness levels are shown as text instead, for example
                // levelon 80 and leveloff 20 give "80%" over "20%"; this path needs sbox.
                if (icon.equals(""))
                {
                    smallText.getLayoutParams().height = size;
                    smallText.getLayoutParams().width = size;
                    String levelOn = sbox.lookup("levelon");
                    String levelOff = sbox.lookup("leveloff");
                    AppUtils.logValue(logTag, "getView size", size);
                    smallText.setText(levelOn + "%" + "\n" + levelOff + "%");
                    AppUtils.logText(logTag, "setText", levelOn + "%" + " " + levelOff + "%");
                    smallText.setTextColor(color);
                } else {
                    smallImage.getLayoutParams().height = size;
                    smallImage.getLayoutParams().width = size;
                    Bitmap image = getIconBitmap(size);
                    smallImage.setImageBitmap(image);
                }
                break;

        }
        return rLayout;
    }

    public  String getSubtitle() {
        return "";
    }

    /**
     * A context button with a definition answers from contextDef[3]; without one, the actions
     * showtimericon and showtimermilli give true. Other items give false.
     */
    public Boolean isShowTimer() {
        Boolean result = false;
         if (isContextButton()) {
             if (contextDef!=null)
                 result = contextDef[3].equals("1");
             else {
                 String contextaction = getContextAction();
                 boolean isMilliTimer = contextaction.equals("showtimermilli");
                 if (contextaction.equals("showtimericon") | isMilliTimer)
                     result = true;
             }
         }
        return result;
    }

    /**
     * Starts true. contextDef is checked before the type, so any item whose sbox matched a
     * definition answers from contextDef[4]. Otherwise a context button with showtimericon or
     * showtimermilli gives false.
     */
    public  Boolean isTimerIconHidden() {
        Boolean result = true;
        if (contextDef!=null)
            result = contextDef[4].equals("1");
        else if (isContextButton()) {
            String contextaction = getContextAction();
            boolean isMilliTimer = contextaction.equals("showtimermilli");
            if (contextaction.equals("showtimericon") | isMilliTimer)
                result = false;
        }
        return result;

    }

    /**
     * Icon strings longer than 40 characters count as large, but only when large icons are allowed
     * or forced; getBitmap treats icons shorter than 40 characters as file names.
     */
    public Boolean hasLargeIcon(Context context) {
        Boolean result = false;
          if (icon != null && (icon.length()> 40)) {
           	if (   (AppUtils.largeIconsAllowed(context)) | AppUtils.largeIconsForced())
                    result = true;

        }
        return result;
    }

    public Bitmap getBitmap(Context context,WidgetItem parent,int size) {
        Bitmap bitmap = null;
        AppUtils.logEventValue(context,logTag, "getBitmap isContextButton()", isContextButton());
        // Smart groups pick a drawable from the action and the parent's state: shuffle or
        // noshuffle, and pausecycle while auto run is on or playcycle otherwise. Other actions
        // load nothing.
        if (isSmartGroup())  {

            switch (getSboxItem("action")) {
                case "shuffle":
                    if (parent.isShuffle()) {
                        bitmap = AppUtils.loadDrawableBitmap(context, "shuffle");
                    } else {
                        bitmap = AppUtils.loadDrawableBitmap(context, "noshuffle");
                    }
                break;
                case "playpause":
                if (parent.isAutoRun()) {
                    bitmap = AppUtils.loadDrawableBitmap(context, "pausecycle");
                } else {
                    bitmap = AppUtils.loadDrawableBitmap(context, "playcycle");
                }
                break;
            }
            bitmap = AppUtils.adjustBitmap(context,bitmap,size);

        } else if (isContextButton()) {
            // A context button loads the drawable named by contextDef[5]; without a definition
            // nothing is loaded and only the action is logged.
            if (contextDef!=null) {
                AppUtils.logText(logTag, "getBitmap contextdef[4]", contextDef[5]);
                bitmap = AppUtils.loadDrawableBitmap(context, contextDef[5]);
            } else {
                AppUtils.logEvent(context,logTag, "getBitmap getContextAction()", getContextAction());
            }
                bitmap = AppUtils.adjustBitmap(context, bitmap, size);

        } else if (icon != null && !icon.equals("") && (icon.length()< 40)) {
                    if (AppUtils.useAssetIcons(context))
                        bitmap = AppUtils.loadAssetBitmap(context,"icons/"+icon);
                     else
                        bitmap = AppUtils.loadIconBitmap(context,icon);

                    if (bitmap != null) {
                        bitmap = AppUtils.adjustBitmap(context, bitmap, size);
                    }
                } else {
                    AppUtils.logEvent(context,logTag, "getBitmap type", type);
                    // Remaining items are drawn by type: a widget group shows the first bitmap of
                    // its panel set, the brightness types use named icons, and types not listed
                    // give null.
                    switch (type) {
                        case "widgetgroup":
                            PanelSet itemPageSet = AppUtils.findPanelSet(context, ref, false);
                            if (itemPageSet != null)
                                bitmap = itemPageSet.getFirstBitmap();
                            break;
                        case "webpage":
                            // A webpage decodes the icon of the shortcut its ref points to,
                            // keeping null when that icon is empty; with no such shortcut, its own
                            // icon string is decoded.
                            ShortcutItem item = getRefItem(context);
                            AppUtils.logEventValue(context, logTag, "item == null", item == null);
                            if (item != null) {
                                String refIcon = getRefItem(context).getIcon();
                                if (!refIcon.equals(""))
                                    bitmap = AppUtils.decodeBitmap(refIcon);
                            } else
                                bitmap = AppUtils.decodeBitmap(icon);
                            break;
                        case "addbrightfav":
                            bitmap = AppUtils.getIconByName("add", size);
                            break;
                        case "brighfav":
                            bitmap = AppUtils.getIconByName("brightnessfav", size);
                            break;
                    }

                }
        AppUtils.logEventValue(context,logTag, "getBitmap image == null", bitmap == null);
        return bitmap;
    }

    /**
     * Only widgetgroup items are not selectable.
     */
    public Boolean isSelectable() {
        Boolean result = true;
        switch (type) {
            case "widgetgroup":
                result = false;
                break;
        }
        return result;
    }


    public Boolean hasPageSet() {
        return getPageSet() != null;
    }

    /**
     * Looks up the panel set by ref on first use and caches it; a null result is not cached, so
     * later calls search again.
     */
    public  PanelSet getPageSet() {
        if (panelSet ==null)
            panelSet = AppUtils.findPanelSet(MyApp.appContext, ref, true);
        return panelSet;
    }

    /**
     * Returns the panel set's icon bitmaps, from index 0, only for a smart group whose panel set
     * exists; otherwise returns null.
     */
    public ArrayList getBitmaps(Context context) {
        AppUtils.logValue(logTag, "getBitmaps getItemPageSet() == null", getPageSet() == null);
        AppUtils.logValue(logTag, "getBitmaps context == null", context == null);
        ArrayList images;
        if (getPageSet() != null && isSmartGroup())
            images = getPageSet().getIconBitmaps(context,0);
        else
            images = null;

        return images;
    }


    public ShortcutItem getRefItem(Context context) {
        return AppUtils.findShortcut(context,ref);
    }

    public void refresh(Context context) {

    }

    public void stopPlayback() {
        // Stops the app's sound only if this item started it; playing itself is left unchanged.
        if (playing) {
            MyApp.stopPlaySound();
        }
    }

    /**
     * Ends the playback of the widget's voice note (the widget's sound player).
     */
    public void stop() {
        stopPlayback();
    }

    /**
     * MyApp's sound has finished: a voice note that was playing gets its play button back.
     */
    @Override
    public void onPlayFinished() {
        if (playing) {
            resetPlayPause();
        }
    }

    /**
     * The ref of the widget group a "widgetgroup" item opens.
     */
    public String getKey() {
        return ref;
    }

    public void launch(Context context, WidgetItem parent,Boolean isLongClick) {
        AppUtils.logEvent(context,logTag,"type",type);
        // Needs MyApp.activeSession to be non-null and playPauseButton to be set by
        // createView. The first tap starts "<swapId>.mp3"; later taps vibrate and toggle
        // play/pause. Returns early, so the type switch below is never reached.
        if (type.equals("NotifWidget")) {
            NotificationItem notif = MyApp.activeSession;
            String content = notif.getMessage();
            // Cleared on every tap, before the message content is examined.
            WidgetsService.widgetShown = false;
            if (content.contains("🎤")) {
                if (!playing) {
                    playing = true;
                    MyApp.playAssetSound(notif.getSwapId()+".mp3", true);
                    playPauseButton.setPlayed(true);
                    playPauseButton.refresh();
                    playPauseButton.setVisibility(View.VISIBLE);
                }  else {
                    AppUtils.vibrate(MyApp.appContext, 100);
                    // Button state and sound are toggled together, so the icon follows the
                    // playback.
                    playPauseButton.setPlayed(!playPauseButton.isPlayed());
                    playPauseButton.refresh();
                    MyApp.togglePlaySound();

                }

            } else if (content.contains("📷")) {
                // A photo message opens ShowBigPicActivity with the swap id passed as the picref
                // extra.
                AppUtils.startActivityWithExtra(ShowBigPicActivity.class, "picref", notif.getSwapId());

            }

            return;
        }

        // Smart groups go to launchSmartGroup; a context button only builds its parent WidgetItem
        // from sbox.
        if (type.equals("smartgroup")) {
            launchSmartGroup(context,parent,isLongClick);

        } else if (isContextButton()) {
            WidgetItem parentCtx = getContextParent();

        } else {


        // Other items dispatch by type: widgetgroup opens an activity with its ref, and webpage
        // sends "UpateWebPage/" plus the ref. addbrightfav and brighfav notify
        // SetBrightnessDialogView, the latter with the sbox JSON as "data". Unlisted types do
        // nothing.
        switch (type) {

                case "widgetgroup":
                    MyApp.openActivityFromArgs("widgetgroup", ref);
                    break;

                case "webpage":

                    AppUtils.sendMessage(context, "UpateWebPage/" + ref);
                    break;
                case "addbrightfav":
                    AppUtils.notifyView("SetBrightnessDialogView", "addfav");
                    break;
                case "brighfav":
                    AppUtils.notifyViewWithExtra("SetBrightnessDialogView", "brighfav", "data", sbox.toJson());
                    break;
            }

        }

    }

    /**
     * Only a smart group reads "smarttype" from its panel set, and unlike getAutoRef nothing here
     * catches a missing panel set. Other types give "".
     */
    public  String  getSmartType() {
        String smartType = "";

        switch (type) {
            case "smartgroup":
                 smartType = getPageSet().getSetting("smarttype");

                break;
        }
        return smartType;
    }

    /**
     * Any exception, such as one from a missing panel set, is logged and leaves "". getAutoRunText
     * then uses the bare keys AutoRunStart and AutoRunDelai.
     */
    public  String getAutoRef() {
        String autoRef="";
        try {
            switch (type) {
                case "smartgroup":
                    autoRef = getPageSet().getRef();
                    break;
            }
        } catch (Exception e){
            AppUtils.logText(logTag,"getAutoRef Exception",e.toString());
        }
        return autoRef;
    }

    /**
     * Without sbox, the parent's auto run is toggled directly. Otherwise shuffle or playpause
     * toggles the matching state on the parent and asks GridAppView to refresh its list; other
     * actions are ignored.
     */
    public void launchSmartGroup(Context context, WidgetItem item, Boolean isLongClick) {
        AppUtils.logValue(logTag,"LaunchSmartGroup sbox == null",sbox==null);
        if (sbox == null) {
            item.toggleAutoRun();
        } else {
            AppUtils.logText(logTag,"AutoRun LaunchSmartGroup getSboxItem(action)",getSboxItem("action"));
            switch (getSboxItem("action")) {
              case "shuffle":
                    item.toggleShuffle();
                    AppUtils.notifyView("GridAppView", "refreshlist");
                    break;
             case "playpause":
                 item.toggleAutoRun();
                 AppUtils.notifyView("GridAppView", "refreshlist");
                 break;

            }


        }
    }

    /**
     * Gives "" when there is no sbox, so callers need no sbox check of their own.
     */
    public String getSboxItem(String key) {
        String result = "";
        if (sbox != null)
            result = sbox.getValue(key);
        return result;
    }


    /**
     * Unlike getSboxItem, this needs a non-null sbox.
     */
    public String getContextAction() {
        return sbox.getValue("contextaction");
    }

    /**
     * Builds a new WidgetItem from the "contextparent" entry on each call.
     */
    public WidgetItem getContextParent() {
       return new WidgetItem(MyApp.appContext,sbox.getValue("contextparent"),false);
    }

    /**
     * Fields of the matching contexticons entry, split on commas. Field 0 starts with the context
     * action, and fields 1 to 4 are "1" flags read by mustClose, isShowTextOnResult, isShowTimer
     * and isTimerIconHidden. Field 5 names the drawable that getBitmap loads. The array is null
     * when nothing matched.
     */
    String contextDef[];

    /**
     * Scans the whole array, so the last entry starting with the action wins; with no match,
     * contextDef is left as it was. If the action is an empty string, every entry matches and the
     * last one is taken.
     */
    public void loadContextIcons() {
        Context context = MyApp.appContext;
        String iconResult = "";
        String[] array  = context.getResources().getStringArray(R.array.contexticons);
        for (int i=0;i<array.length;i++) {
            if (array[i].startsWith(getContextAction()))
                iconResult = array[i];
        }

        if (!iconResult.equals("")) {
            contextDef= iconResult.split(",");
     }
    }


}
