/*
 * One tag and data entry, built from marker text or a JSON object string and always written out as
 * JSON with "tag" and "data" keys.
 */
package com.ralnerel.sws2.link.items;

import com.ralnerel.sws2.smartwearapp.AppUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class TagPair {
	String tag;
	String data;
	String kind = "paire";

	public TagPair(String raw) {
		// Marker text is read through pairetag and pairedata first, falling back to the tag and
		// data fields when that data comes back empty.
		if(raw.contains("::pairetag::")){
			tag = AppUtils2.extractField(raw, "pairetag");
			data = AppUtils2.extractFieldData(raw, "pairedata");
			if(data.equals("")){
			tag = AppUtils2.extractField(raw, "tag");
			data = AppUtils2.extractFieldData(raw, "data");
			}
		}else{
			// If the JSON does not parse, tag and data stay null.
			try {
				JSONObject t = new JSONObject(raw);
				tag = t.getString("tag");
				data = t.getString("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}


	public TagPair(String tag, String data) {
		this.tag = tag;
		this.data = data;
	}

	public String toJsonString() {
		return toJson().toString();
	}

	/**
	 * Returns null if a put throws.
	 */
	public JSONObject toJson(){
		JSONObject t = null;
		try {
			t = new JSONObject();
			t.put("tag",tag);
			t.put("data",data);
		} catch (JSONException e) {
			e.printStackTrace();
			t = null;
		}
		return t;
	}
	
	public Boolean hasSameTag(TagPair other){
		return tag.equals(other.getTag());
	}
	public String getTag() {
		return tag;
	}

	public String getData() {
		return data;
	}

	public Boolean hasTag(String t) {
		return tag.equals(t);
	}
}
