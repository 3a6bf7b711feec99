/*
 * Describes a launchable app entry and turns it into one string in which each field sits between a
 * pair of ::field:: markers.
 */
package com.ralnerel.sws2.link.data;

public class AppItem
{
	private String itemType="ItemApp";
	String name, packageName, activity, target, bitmap, selected;
	
	/**
	 * Arguments come in label, target, package, activity order, which differs from the field
	 * declaration order; bitmap starts empty and selected stays null.
	 */
	public AppItem(String label, String theTarget, String packageArgument, String activityArgument)
	{
		name=label;
		packageName=packageArgument;
		activity=activityArgument;
		target=theTarget;
		bitmap="";
	}
	
	public String toSerializedString()
	{
		String 	result;
		// Null fields are replaced by empty strings in the object itself, so the result never
		// contains the text null; a name of Mail starts the string with ::name::Mail::name::.
		if (name==null) name="";
		if (packageName==null) packageName="";
		if (activity==null) activity="";
		if (target==null) target="";
		if (bitmap==null) bitmap="";
		if (selected==null) selected="";
		result="::name::"+name+"::name::";
		result=result+"::pkg::"+packageName+"::pkg::";
		result=result+"::activity::"+activity+"::activity::";
		result=result+"::target::"+target+"::target::";
		result=result+"::bitmap::"+bitmap+"::bitmap::";
		result=result+"::selected::"+selected+"::selected::";
		
		return result;
	}

		
}
