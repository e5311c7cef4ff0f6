/*
 * Holds the Kakao plugin id and the tag that prefixes its share-target keys.
 */
package com.lanvelor.fnsdk.share.kakao;

public class FNShareConfig {
	
	public static String fn_pluginId = "74";
	public static String fn_pluginTag = "kakao";
}
