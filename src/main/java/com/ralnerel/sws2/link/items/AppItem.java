package com.ralnerel.sws2.link.items;

import android.content.Context;

import com.ralnerel.sws2.smartwearapp.AppUtils2;

public class AppItem {
	String name;
	String packageName;
	String activity;
	String target;
	String bitmap;
	private String typeTag = "ItemApp";
	String selected;
	
	/**
	 * afterMarker is s without its first 8 characters, the length of "::name::". If the marker appears
	 * again, the name is closed the way toJsonString writes it, so extractField is used; a string
	 * without the marker goes the same way. A lone marker selects extractLegacyField, which leaves
	 * target empty and selected null.
	 */
	public AppItem(String s){
		String afterMarker = "";
		if(s.contains("::name::"))afterMarker = s.substring(8);
		Boolean markerClosed = false;
		markerClosed = afterMarker.contains("::name::");
		if(afterMarker.equals("") | markerClosed){
		this.name = AppUtils2.extractField(s, "name");
		this.packageName = AppUtils2.extractField(s, "pkg");
		this.activity = AppUtils2.extractField(s, "activity");
		this.target = AppUtils2.extractField(s, "target");
		this.bitmap = AppUtils2.extractField(s, "bitmap");
		this.selected = AppUtils2.extractField(s, "selected");
		}
		else{
			this.name = AppUtils2.extractLegacyField(s, "name");
			this.packageName = AppUtils2.extractLegacyField(s, "pkg");
			this.activity = AppUtils2.extractLegacyField(s, "activity");
			this.bitmap = AppUtils2.extractLegacyField(s, "bitmap");
			this.target = "";
		}
	}
	
	
	/**
	 * selected stays null until toJsonString turns it into "".
	 */
	public AppItem(String name, String target, String packageName,
			String activity) {
		this.name = name;
		this.packageName = packageName;
		this.activity = activity;
		this.target = target;
		bitmap = "";
	}


	/**
	 * Null fields are replaced by "" in place, so the output never holds nulls. Each value sits
	 * between two copies of its marker, e.g. "::name::Maps::name::".
	 */
	public String toJsonString(){
		if(name == null)name = "";
		if(packageName == null)packageName = "";
		if(activity == null)activity = "";
		if(target == null)target = "";
		if(bitmap == null)bitmap = "";
		if(selected == null)selected = "";
		String res = "::name::" + name + "::name::";
		res += "::pkg::" + packageName + "::pkg::";
		res += "::activity::" + activity + "::activity::";
		res += "::target::" + target + "::target::";
		res += "::bitmap::" + bitmap + "::bitmap::";
		res += "::selected::" + selected + "::selected::";
		return res;
	}
	public String getName() {
		return name;
	}
	
	public String getPackageName() {
		return packageName;
	}
	


	public String getActivityLabel(Context c){
		return AppUtils2.getActivityLabel(c, packageName, activity);
	}
}
