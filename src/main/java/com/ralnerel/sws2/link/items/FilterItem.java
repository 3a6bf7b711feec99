/*
 * Filter entry of type "app", "contact" or "text" with a value, label and include flag, parsed
 * from and written back to marker-delimited text. A contact filter embeds a ContactItem in its own
 * "itemContact" field, and getIcon chooses a bitmap by type.
 */
package com.ralnerel.sws2.link.items;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralnerel.sws2.smartwearapp.AppUtils2;

public class FilterItem {
	String type;
	String value;
	String label;
	private String typeTag = "ItemFilter";
	ContactItem contact;
	String include;
	
	public FilterItem(String s){
		this.type = AppUtils2.extractField(s, "type");
		this.value = AppUtils2.extractField(s, "value");
		this.label = AppUtils2.extractField(s, "label");
		// Runs after type is read, since isContact depends on it.
		if(isContact()){this.contact = new ContactItem(AppUtils2.extractField(s, "itemContact"));}
		this.include = AppUtils2.extractField(s, "include");
	}

	
	public FilterItem(String type, String value, String label, String include){
		this.type = type;
		this.value = value;
		this.label = label;
		this.include = include;
	}
	public String toJsonString(){
		if(type == null)type = "";
		if(value == null)value = "";
		if(label == null)label = "";
		// A missing include is written as "0".
		if(include == null)include = "0";
		String res = "::type::" + type + "::type::";
		res += "::value::" + value + "::value::";
		res += "::label::" + label + "::label::";
		// contact is set only when parsed from text; the field-by-field constructor leaves it
		// null, so no section is written.
		if(contact != null)res += "::itemContact::" + contact.toJsonString()+ "::itemContact::";
		res += "::include::" + include + "::include::";
		return res;
	}
	public Bitmap getIcon(Context c) {
		Bitmap b = null;
		if(isApp()){
			b = AppUtils2.getAppIcon(c, value, "noactivity");
		}else if(isContact()){
			if(AppUtils2.hasContactPhoto(c, value)){
				b = AppUtils2.getContactPhoto(c, value);
			}else{
				b = AppUtils2.getDefaultBitmap("avatar");
			}
		}else if(isText()){	
			b = AppUtils2.getResourceBitmap(c, "text");
		}
		// Null for any type other than the three handled above.
		return b;
	}
	
	public boolean isApp(){
		return type != null ? type.equals("app") : false;
	}
	public boolean isContact(){
		return type != null ? type.equals("contact") : false;
	}
	public boolean isText(){
		return type != null ? type.equals("text") : false;
	}
	public String getValue(){
		return value;
	}
	/**
	 * True only for "1".
	 */
	public Boolean isInclude() {
		return include.equals("1");
	}
}
