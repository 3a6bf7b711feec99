/*
 * Parses and writes the pair. For marked text it first tries the pairetag and pairedata tags and
 * falls back to plain tag and data tags; toJson writes back only tag and data. BatteryEstimation
 * uses the tag as a millisecond time and the data as a level.
 */
package com.ralnerel.sws2.link.data;

import com.ralnerel.sws2.smartwearapp.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

// Tag/data pair, read from a "::pairetag::" string or from JSON
public class TagDataItem
{
	String tag, data;
    String pairType = "paire";
		
	public TagDataItem(String itemValue)
	{
        if ( itemValue.contains("::pairetag::"))
        {
            tag = AppUtils.getTagValue(itemValue, "pairetag");
            data = AppUtils.getDataValue(itemValue, "pairedata");
            // Empty paired data means the text used the plain tag and data markers instead.
            if (data.equals(""))
            {
                tag = AppUtils.getTagValue(itemValue, "tag");
                data = AppUtils.getDataValue(itemValue, "data");
            }
        }
        else
        {
            try
            {
                JSONObject 	json = new JSONObject(itemValue);
                tag = json.getString("tag");
                data = json.getString("data");

            } catch (JSONException e)
            {
                // Invalid JSON leaves tag and data null, which makes later hasTag and hasSameTagAs
                // calls throw.
                e.printStackTrace();
            }
        }
    }

	
	public TagDataItem(String tag, String data)
	{
		this.tag = tag;
		this.data = data;
		
	}

	
	public String toJsonString()
	{
		return toJson().toString();
	}

	/**
	 * A null tag or data is left out of the JSON, since JSONObject.put with a null value removes
	 * the key.
	 */
	public JSONObject toJson()
	{
        JSONObject json = null;
        try
        {
            json = new JSONObject();
            json.put("tag", tag);
            json.put("data", data);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            json = null;
        }
        return json;
	}


	/**
	 * Uses equals on this item's tag, so this tag must be non-null; the other item's tag may be
	 * null.
	 */
	public Boolean hasSameTagAs(TagDataItem itemData)
	{
		return tag.equals(itemData.getTag());
	}

	public String getTag()
    {
		return tag;
	}

	public String getData()
    {
		return data;
	}

	public Boolean hasTag(String refTag)
	{
		return tag.equals(refTag);
	}

}
