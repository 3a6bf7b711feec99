/*
 * Mutable holder for four strings, each set by its own setter, with package-private fields.
 */
package com.ralnerel.sws2.link.items;

public class Quad {
	String first;
	String second; 
	String third; 
	String fourth;
	public void setFirst(String first) {
		this.first = first;
	}
	public void setThird(String third) {
		this.third = third;
	}
	public void setFourth(String fourth) {
		this.fourth = fourth;
	}
	public void setSecond(String second) {
		this.second = second;
	} 
}
