/*
 * Keeps an ordered list of TagDataItem tag/value pairs and turns it into text and back: toJson
 * writes an object holding a "liste" array, and the one-string constructor reads either that JSON
 * or an older form split on ::StringBox::. Readers go through lookup, which scans the whole list
 * and returns the data of the last item whose tag matches, or "" when none does. The typed getters
 * then read "" as 0, false or a caller default. Writers go through setValue, which drops one
 * earlier match and appends the new pair at the end, where lookup finds it. Untagged values added
 * by addValue(s) are read back by index.
 */
package com.ralnerel.sws2.link.data;

import com.ralnerel.sws2.smartwearapp.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringBox {
    // StringBox permet de stocker plusieurs champs label + valeur dans la meme variable
    // et de passer cette variable en parametre vers les fonctions
    // Les items sont stockés en forme de liste
    // et la sérialisation utilise Json

    ArrayList items;

    public StringBox() {
        items = new ArrayList();
    }

    public String toJson() {
        // Stays null if the JSON library throws, so callers can get null instead of text.
        String tmp = null;

        try {
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();

            if (items != null) {
                if (items.size() > 0) {
                    Iterator iterator = items.iterator();
                    while (iterator.hasNext()) {
                        TagDataItem item = (TagDataItem) iterator.next();
                        array.put(item.toJson());
                    }
                }
            }
            // A null or empty list still gives a valid object with an empty "liste" array.
            object.put("liste", array);

            tmp = object.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tmp;
    }

    public StringBox(String tagStr) {
        items = new ArrayList();
        // An empty string gives an empty box; a null string fails here with NullPointerException.
        if (!tagStr.equals("")) {

            // ancien format avec séparateurs ::StringBox::, sinon Json
            if (tagStr.contains("::StringBox::")) {
                // Each chunk is handed whole to the one-string TagDataItem constructor, which
                // parses it.
                String[] list = AppUtils.splitTags(tagStr, "::StringBox::");


                for (int n = 0; n < list.length; n++) {
                    AppUtils.logDebug("StringBox", "list[i]", list[n]);
                    TagDataItem item = new TagDataItem(list[n]);
                    items.add(item);
                }

            } else {
                JSONObject json;
                try {
                    // A parse error is printed and swallowed, and items read before it stay, so
                    // bad text yields an empty or partly filled box.
                    json = new JSONObject(tagStr);
                    JSONArray array = json.getJSONArray("liste");

                    for (int n = 0; n < array.length(); n++) {
                        TagDataItem item = new TagDataItem(array.getString(n));
                        items.add(item);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public StringBox(String[] values) {
        items = new ArrayList();
        for (int n = 0; n < values.length; n++) {
            // Positional values get an empty tag; read them back by index with getItemValue or
            // getItem.
            TagDataItem item = new TagDataItem("", values[n]);
            items.add(item);
        }
    }

    public void addValues(String... values) {
        for (int n = 0; n < values.length; n++) {
            TagDataItem item = new TagDataItem("", values[n]);
            items.add(item);
        }
    }

    public ArrayList getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }

    /**
     * Needs equal sizes, then hasSameTagAs true at every index; data values are not compared, and
     * a size mismatch returns false without looking at items.
     */
    public Boolean sameItems(StringBox other) {
        Boolean same = true;
        int size1 = size();
        int size2 = other.size();

        if (size1 == size2) {
            for (int n = 0; n < items.size(); n++) {
                TagDataItem item1 = getItem(n);
                TagDataItem item2 = other.getItem(n);
                if (!item1.hasSameTagAs(item2)) {
                    same = false;
                }
            }
        } else {
            same = false;
        }

        return same;
    }

    public TagDataItem getItem(int n) {
        return (TagDataItem) items.get(n);
    }

    public Boolean isEmpty() {
        return items.size() == 0;
    }

    public StringBox(String tag, String data) {
        items = new ArrayList();
        TagDataItem item = new TagDataItem(tag, data);
        items.add(item);
    }

    public StringBox(String tag, String data, String tag2, String data2) {
        items = new ArrayList();
        TagDataItem item = new TagDataItem(tag, data);
        items.add(item);

        // The second pair is added only when tag2 is non-null.
        if (tag2 != null) {
            TagDataItem item2 = new TagDataItem(tag2, data2);
            items.add(item2);
        }
    }

    public String getItemValue(int n) {
        // An index outside 0..size()-1 throws IndexOutOfBoundsException.
        TagDataItem item = (TagDataItem) items.get(n);
        return item.getData();
    }

    public String getValue(String tag) {
        return lookup(tag);
    }

    public String getSecondMessage() {
        return lookup("Message2");
    }

    public Boolean getBoolean(String tag) {
        String tmp = lookup(tag);
        // A missing tag reads as false; only the exact text "1" is true, so "true" also gives
        // false.
        if (tmp.equals("")) tmp = "0";
        return tmp.equals("1");
    }

    public Boolean getBooleanOr(String tag, Boolean defaultValue) {
        String tmp = lookup(tag);

        // The default applies only when the tag is absent or empty; a stored "0" beats a true
        // default.
        if (tmp.equals(""))
            tmp = defaultValue ? "1" : "0";

        return tmp.equals("1");
    }

    public int getInt(String tag) {
        String tmp = lookup(tag);
        // Absent reads as 0; non-numeric text throws NumberFormatException.
        if (tmp.equals("")) tmp = "0";
        return Integer.parseInt(tmp);
    }

    public int getIntOr(String tag, int value) {
        String tmp = lookup(tag);
        int valueInt = value;
        // With value 7: an absent tag gives 7, a stored "12" gives 12.
        if (!tmp.equals("")) {
            valueInt = Integer.parseInt(tmp);
        }

        return valueInt;
    }

    public float getFloat(String tag) {
        String tmp = lookup(tag);
        // Absent reads as 0.0f; non-numeric text throws NumberFormatException.
        if (tmp.equals("")) tmp = "0";
        return Float.parseFloat(tmp);
    }

    public void setInt(String tag, int value) {
        setValue(tag, String.valueOf(value));
    }

    public void setFloat(String tag, float value) {
        setValue(tag, String.valueOf(value));
    }

    public void setBoolean(String tag, Boolean value) {
        // Stored as "1"/"0", the only forms getBoolean and getBooleanOr recognise.
        setValue(tag, value ? "1" : "0");
    }

    public String lookup(String tag) {
        String tmp = "";
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            TagDataItem item = (TagDataItem) iterator.next();
            // There is no early exit, so the last match wins: with ("a","1") then ("a","2") the
            // result is "2".
            tmp = item.hasTag(tag) ? item.getData() : tmp;
        }

        return tmp;
    }

    public void setValue(String tag, String data) {
        int i = 0;
        int foundElement = -1;
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            TagDataItem item = (TagDataItem) iterator.next();
            if (item.hasTag(tag)) {
                // Keeps the last matching index, the item lookup would return.
                foundElement = i;
            }
            i++;
        }

        if (foundElement != -1) {
            // foundElement is an int, so ArrayList.remove(int) removes by position, not by value.
            items.remove(foundElement);
        }
        TagDataItem item = new TagDataItem(tag, data);
        // The new pair goes last, so an updated tag moves to the end of the list; any earlier
        // duplicates stay but lookup no longer returns them.
        items.add(item);
    }

    /**
     * Removes only the last match; if duplicates exist, lookup then returns the one before it.
     */
    public void removeValue(String tag) {
        int i = 0;
        int foundElement = -1;
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            TagDataItem item = (TagDataItem) iterator.next();
            if (item.hasTag(tag)) {
                foundElement = i;
            }
            i++;
        }

        if (foundElement != -1) {
            items.remove(foundElement);
        }
    }

    public void addValue(String data) {
        TagDataItem item = new TagDataItem("", data);
        items.add(item);
    }
}
