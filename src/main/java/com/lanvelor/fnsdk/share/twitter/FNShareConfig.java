/*
 * Holds the Twitter plugin id and the tag that prefixes its share-target key and display name.
 */
package com.lanvelor.fnsdk.share.twitter;

public class FNShareConfig {

    public static String fn_pluginId = "171";
    public static String fn_pluginTag = "twitter";

}
