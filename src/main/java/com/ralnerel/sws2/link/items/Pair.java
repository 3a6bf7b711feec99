/*
 * Mutable holder of two strings set through setters, with package-private fields.
 */
package com.ralnerel.sws2.link.items;

public class Pair {

	public void setFirst(String string) {
		first = string;
		
	}
	String first;
	String second;
	public void setSecond(String string) {
		second = string;
	}

}
