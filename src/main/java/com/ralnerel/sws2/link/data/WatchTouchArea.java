/*
 * Describes one touch area on the watch screen: a slot type, position and size as "x;y" and "w;h"
 * strings, flags stored as "1"/"0", and a list of SwipeItem widgets. It is built either by parsing
 * the ::name::value::name:: text that serialize writes, or as the default area of a slot type
 * "1".."8". The type picks a cell of a 3 by 3 grid through applyGridFromType and a swipe angle
 * through angleForType. layoutItems uses that cell to give every swipe item one centre point, and
 * createView inflates a sized view coloured by selection.
 */
package com.ralnerel.sws2.link.data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.R;

import java.util.ArrayList;
import java.util.Iterator;

public class WatchTouchArea {

    String tag;
    String type;
    String location;
    String size;
    String swipe;
    String vibrate;
    String enabled;
    String shown;
    String selected;
    String angle;
    ArrayList swipeItems;

    int gridColumns;  // 1, 2 ou 3
    int gridRows;     // 1, 2 ou 3

    int defaultAngle = 45;

    private String logTag = "ItemTouchArea";

    public WatchTouchArea(String tagStr, Context context) {
        this.tag = AppUtils.extractTag(tagStr, "tag");
        this.type = AppUtils.extractTag(tagStr, "type");
        this.location = AppUtils.extractTag(tagStr, "location");
        this.size = AppUtils.extractTag(tagStr, "size");
        this.swipe = AppUtils.extractTag(tagStr, "swipe");
        this.vibrate = AppUtils.extractTag(tagStr, "vibrate");
        this.enabled = AppUtils.extractTag(tagStr, "enabled");
        this.shown = AppUtils.extractTag(tagStr, "shown");
        this.selected = AppUtils.extractTag(tagStr, "isselected");
        this.angle = AppUtils.extractTag(tagStr, "angle");

        // Swipe items are nested in one tag, separated by ::itemswipe::, the separator serialize
        // joins them with.
        String itemSwipeListStr = AppUtils.extractTag(tagStr, "itemSwipeList");

        swipeItems = new ArrayList();

        if (!itemSwipeListStr.equals("")) {
            String[] listItem = AppUtils.splitTags(itemSwipeListStr, "::itemswipe::");
            for (int n = 0; n < listItem.length; n++) {
                SwipeItem item = new SwipeItem(context, listItem[n]);
                swipeItems.add(item);
            }
            // A missing angle is filled from the type only when there are swipe items; getAngle
            // parses the type, so a non-numeric type throws NumberFormatException here.
            if (this.angle.equals("")) {
                this.angle = String.valueOf(this.getAngle());
            }
        }
    }

    /**
     * The default area of a slot type ("1".."8"): the cell of a 3 x 3 grid of the screen at the
     * type's side or corner (see applyGridFromType), keyed by the type, enabled, with no widget.
     */
    public WatchTouchArea(Context context, String areaType) {
        this.tag = areaType;
        this.type = areaType;
        applyGridFromType();
        // Cells are 33 units apart: type "4" gives column 3, row 2, so location "66;33" with size
        // "34;34".
        this.location = ((gridColumns - 1) * 33) + ";" + ((gridRows - 1) * 33);
        this.size = "34;34";
        this.swipe = "1";
        this.vibrate = "1";
        this.enabled = "1";
        this.shown = "0";
        this.selected = "0";
        // For example, type "4" has no case in angleForType and gets 0.
        this.angle = String.valueOf(getAngle());
        swipeItems = new ArrayList();
    }

    /**
     * The default area of the widget's slot (its name), holding that widget as its only swipe item.
     */
    public WatchTouchArea(Context context, WidgetItem widgetItem) {
        // Delegating sets every default field and creates the empty swipe list the widget is then
        // added to.
        this(context, widgetItem.getName());
        swipeItems.add(new SwipeItem(widgetItem));
    }

