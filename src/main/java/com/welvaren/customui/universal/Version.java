/*
 * Holds a version string as a constant that the compiler inlines into callers.
 */
package com.welvaren.customui.universal;

/**
 * 文件说明：版本号
 */
public class Version {

	public static final String VERSION = "2.0.0";

}
