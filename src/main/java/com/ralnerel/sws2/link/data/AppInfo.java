/*
 * Mutable holder for an app's name, activity, target and package name, filled only through its
 * four setters.
 */
package com.ralnerel.sws2.link.data;

public class AppInfo {
	
		String name, activity, target, packageName;

    public void setName(String name) {
        this.name = name;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
