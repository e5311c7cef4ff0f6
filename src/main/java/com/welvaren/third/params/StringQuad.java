package com.welvaren.third.params;

/**
 * Mutable holder for four public string fields, each starting as null.
 */
public class StringQuad {

	public String first;
	public String second;
	public String third;
	public String fourth;
}
