/*
 * Reports three version strings: a fixed base version, and two read from static fields of other
 * classes found by name. Each of the two is cached in a static field once a read gives a non-empty
 * value.
 */
package com.welvaren.base.plugin.base;

import com.welvaren.utils.Ut;

public class Version {
    private static final String BASE_FUNCTION_VERSION = "1.2.2.0";

    private static String sSdkVersion = "";
    private static String sSdkShellVersion = "";
    public static String getPlatSdkVersion(){
        // The lookup is repeated on each call until it yields a non-empty string.
        if (Ut.isStringEmpty(sSdkVersion)) {
            sSdkVersion = Ut.getStaticStringField("com.welvaren.plugin.base.Version",
                    "SDK_VERSION", "");
        }

        return sSdkVersion;
    }
    public static String getBaseCommonVersion(){
        return BASE_FUNCTION_VERSION;
    }

    public static String getSdkShellVersion(){
        // This uses the same lazy lookup as the platform version, but reads the VERSION field of
        // another class.
        if (Ut.isStringEmpty(sSdkShellVersion)) {
            sSdkShellVersion = Ut.getStaticStringField("com.welvaren.net.Welvaren",
                    "VERSION", "");
        }

        return sSdkShellVersion;
    }
}
