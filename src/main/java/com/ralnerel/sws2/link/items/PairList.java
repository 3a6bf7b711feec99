/*
 * Ordered list of TagPair entries used as a small keyed record and as a message payload. It
 * serializes to JSON of the form {"liste":[...]} and parses either that JSON or text split on
 * "::StringBox::". Tag lookups scan the whole list and take the last match. put removes that match
 * and appends, so the updated tag moves to the end. Untagged entries are read by position through
 * getValueAt.
 */
package com.ralnerel.sws2.link.items;

import com.ralnerel.sws2.smartwearapp.AppUtils2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PairList {
	ArrayList<TagPair> pairs;


	public PairList() {
		pairs = new ArrayList<TagPair>();
	}

	/**
	 * Returns null if building the JSON throws.
	 */
	public String toJsonString() {
		String s = null;
		JSONObject o;
		try {
			o = new JSONObject();

	        JSONArray a = new JSONArray();
		if(pairs != null){
		if(pairs.size() > 0){
		for(TagPair t : pairs){
			a.put(t.toJson());
		}
		}}
		o.put("liste", a);

		s = o.toString();


		} catch (JSONException e) {
			e.printStackTrace();
		}

		return s;
	}
	public PairList(String data) {

		pairs = new ArrayList<TagPair>();
		// An empty string gives an empty list; a JSON parse error keeps the entries read before
		// it.
		if(!data.equals("")){
		if(data.contains("::StringBox::")){
			String[] list = AppUtils2.split(data, "::StringBox::");
			for(int i=0;i<list.length;i++){
                AppUtils2.log("StringBox", "list[i]", list[i]);
				pairs.add(new TagPair(list[i]));
			}
		}else{

		try {
			JSONObject reader = new JSONObject(data);
			JSONArray entries = reader.getJSONArray("liste");
			for (int i = 0; i < entries.length(); i++) {
				// Each array entry is handed to TagPair's text constructor.
				pairs.add(new TagPair(entries.getString(i)));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

}
		}
	}
	/**
	 * Entries get an empty tag and are read back by position.
	 */
	public PairList(String[] list) {
		pairs = new ArrayList<TagPair>();
		for(int i=0;i<list.length;i++){
			pairs.add(new TagPair("",list[i]));
		}
	}
	public void addValues(String... list) {
		
		for(int i=0;i<list.length;i++){
			pairs.add(new TagPair("",list[i]));
		}
	}


	public ArrayList<TagPair> getPairs() {
		return pairs;
	}
	public int count(){
		return pairs.size();
	}
	
	/**
	 * Data is not compared. When the counts match, tags are compared position by position;
	 * lists of different counts are not the same.
	 */
	public Boolean isSameAs(PairList other){
		Boolean r = true;
		if(count() == other.count()){
			for(int i = 0; i < pairs.size();i++){
				if(!getPair(i).hasSameTag(other.getPair(i))){
					r = false;
				}
			}
		}else{
			r = false;
		}
		return r;
	}
	public TagPair getPair(int i){
		return pairs.get(i);
	}
	public Boolean isEmpty(){
		return pairs.size() == 0;
	}
	
	public PairList(String tag, String data) {
		pairs = new ArrayList<TagPair>();
		pairs.add(new TagPair(tag,data));

	}

	/**
	 * The second pair is added only when tag1 is not null.
	 */
	public PairList(String tag, String data, String tag1, String data1) {
		pairs = new ArrayList<TagPair>();
		pairs.add(new TagPair(tag,data));
		if(tag1 != null){
			pairs.add(new TagPair(tag1,data1));
		}
	}

	public String getValueAt(int i){
		return pairs.get(i).getData();
	}
	public String getValue(String tag) {
		
		return findValue(tag);

	}
	public String getMessage() {
		
		return findValue("Message2");

	}
	/**
	 * A missing tag reads as false; only "1" is true.
	 */
	public Boolean getBoolean(String tag) {
		

		String s = findValue(tag);
		if(s.equals("")){
			s = "0";
		}
		
		return s.equals("1");

	}
	public Boolean getBooleanOrDefault(String tag, Boolean default_value) {
		

		String s = findValue(tag);
		if(s.equals("")){
			s = default_value ? "1" : "0";
		}
		
		return s.equals("1");

	}

	/**
	 * A missing tag reads as 0; non-numeric data throws NumberFormatException.
	 */
	public int getInt(String tag) {
		
		String s = findValue(tag);
		if(s.equals("")){
			s = "0";
		}
		
		return Integer.parseInt(s);

	}
	public int getIntOrDefault(String tag, int default_value) {
		
		String s = findValue(tag);
		if(!s.equals("")){
			return Integer.parseInt(s);
		}
		else{
			return default_value;
		}

	}
	public float getFloat(String tag) {
		
		String s = findValue(tag);
		if(s.equals("")){
			s = "0";
		}
		
		return Float.parseFloat(s);

	}
	public void setInt(String tag, int value) {
		
		put(tag, String.valueOf(value));

	}
	public void setFloat(String tag, float value) {
		
		put(tag, String.valueOf(value));

	}
	public void setBoolean(String tag, Boolean b) {
		put(tag, b ? "1" : "0");

	}
	
	/**
	 * The last matching entry wins; a missing tag and empty data both give "".
	 */
	public String findValue(String tag) {
		String s = "";
		for(TagPair t : pairs){
			s = t.hasTag(tag) ? t.getData() : s;
		}
		return s;
	}
	/**
	 * Example: tags a, b, c followed by put("a", x) become b, c, a, where a now holds x.
	 */
	public void put(String tag, String data) {
		int count = 0;
		int id = -1;
		for(TagPair t : pairs){
			if(t.hasTag(tag))id = count;
			count++;
		}
		if(id != -1) pairs.remove(id);
		pairs.add(new TagPair(tag,data));
	}
	/**
	 * Removes only the last entry with this tag; earlier duplicates stay.
	 */
	public void remove(String tag) {
		int count = 0;
		int id = -1;
		for(TagPair t : pairs){
			if(t.hasTag(tag))id = count;
			count++;
		}
		if(id != -1)pairs.remove(id);
	}
	public void addValue(String data) {
		pairs.add(new TagPair("",data));
	}
}
