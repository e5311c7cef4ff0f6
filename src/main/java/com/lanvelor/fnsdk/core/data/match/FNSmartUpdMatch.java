/*
 * Pass-through matcher of type TYPE_FN: it returns the path it is given, reports channel
 * processing as done, and keeps the raw hash as the source hash.
 */
package com.lanvelor.fnsdk.core.data.match;

public class FNSmartUpdMatch implements ISmartUpdMatch {
    @Override
    public int apkType() {
        return TYPE_FN;
    }

    @Override
    public String getPatApp(String src) {
        return src;
    }

    @Override
    public boolean processChannel(String src, String des, boolean isPatch) {
        return true;
    }

    @Override
    public String getSrcAppMd5(String path, String md5) {
        return md5;
    }
}
