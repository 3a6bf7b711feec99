/*
 * Holds a title, icon name and action string for one icon entry, with optional help text looked up
 * by string resource name.
 */
package com.ralnerel.sws2.link.items;

import android.content.Context;

import com.ralnerel.sws2.smartwearapp.AppUtils2;

public class EditIconItem {
	String title;
	String action;
	String helpKey;
	String icon;


	

	public EditIconItem(String title, String icon, String action) {
		this.title = title;
		this.action = action;
        this.icon = icon;
    }
	public EditIconItem(String title, String icon, String action, String helpKey) {
		this.title = title;
		this.action = action;
		this.helpKey = helpKey;
        this.icon = icon;
	}
	public String getTitle() {
		return title;
	}

	public String getAction() {
		return action;
	}

	public String getIcon() {
		return icon;
	}
	/**
	 * Looks up the resource named helpKey plus "tip". It returns empty text when helpKey is null
	 * or when the lookup throws, and logs the error in the second case.
	 */
	public String getHelp(Context c) {
		String help = "";
		if(helpKey != null){
		try{
			help = AppUtils2.getStringByName(c, helpKey+"tip");
		}catch(Exception e){AppUtils2.logError(c, "EditIconItem", "gethelp", "Exception");}
		}
		return help;
	}
}
