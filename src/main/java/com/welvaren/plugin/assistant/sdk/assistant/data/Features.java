/*
 * Holds three process-wide static feature switches, each false until set.
 */
package com.welvaren.plugin.assistant.sdk.assistant.data;

public class Features {

	public static boolean featureOne = false;
	public static boolean featureTwo = false;
	public static boolean featureThree = false;
    
}
