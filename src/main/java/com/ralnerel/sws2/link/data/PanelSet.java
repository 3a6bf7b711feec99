/*
 * Models a group of panels: configuration fields, a list of item panels and a list of sub panels,
 * all parsed from "::tag::value::tag::" strings and written back in that format. The constructors
 * split the list sections into PanelItem objects and also store face and background in string
 * preferences. toConfigString and the two list serializers build the strings that saveState stores
 * and, when a wearable is connected, sends as a new or update message. The ref prefix sets the
 * kind: "-1" is a widget group and "-2" is a smart group, which changes the save path and whether
 * empty sets are saved.
 */
package com.ralnerel.sws2.link.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.MyApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PanelSet {

	/**
	 * These are raw lists holding PanelItem objects, so each loop below casts them.
	 */
	List  itemPanels;
	List  subPanels;
	String  ref;
	String alphaBackground;
	String background;
	String face;
	String starred;
	String firstSave;
	String lastSave;
	String currentFiltersList;
	StringBox settings;
	/**
	 * Holds sub panel refs, each preceded by "::itemPanelRef::". addSubPanel and removeSubPanel
	 * keep it in step with subPanels.
	 */
	String panelsRefList;
	private String logTag = "";

	public PanelSet() {
		// The default "-1" prefix makes a new set a widget group rather than a smart group.
		ref = "-1;" + AppUtils.getAppRef();
		alphaBackground = "100";

		face = "";
		starred = "";
		firstSave = "";
		lastSave = "";
		currentFiltersList = "";
		background = "";

		panelsRefList = "";
		itemPanels = new ArrayList<PanelItem>();
		subPanels = new ArrayList<PanelItem>();

	}

	public PanelSet(Context context, String panelRef, String dataToSplit) {

		String parmRef;
		// The ref is resolved in order: the panelRef argument, then the data's "ref" field, then
		// "temp".
		if (panelRef.equals("")) {
			parmRef = AppUtils.getField(dataToSplit, "ref");
			if (parmRef.equals("")){
				parmRef = "temp";
			}
		} else {
			parmRef = panelRef;
		}
		ref = parmRef;

		alphaBackground = AppUtils.getField(dataToSplit, "alphabackground");
		face = AppUtils.getField(dataToSplit, "face");
		// The key uses panelRef as passed, not the resolved ref. With an empty panelRef the key is
		// just "facefilename".
		AppUtils.saveStringPref(context, "facefilename" + panelRef, face);
		starred = AppUtils.getField(dataToSplit, "starred");
		firstSave = AppUtils.getField(dataToSplit, "firstsave");
		lastSave = AppUtils.getField(dataToSplit, "lastsave");
		currentFiltersList = AppUtils.getField(dataToSplit, "currentfilterslist");

		background = AppUtils.getField(dataToSplit, "background");

		AppUtils.saveStringPref(context, "panelbackground" + panelRef, background);

		String fieldValue =AppUtils.getField(dataToSplit, "sbox");
		if (AppUtils.isValidBox(fieldValue)) {
			settings = new StringBox(fieldValue);
		}
		panelsRefList = AppUtils.getField(dataToSplit, "panelsRefList");

		itemPanels = new ArrayList<PanelItem>();
		subPanels = new ArrayList<PanelItem>();

		PanelItem newItemPanel;

		String itemList = AppUtils.getField(dataToSplit, "panellistdata");

		if (!itemList.equals("")) {
			// Each segment becomes one PanelItem, in order. Items are split on the same separator
			// that toPanelDataString writes.
			String[] panelItemDataSplit = AppUtils.splitString(itemList, "::itemPanelData::");

			for (int i = 0; i < panelItemDataSplit.length; i++) {

				newItemPanel = new PanelItem(panelItemDataSplit[i], context);
				itemPanels.add(newItemPanel);
			}
		}

		String subList = AppUtils.getField(dataToSplit, "subpanellistdata");

		if (!subList.equals("")) {
			String[] subPanelItemDataSplit = AppUtils.splitString(subList, "::subPanelData::");

			for (int i = 0; i < subPanelItemDataSplit.length; i++) {

				newItemPanel = new PanelItem(subPanelItemDataSplit[i], context);
				subPanels.add(newItemPanel);
			}
		}
	}

	/**
	 * Unlike the three-argument constructor, this variant has no "temp" fallback for ref. It
	 * ignores "subpanellistdata" and builds its items with the isSubPanelItem flag.
	 */
	public PanelSet(Context context, String panelRef, String dataToSplit, Boolean isSubPanelItem) {


		if (panelRef.equals("")) {
			ref = AppUtils.getField(dataToSplit, "ref");
		} else {
			ref = panelRef;
		}

		alphaBackground = AppUtils.getField(dataToSplit, "alphabackground");
		face = AppUtils.getField(dataToSplit, "face");
		AppUtils.saveStringPref(context, "facefilename" + panelRef, face);
		starred = AppUtils.getField(dataToSplit, "starred");
		firstSave = AppUtils.getField(dataToSplit, "firstsave");
		lastSave = AppUtils.getField(dataToSplit, "lastsave");
		currentFiltersList = AppUtils.getField(dataToSplit, "currentfilterslist");
		background = AppUtils.getField(dataToSplit, "background");
		AppUtils.saveStringPref(context, "panelbackground" + panelRef, background);
		panelsRefList = AppUtils.getField(dataToSplit, "panelsRefList");
		String fieldValue = AppUtils.getField(dataToSplit, "sbox");

		if (AppUtils.isValidBox(fieldValue)) {
			settings = new StringBox(fieldValue);
		}

		itemPanels = new ArrayList<PanelItem>();
		subPanels = new ArrayList<PanelItem>();

		PanelItem newItemPanel;
		String subList = AppUtils.getField(dataToSplit, "panellistdata");

		if (!subList.equals("")) {

			String[] subPanelItemDataSplit = AppUtils.splitString(subList, "::itemPanelData::");

			for (int i = 0; i < subPanelItemDataSplit.length; i++) {

				newItemPanel = new PanelItem(subPanelItemDataSplit[i], context,isSubPanelItem);
				itemPanels.add(newItemPanel);
			}
		}

		// make sure there is at least one panel when the data has none
		if (itemPanels.size() == 0){

			// The placeholder item is built from panelRef as passed, even when ref came from the
			// data.
			itemPanels.add(new PanelItem(true,panelRef));

		}
	}

	/**
	 * Null fields are replaced in place with defaults, so this call changes the object as well as
	 * reading it.
	 */
	public String toConfigString(Context context) {

		if (alphaBackground == null) {
			alphaBackground = "100";
		}

        if (background == null) {
            background = "";
        }

		if (face == null) {
			face = "";
		}
		if (starred == null) {
			starred = "";
		}
		if (firstSave == null) {
			firstSave = "";
		}
		if (lastSave == null) {
			lastSave = "";
		}
		if (currentFiltersList == null) {
			currentFiltersList = "";
		}

		String data = "::ref::" + ref + "::ref::";
		data = data + "::alphabackground::" + alphaBackground + "::alphabackground::\n";
		data = data + "::face::" + face + "::face::\n";
		data = data + "::starred::" + starred + "::starred::\n";
		data = data + "::firstsave::" + firstSave + "::firstsave::\n";
		data = data + "::lastsave::" + lastSave + "::lastsave::\n";
		data = data + "::currentfilterslist::" + currentFiltersList + "::currentfilterslist::\n";

        // An empty background is looked up for this ref and kept in the field, so later calls
        // reuse it.
        if (background.equals("")) {
            background = AppUtils.getBackground(context, ref);
        }
        data = data + "::background::" + background + "::background::";

		data = data + "::panelsRefList::" + panelsRefList + "::panelsRefList::\n";

		// The box is written only when it exists. Reading the result back with an invalid or
		// absent box leaves settings null again.
		if (settings != null) {
			data = data + "::sbox::" + settings.toJson() + "::sbox::";

		}
		return data;
	}

	/**
	 * Produces the full form read by the three-argument constructor: the config, then each item
	 * panel's and each sub panel's data string, joined by their separators. Empty lists give empty
	 * sections.
	 */
	public String toPanelDataString(Context context) {

		String data = toConfigString(context);

		String itemPanelListVal = "";
		if (itemPanels != null && itemPanels.size() > 0) {

			for (PanelItem panelItem : (List<PanelItem>) itemPanels) {

				itemPanelListVal = AppUtils.appendItem(itemPanelListVal, "::itemPanelData::", panelItem.toDataString(context));
			}
		}

		String subPanelListVal = "";
		if (subPanels != null && subPanels.size() > 0) {

			for (PanelItem panelItem : (List<PanelItem>) subPanels) {

				subPanelListVal = AppUtils.appendItem(subPanelListVal, "::subPanelData::", panelItem.toDataString(context));

			}
		}

		data = data + "::panellistdata::" + itemPanelListVal + "::panellistdata::" + "\n";
		data = data + "::subpanellistdata::" + subPanelListVal + "::subpanellistdata::";

		return data;
	}

	/**
	 * Uses each item panel's item-panel string and always writes an empty sub panel section.
	 */
	public String toItemPanelString(Context context) {

		String data = toConfigString(context);

		String itemPanelListVal = "";
		if (itemPanels != null && itemPanels.size() > 0) {

			for (PanelItem panelItem : (List<PanelItem>) itemPanels) {

				itemPanelListVal = AppUtils.appendItem(itemPanelListVal, "::itemPanelData::", panelItem.toItemPanelString(context));
			}
		}

		data = data + "::panellistdata::" + itemPanelListVal + "::panellistdata::" + "\n";
		data = data + "::subpanellistdata::" + "::subpanellistdata::";

		return data;
	}

	/**
	 * Appends each item panel's new widget panel entries to widgetPanels and also records them
	 * separately as added entries. On a first call, the sets for the added entries are loaded and
	 * each one is built recursively against the grown list.
	 */
	public String buildWidgetPanels(Context context, Boolean first, String widgetPanels) {
		String newPanels;
		String subWidgetPanels;
		String addedWidgetPanels = "";

		if (itemPanels != null && itemPanels.size() > 0) {

			for (PanelItem panelItem : (List<PanelItem>) itemPanels) {
				newPanels = panelItem.getNewWidgetPanels(widgetPanels);
				if (!newPanels.equals("")) {

					widgetPanels = AppUtils.appendItem(widgetPanels,"::widgetpanel::", newPanels);
					addedWidgetPanels = AppUtils.appendItem(addedWidgetPanels,"::widgetpanel::", newPanels);
				}
			}
		}

		widgetPanels = AppUtils.cleanSegments(widgetPanels,"::widgetpanel::");
		addedWidgetPanels = AppUtils.cleanSegments(addedWidgetPanels,"::widgetpanel::");

		// The non-short-circuit & evaluates both operands. Recursion happens only when something
		// was added and first is true.
		if (!addedWidgetPanels.equals("") & first) {
			subWidgetPanels = addedWidgetPanels;
			ArrayList<PanelSet> actionGroups = AppUtils.getPanelSets(context, subWidgetPanels);
			for (PanelSet actionGroup : actionGroups) {
				subWidgetPanels = actionGroup.buildWidgetPanels(context, true, widgetPanels);
				if (!subWidgetPanels.equals("")) {
					widgetPanels = AppUtils.replaceItem(widgetPanels, "::widgetpanel::",subWidgetPanels);
				}
			}
		}
		return widgetPanels;
	}

	/**
	 * Removes nothing itself. It only triggers a new-set save, including the wearable, when any
	 * item or sub panel contains the ref.
	 */
	public void removeItemWidgetGroup(Context context, String ref){

		Boolean needSave = false;
		AppUtils.logDebug(logTag, "removeOneWidgetGroupfromPie ref", ref);
		if (itemPanels != null && itemPanels.size() > 0) {

			for (PanelItem panelItem : (List<PanelItem>) itemPanels) {
				if (panelItem.containsRef(ref)){
					needSave = true;
				}
				AppUtils.logValue(context, logTag, "removeOneWidgetGroupfromPie", panelItem.getRef());

			}
		}
		if (subPanels != null && subPanels.size() > 0) {

			for (PanelItem panelItem : (List<PanelItem>) subPanels) {

				if (panelItem.containsRef(ref)){
					needSave = true;
				}

			}
		}
		AppUtils.logFlag(logTag, "removeOneWidgetGroupfromPie needSave", needSave);
		if (needSave) {

			saveState(context, true, true); // newset, wear
		}
	}

	/**
	 * Only item panels are checked, and this calls save rather than saveState.
	 */
	public void saveIfRefUsed(Context context, String ref){

		Boolean needSave = false;
		if (itemPanels != null && itemPanels.size() > 0) {

			for (PanelItem panelItem : (List<PanelItem>) itemPanels) {
				if (panelItem.containsRef(ref)){
					needSave = true;
				}
			}
		}
		if (needSave) {
		save(context);
		}
	}

	// apply to all panels and save
	public void applyTo(WidgetItem widgetItem) {

		// The widget's state is cleared first, so only these panels' effects remain. Item panels
		// are applied before sub panels.
		widgetItem.clearState();

		if (itemPanels != null && itemPanels.size() > 0) {

			for (PanelItem panelItem : (List<PanelItem>) itemPanels) {
				panelItem.applyTo(widgetItem);
			}
		}
		if (subPanels != null && subPanels.size() > 0) {

			for (PanelItem panelItem : (List<PanelItem>) subPanels) {
				panelItem.applyTo(widgetItem);
			}
		}
		saveState(MyApp.appContext, true, true); // newset, wear

	}

	/**
	 * Delegates to every item panel, then every sub panel.
	 */
	public void checkBitmaps(Context context) {

		AppUtils.logDebug(logTag, "checkBitmaps", "start");

		if (itemPanels != null && itemPanels.size() > 0) {

			for (PanelItem panelItem : (List<PanelItem>) itemPanels) {
				panelItem.checkBitmaps(context);
			}
		}
		if (subPanels != null && subPanels.size() > 0) {

			for (PanelItem panelItem : (List<PanelItem>) subPanels) {
				panelItem.checkBitmaps(context);
			}
		}
		AppUtils.logDebug(logTag, "checkBitmaps", "end");
	}

	public String getSetting(String parmTag) {

		return (settings != null) ? settings.getValue(parmTag) : "";
	}

	/**
	 * An empty or missing value returns dflt. A non-numeric value throws NumberFormatException.
	 */
	public int getIntSetting(String parmTag, int dflt){

		if (settings != null) {
			String tempVal = getSetting(parmTag);
			if (!tempVal.equals("")) {
				dflt = Integer.parseInt(tempVal);
			}
		}
		return dflt;
	}

	public Boolean getBoolSetting(String parmTag, Boolean dflt){

		if (settings != null) {
			String tempVal = getSetting(parmTag);
			if (!tempVal.equals("")) {
				// Only "1" is true. For example, "true" or "0" both give false.
				dflt = tempVal.equals("1");
			}
		}
		return dflt;
	}

	public int getTimeout() {
		return getIntSetting("behaviourtimeout", 10);
	}

	public Boolean isStayOn() {
		// Because & is non-short-circuit, allPanelsEnabled is always evaluated.
		return getBoolSetting("behaviourstayon", false) & allPanelsEnabled();
	}

	public Boolean isAutoOn() {
		return getBoolSetting("behaviourautoon", false) & allPanelsEnabled();
	}

	public Boolean isTimeoutEnabled() {
		return getBoolSetting("behaviourtimeoutenabled", false );
	}

	/**
	 * When AppUtils.isCheckEnabled() is false, this returns true without looking at any panel.
	 */
	public Boolean allPanelsEnabled() {
		Boolean allEnabled = true;
		if (AppUtils.isCheckEnabled()) {
			if (itemPanels != null && itemPanels.size() > 0) {

				for (PanelItem panelItem : (List<PanelItem>) itemPanels) {
					if (!panelItem.isEnabled()) {
						allEnabled = false;
					}
				}
			}
			if (subPanels != null && subPanels.size() > 0) {

				for (PanelItem panelItem : (List<PanelItem>) subPanels) {
					if (!panelItem.isEnabled()) {
						allEnabled = false;
					}
				}
			}
		}
		return allEnabled;
	}

	public void setAllPanelsEnabled(Boolean isEnabled) {

		if (itemPanels != null && itemPanels.size() > 0) {

			for (PanelItem panelItem : (List<PanelItem>) itemPanels) {
				panelItem.setEnabled(isEnabled);
			}
		}
		if (subPanels != null && subPanels.size() > 0) {

			for (PanelItem panelItem : (List<PanelItem>) subPanels) {
				panelItem.setEnabled(isEnabled);
			}
		}
	}

	/**
	 * The count comes from the first item panel only.
	 */
	public int getItemCount() {

		// A set without item panels has no items.
		return getFirstPanel() == null ? 0 : getFirstPanel().getCount();
	}

	public Boolean isVisible() {

		Boolean isVisibleVal = true;
		// 0 or below hides the set. An empty alpha counts as 100 and is visible.
		if (getAlphaBackground() <= 0) {

			isVisibleVal = false;
		}
		return isVisibleVal;
	}

	public Bitmap getFirstBitmap() {
		// Unlike getFirstPanel, this throws IndexOutOfBoundsException when there are no item
		// panels.
		return ((PanelItem) itemPanels.get(0)).getFirstBitmap();
	}

	public Boolean isSmartGroup() {
		return ref.startsWith("-2");

	}

	/**
	 * A set that is not a smart group is saved even when it has no items.
	 */
	public void save(Context context) {

		Boolean canSave = true;
		Boolean smartgroup = isSmartGroup();

		// empty smart groups are not saved
		if (getItemCount() == 0 & smartgroup) {

			canSave = false;
		}

		if (canSave) {

			AppUtils.savePanelSet(context, this);

		}



	}

	// null when there are no item panels
	public PanelItem getFirstPanel() {
		PanelItem firstPanel = null;
		// Requires itemPanels to be non-null.
		if (itemPanels.size() > 0) {
			firstPanel = (PanelItem) itemPanels.get(0);
		}

		return firstPanel;
	}

	public List getFirstPanelItems() {

		// With no item panels, getFirstPanel returns null and this call throws
		// NullPointerException.
		return getFirstPanel().getItems();
	}

	public String getFileName(Context context) {
		String widgetGroupPrefix = context.getString(com.ralnerel.sws2.smartwearapp.R.string.widgetgroup);
		// For example, ref "-1;x" gives the widget-group resource prefix followed by "-1;x.txt".
		return widgetGroupPrefix + getRef() + ".txt";
	}

	public String getGroupsPath(Context context) {

		// Any ref without the "-1" prefix, including "-2…" and "temp", uses the smart groups path.
		if (ref.startsWith("-1")) {
			return context.getString(com.ralnerel.sws2.smartwearapp.R.string.widgetgroupspath);
		} else {
			return context.getString(com.ralnerel.sws2.smartwearapp.R.string.smartgroupspath);
		}
	}

	public Bitmap getBackgroundBitmap(Context context) {

		Bitmap newBitmap;
		// An empty background falls back to the "material1" drawable. Otherwise the stored string
		// is decoded as the bitmap.
		if (background.equals("")) {
			newBitmap = AppUtils.getDrawableBitmap(context, "material1");
		} else {
			newBitmap = AppUtils.decodeBitmap(background);
		}
		return newBitmap;
	}

	public String getRef() {
		 return ref;
	}

	public String getReference() {
		return getRef();
	}

	public List getItemPanels() {
		return itemPanels;
	}

	public List getSubPanels() {
		return subPanels;
	}

    public void setItemPanels(List value) {
        itemPanels = value;
    }

    public void setSubPanels(List value) {
        subPanels = value;
    }

	public Boolean isAllItemsAvailable() {

		Boolean avail = true;
		if (itemPanels != null) {
			for (PanelItem panelItem : (List<PanelItem>) itemPanels) {

				if (!panelItem.isAvailable()) {
					avail = false;
				}
			}
		}
		return avail;
	}

	public void addSubPanel(Context context, PanelItem item) {

		// A ref not yet listed is appended to panelsRefList and its item is added to the end. A
		// listed ref replaces the existing sub panel instead.
		final String ITEMPANEL_REF = "::itemPanelRef::";
		int matchIndex = -1;

		AppUtils.logSize(context, logTag, "SubPanelList.size()", subPanels.size());

		// The listed refs are compared whole; a listed ref replaces its sub panel.
		if (!Arrays.asList(AppUtils.split(panelsRefList, ITEMPANEL_REF)).contains(item.getRef())) {

			// For example, an empty list plus ref "A" gives "::itemPanelRef::A".
			panelsRefList = panelsRefList + ITEMPANEL_REF + item.getRef();

			AppUtils.logValue(context, logTag, "addSubPanel panelsRefList", panelsRefList);

			for (PanelItem el : (List<PanelItem>) subPanels) {
				AppUtils.logValue(context, logTag, "el.getref() 3", el.getRef());

			}

			subPanels.add(item);

			for (PanelItem el : (List<PanelItem>) subPanels) {
				AppUtils.logValue(context, logTag, "el.getref() 4", el.getRef());

			}
		} else {

			if (subPanels != null) {

				AppUtils.logValue(context, logTag, "SubPanelList != null",  panelsRefList);

				// replace the sub panel with the same ref
				int index = 0;
				// The last matching index wins. With no match, matchIndex stays -1 and the list is
				// left unchanged.
				for (PanelItem panelItem : (List<PanelItem>) subPanels) {

					if (panelItem.getRef().equals(item.getRef())) {
						matchIndex = index;
					}
					index = index + 1;
				}

				if (matchIndex > -1) {
					subPanels.set(matchIndex, item);
				}
			}
		}
		AppUtils.logSize(context, logTag, "SubPanelList.size() 2", subPanels.size());
	};

	/**
	 * Builds a new filtered list instead of removing in place. It also clears the "IconsData"
	 * preference for the ref and drops the ref from panelsRefList, but does not save.
	 */
	public void removeSubPanel(Context context, String panelRef) {

		List newList = new ArrayList<PanelItem>();

		for (PanelItem panelItem : (List<PanelItem>) subPanels) {
			if (!panelItem.getRef().equals(panelRef)) {
				newList.add(panelItem);
			}
		}

		subPanels = newList;


		AppUtils.saveStringPref(context, "IconsData" + panelRef, "");

		panelsRefList = AppUtils.removeSegment(panelsRefList, "::itemPanelRef::", panelRef);

	}

	public void saveState(Context context, Boolean newSet, Boolean includeWear) {

		// Nothing is stored or sent until the "sendInitDatatoWeardone" flag is set: on the phone
		// once it has answered the watch's "/start", on the watch when that answer arrives.
		if (AppUtils.getFlag("sendInitDatatoWeardone", false)) {

			// The set is stored under "ItemPageSet" plus the ref. When newSet is true, each
			// PanelItem is also saved on its own.
			String data = toPanelDataString(context);

			AppUtils.saveData("ItemPageSet" + getRef(), data);

			AppUtils.logValue(context, logTag, "ItemPageSet save", "ItemPageSet" + getRef());
			AppUtils.logSize(context, logTag, "ItemPanelList.size()", itemPanels.size());
			AppUtils.logSize(context, logTag, "SubPanelList.size()", subPanels.size());

			if (newSet) {
				saveItemPanels(context);
			}
			// Wear messages go out only when a wearable is connected and includeWear is true.
			// newSet chooses between a new message and an update message.
			if (AppUtils.isWearConnected(context) && includeWear) {

				if (newSet) {
					newItemPageSet(context);
				} else {
					updateItemPageSet(context);
				}
			}
		}
	}

	public void saveItemPanels(Context context){

		if (itemPanels != null && itemPanels.size() > 0) {

			for (PanelItem panelItem : (List<PanelItem>) itemPanels) {
				panelItem.save(context);
			}
		}
		if (subPanels != null && subPanels.size() > 0) {

			for (PanelItem panelItem : (List<PanelItem>) subPanels) {
				panelItem.save(context);
			}
		}
	};

	public void updateItemPageSet(Context context){
		String data = this.toPanelDataString(context);

		// The message format is "updateItemPageSet/", then the ref, then ":", then the full panel
		// data string.
		AppUtils.sendMessage(context, "updateItemPageSet/" + ref + ":" + data);
	}

	public void newItemPageSet(Context context) {

		String data = toPanelDataString(context);

		AppUtils.sendMessage(context, "newItemPageSet/" + ref + ":" + data);

	}

	public int getAlphaBackground() {

		// An empty value gives 100. A non-numeric value throws NumberFormatException.
		return (alphaBackground.equals("")) ? 100 : Integer.parseInt(alphaBackground);
	}

	/**
	 * Loads up to four icons from the first panel's items, starting at itmpos and wrapping to 0 at
	 * the item count. For example, 6 items with itmpos 4 load items 4, 5, 0, 1; 3 items with
	 * itmpos 2 load 2, 0, 1. With no items it returns an empty list.
	 */
	public ArrayList getIconBitmaps(Context context, int itmpos) {

		ArrayList newIcons = new ArrayList();

		int cnt = 0;
		int iconcnt = getItemCount();
		if (iconcnt > 4) {

			iconcnt = 4;
		}
		Bitmap wdgBitmap;

		while (cnt < iconcnt) {

			wdgBitmap = AppUtils.loadBitmap(context, ((WidgetItem) getFirstPanelItems().get(itmpos)).getFileName(context), AppUtils.iconSize, AppUtils.iconSize);
			newIcons.add(wdgBitmap);
			cnt = cnt + 1;
			itmpos = itmpos + 1;

			if (itmpos == getItemCount()) {
				itmpos = 0;
			}
		}
		return newIcons;
	}

}