    public String serialize() {
        String tagStr = "";

        // Nulls are replaced with "" in the fields themselves, so serializing also changes the
        // object.
        if (this.tag == null) tag = "";
        if (this.type == null) type = "";
        if (this.location == null) location = "";
        if (this.size == null) size = "";
        if (this.swipe == null) swipe = "";
        if (this.vibrate == null) vibrate = "";
        if (this.enabled == null) enabled = "";
        if (this.shown == null) shown = "";
        if (this.angle == null) angle = "";

        // Each field is wrapped as ::name::value::name::, the form the tag-string constructor
        // reads back with extractTag; the key "isselected" matches that constructor.
        tagStr += "::tag::" + this.tag + "::tag::";
        tagStr += "::type::" + this.type + "::type::";
        tagStr += "::location::" + this.location + "::location::";
        tagStr += "::size::" + this.size + "::size::";
        tagStr += "::swipe::" + this.swipe + "::swipe::";

        tagStr += "::vibrate::" + this.vibrate + "::vibrate::";
        tagStr += "::enabled::" + this.enabled + "::enabled::";
        tagStr += "::shown::" + this.shown + "::shown::";
        tagStr += "::angle::" + this.angle + "::angle::";
        tagStr += "::isselected::" + this.selected + "::isselected::";

        String swipeItemsStr = "";
        if (swipeItems != null) {
            if (swipeItems.size() > 0) {
                Iterator iterator = swipeItems.iterator();
                while (iterator.hasNext()) {
                    SwipeItem swipeItem = (SwipeItem) iterator.next();
                    swipeItemsStr = AppUtils.appendItem(swipeItemsStr, "::itemswipe::", swipeItem.serialize());
                }
            }
        }

        tagStr += "::itemSwipeList::" + swipeItemsStr + "::itemSwipeList::";

        return tagStr;

    }

    /**
     * Only swipe items whose widget is a panel contribute; their panel keys are joined with
     * ::widgetpanel::, and the result is "" when there are none.
     */
    public String serializeWidgetPanels() {
        String panelsStr = "";

        if (swipeItems != null) {
            if (swipeItems.size() > 0) {
                Iterator iterator = swipeItems.iterator();
                while (iterator.hasNext()) {
                    SwipeItem swipeItem = (SwipeItem) iterator.next();
                    if (swipeItem.getWidget().isPanel()) {
                        panelsStr = AppUtils.concatItem(panelsStr, "::widgetpanel::", swipeItem.getWidget().getPanel().getKey());
                    }
                }
            }
        }

        return panelsStr;
    }

    public Boolean removeWidgetPanel(String panelName) {
        Boolean foundAndDeleted = false;

        if (swipeItems != null) {
            if (swipeItems.size() > 0) {
                // Walks backwards so removing index n does not shift indices still to be visited;
                // every item with that panel key is removed, not just the first.
                for (int n = swipeItems.size() - 1; n >= 0; n--) {
                    if (((SwipeItem) swipeItems.get(n)).getWidget().isPanel()
                            && ((SwipeItem) swipeItems.get(n)).getWidget().getPanel().getKey().equals(panelName)) {
                        swipeItems.remove(n);
                        foundAndDeleted = true;
                    }
                }
            }
        }

        return foundAndDeleted;
    }

    public void layoutItems() {
        applyGridFromType();

        // Centre = location + grid index × size / 4: type "8" (column 3, row 3) at "66;66" with
        // size "34;34" gives 66 + 3×34/4 = 91.5, truncated to 91 on both axes.
        int centerX = (int) (getLocationX() + gridColumns * (float) getSizeWidth() / 4f);  // / 4 pour calculer le milieu
        int centerY = (int) (getLocationY() + gridRows * (float) getSizeHeight() / 4f);

        Iterator iterator = swipeItems.iterator();
        while (iterator.hasNext()) {
            SwipeItem swipeItem = (SwipeItem) iterator.next();
            // Every swipe item of the area gets the same centre.
            swipeItem.setPosition(centerX, centerY);
        }
    }

    /**
     * Maps the type to a column and row index, 1 being left or top and 3 right or bottom: 6, 3, 7
     * across the top, 2 and 4 at the left and right middle, 5, 1, 8 across the bottom. Any other
     * number leaves the previous values, 0 on a new object.
     */
    public void applyGridFromType() {
        switch (Integer.parseInt(getType())) {
            case 1:
                gridColumns = 2;
                gridRows = 3;
                break;
            case 2:
                gridColumns = 1;
                gridRows = 2;
                break;
            case 3:
                gridColumns = 2;
                gridRows = 1;
                break;
            case 4:
                gridColumns = 3;
                gridRows = 2;
                break;
            case 5:
                gridColumns = 1;
                gridRows = 3;
                break;
            case 6:
                gridColumns = 1;
                gridRows = 1;
                break;
            case 7:
                gridColumns = 3;
                gridRows = 1;
                break;
            case 8:
                gridColumns = 3;
                gridRows = 3;
                break;
        }
    }


    public String getType() {
        // Only the part before the first ":" is the slot number, so "4:abc" gives "4"; callers
        // parse it with Integer.parseInt.
        String[] parts = this.type.split(":");
        return parts[0];
    }

    public ArrayList getSwipeItems() {
        return swipeItems;
    }

