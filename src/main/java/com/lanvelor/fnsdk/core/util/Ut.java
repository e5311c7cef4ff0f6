package com.lanvelor.fnsdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class Ut {
    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** The app's targetSdkVersion, 0 when unknown. */
    public static int getTargetVersion(Activity activity) {
        return ApkUtil.getTargetSdkVersion(activity);
    }

    public static int getResourceIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static boolean isStringEmpty(String s) {
        return StringUtil.isStringEmpty(s);
    }
}
