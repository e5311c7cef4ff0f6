package com.lanvelor.fnsdk.core.util.common.file;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.lanvelor.fnsdk.core.util.ApkUtil;

public class FNFileUtils {
    /** Scoped storage is on from Android 10 for apps targeting 29 and up, unless legacy storage was kept. */
    public static boolean isOpenScopeStorage(Context context) {
        if (Build.VERSION.SDK_INT < 29 || ApkUtil.getTargetSdkVersion(context) < 29) {
            return false;
        }
        try {
            return !Environment.isExternalStorageLegacy();
        } catch (Throwable t) {
            return true;
        }
    }
}
