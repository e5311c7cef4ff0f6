package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Build;

/**
 * Facts about the installed app and the device, read from the package manager.
 */
public class ApkUtil {

    private static PackageInfo info(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (Exception e) {
            return null;
        }
    }

    public static String[] getApkPermissionList(Context context) {
        PackageInfo pi = info(context, PackageManager.GET_PERMISSIONS);
        return pi == null ? null : pi.requestedPermissions;
    }

    public static ActivityInfo[] getDeclareActivityList(Context context) {
        PackageInfo pi = info(context, PackageManager.GET_ACTIVITIES);
        return pi == null ? null : pi.activities;
    }

    public static ProviderInfo[] getDeclareProvider(Context context) {
        PackageInfo pi = info(context, PackageManager.GET_PROVIDERS);
        return pi == null ? null : pi.providers;
    }

    public static String getAppName(Context context) {
        try {
            ApplicationInfo ai = context.getApplicationInfo();
            return String.valueOf(context.getPackageManager().getApplicationLabel(ai));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        PackageInfo pi = context == null ? null : info(context, 0);
        return pi == null || pi.versionName == null ? "" : pi.versionName;
    }

    public static String getSrcApkPath(Context context) {
        ApplicationInfo ai = context.getApplicationInfo();
        return ai == null || ai.sourceDir == null ? "" : ai.sourceDir;
    }

    public static int getOsSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPhoneBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static int getTargetSdkVersion(Context context) {
        if (context == null) {
            return 0;
        }
        ApplicationInfo ai = context.getApplicationInfo();
        return ai == null ? 0 : ai.targetSdkVersion;
    }
}
