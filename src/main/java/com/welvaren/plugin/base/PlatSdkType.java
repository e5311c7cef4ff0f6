/*
 * Holds the SDK type identifier string for this platform build.
 */
package com.welvaren.plugin.base;

public class PlatSdkType {
    public static final String TYPE = "dl-en";
}
