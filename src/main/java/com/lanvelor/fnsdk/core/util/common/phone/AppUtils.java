package com.lanvelor.fnsdk.core.util.common.phone;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;

import com.lanvelor.fnsdk.core.util.ApkUtil;

public class AppUtils {
    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getTargetSdkVersion(Context context) {
        return ApkUtil.getTargetSdkVersion(context);
    }

    public static ActivityInfo[] getApkActivityInfoList(Context context) {
        return ApkUtil.getDeclareActivityList(context);
    }
}
