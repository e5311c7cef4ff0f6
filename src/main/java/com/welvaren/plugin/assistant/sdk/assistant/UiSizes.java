/*
 * Public, mutable float sizes for buttons, toolbar, tab bar and icons that any code may read or
 * overwrite.
 */
package com.welvaren.plugin.assistant.sdk.assistant;

public class UiSizes {

	public static float buttonHeightLarge = 50;
	public static float buttonHeightSmall = 44;
	public static float toolbarHeight = 56;
	public static float tabBarHeight = 56;
	public static float iconSize = 48;
	public static float iconSizeSmall = 48;

}
