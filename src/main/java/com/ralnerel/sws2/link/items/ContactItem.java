/*
 * Holds a contact name and photo flag, read from and written to "::nom::" and "::hasaphoto::"
 * marker fields.
 */
package com.ralnerel.sws2.link.items;

import com.ralnerel.sws2.smartwearapp.AppUtils2;

public class ContactItem {
	String name;
	private String typeTag = "ItemContactSmall";
	/**
	 * The "0" default is replaced by whatever the constructor extracts.
	 */
	String hasPhoto = "0";
	
	public ContactItem(String s){
		this.name = AppUtils2.extractField(s, "nom");
		this.hasPhoto = AppUtils2.extractField(s, "hasaphoto");
	}

	
	public String toJsonString(){
		String res = "::nom::" + name + "::nom::";
		res += "::hasaphoto::" + hasPhoto + "::hasaphoto::";
		return res;
	}

	public String getName() {
		return name;
	}
}
