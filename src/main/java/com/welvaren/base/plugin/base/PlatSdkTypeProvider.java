/*
 * Returns the SDK type string, read from the static TYPE field of a class found by name and cached
 * in a static field.
 */
package com.welvaren.base.plugin.base;

import com.welvaren.utils.Ut;

/**
 * 提供sdk的类型
 */
public class PlatSdkTypeProvider {
    private static String sdkType = "";

    public static String getSdkType() {
        // An empty cache, including an empty result from an earlier lookup, makes this call look
        // the field up again.
        if (Ut.isStringEmpty(sdkType)) {
            sdkType = Ut.getStaticStringField("com.welvaren.plugin.base.PlatSdkType", "TYPE", "");
        }
        return sdkType;
    }
}