    public int getAngle() {
        return this.angleForType();
    }

    public Boolean equalsSerialized(WatchTouchArea arg) {
        // Compares the full serialized text, so flags and swipe items count; both objects get
        // their null fields set to "" as a side effect.
        return this.serialize().equals(arg.serialize());
    }

    public Boolean hasSameTag(WatchTouchArea item) {
        return this.getTag().equals(item.getTag());
    }

    public Boolean isSelected() {
        Boolean tmp = false;
        // Null or anything other than "1" reads as false; isShown and isEnabled follow the same
        // rule.
        if (selected != null)
            tmp = selected.equals("1");
        return tmp;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected ? "1" : "0";
    }

    public void setShown(Boolean shown) {
        this.shown = shown ? "1" : "0";
    }

    public Boolean isShown() {
        Boolean tmp = false;
        if (shown != null)
            tmp = this.shown.equals("1");
        return tmp;
    }

    public Boolean isEnabled() {
        Boolean tmp = false;
        if (enabled != null)
            tmp = this.enabled.equals("1");
        return tmp;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled ? "1" : "0";
    }

    public String getTag() {
        return tag;
    }


    public int getLocationX() {
        int value = 0;
        if (location != null) {
            if (!this.location.equals("")) {
                // location must be "x;y": null or "" gives 0, while a value without ";" makes
                // getLocationY throw ArrayIndexOutOfBoundsException.
                value = Integer.parseInt(location.split(";")[0]);
            }
        }

        return value;
    }

    public int getLocationY() {
        int value = 0;
        if (location != null) {
            if (!this.location.equals("")) {
                value = Integer.parseInt(location.split(";")[1]);
            }
        }

        return value;
    }

    public int getSizeWidth() {
        int value = 0;
        if (size != null) {
            if (!this.size.equals("")) {
                // size is "width;height" in hundredths of the scale createView is given; the same
                // null, "" and ";" rules apply as for location.
                value = Integer.parseInt(size.split(";")[0]);
            }
        }

        return value;
    }

    public int getSizeHeight() {
        int value = 0;
        if (size != null) {
            if (!this.size.equals("")) {
                value = Integer.parseInt(size.split(";")[1]);
            }
        }

        return value;
    }

    public RelativeLayout createView(Context context, float scale) {
        // An empty location is stored back as "0;0".
        if (this.location.equals("")) {
            this.location = "0;0";
        }
        AppUtils.logString(context, logTag, "location", location);

        LayoutInflater inflater = LayoutInflater.from(context);

        // With scale 320 and size "34;34" each side is 108.8, cast to 108 pixels; this method sets
        // the size and colour but no position.
        float height = scale * getSizeHeight() / 100;
        float width = scale * getSizeWidth() / 100;

        RelativeLayout area = (RelativeLayout) inflater.inflate(R.layout.area_layout_watch, null, false);

        RelativeLayout surface = (RelativeLayout) area.findViewById(R.id.touch);
        AppUtils.logBoolean(context, logTag, "isselected", isSelected());

        if (isSelected()) {
            surface.setBackgroundColor(Color.YELLOW);
        } else {
            surface.setBackgroundColor(Color.WHITE);
        }

        surface = (RelativeLayout) area.findViewById(R.id.touch);
        surface.getLayoutParams().height = (int) height;
        surface.getLayoutParams().width = (int) width;

        // The view carries the area's tag, so code holding the view can match it back to this
        // area.
        area.setTag(this.tag);

        return area;
    }

    /**
     * Type "4" has no case and keeps 0; type "7" gives 45 and type "8" gives 315, and a
     * non-numeric type throws NumberFormatException.
     */
    public int angleForType() {
        int angle = 0;
        switch (Integer.parseInt(getType())) {
            case 1:
                angle = 270;
                break;
            case 2:
                angle = 180;
                break;
            case 3:
                angle = 90;
                break;
            case 5:
                angle = 225;
                break;
            case 6:
                angle = 135;
                break;
            case 7:
                angle = 45;
                break;
            case 8:
                angle = 315;
                break;
        }

        return angle;
    }

    // TouchAreasService's names for the members above

    public int getWidth() {
        return getSizeWidth();
    }

    public int getHeight() {
        return getSizeHeight();
    }

    public Boolean isSameArea(WatchTouchArea item) {
        return hasSameTag(item);
    }

    public Boolean isUnchanged(WatchTouchArea item) {
        return equalsSerialized(item);
    }

    public void loadItems() {
        layoutItems();
    }

    public Boolean isVisible() {
        return isShown();
    }
}
