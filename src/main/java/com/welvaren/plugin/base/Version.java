/*
 * Compile-time constant, so classes compiled against it embed this version string.
 */
package com.welvaren.plugin.base;

public class Version {

	public final static String SDK_VERSION = "4.2.2.0";
}
