/*
 * Static helpers that ask the Android PackageManager, resources, locale and clipboard about the
 * running app, and many of them catch failures and return a fallback value instead of throwing.
 * The manifest meta-data readers build on each other: the boolean and plain-string readers call
 * getAppMetaString, which reads the application-level Bundle and turns whatever value it holds
 * into text. Resource lookups go through getResourceId and getResourceIdInPackage, where 0 means
 * not found, and getStringResourceOrDefault turns that into a default string. getLanguage and
 * getCountry both read the private getCurrentLocale, so getLocaleTag combines parts of one locale.
 * No state is kept between calls.
 */
package com.welvaren.utils.common.app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.StringUtils2;

import java.util.List;
import java.util.Locale;

public class AppInfoUtils {

    /**
     * Resolves activityName as a class inside the context's own package and reads that activity's
     * meta-data. Returns null when the activity has no meta-data, the key is absent, or the lookup
     * throws, for example NameNotFoundException for an unknown activity.
     */
    public static String getActivityMetaString(Context context, String key, String activityName) {
        String result;
        try {
            ComponentName componentName = new ComponentName(context, activityName);
            ActivityInfo activityInfo = context.getApplicationContext().getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);
            if (activityInfo == null) {
                return null;
            }
            Bundle metaData = activityInfo.metaData;
            if (metaData == null) {
                return null;
            }
            result = metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * getAppMetaString is called with a null default, so a missing key returns null and selects
     * defaultValue. A present value goes through Boolean.parseBoolean: only "true" in any letter
     * case gives true, and a manifest boolean true arrives as the string "true".
     */
    public static boolean getMetaBoolean(Context context, String key,boolean defaultValue){
        boolean result = false;
        try {
            String v = AppInfoUtils.getAppMetaString(context, key, null);
            result = v != null ? Boolean.parseBoolean(v) : defaultValue;
        }catch (Throwable t){
            result = defaultValue;
        }
        return result;
    }

    public static String getMetaString(Context context, String key) {
        return getAppMetaString(context, key, "");
    }

    /**
     * String.valueOf converts any stored type, so an integer 42 comes back as "42". defaultValue
     * is kept only when the Bundle is missing, the key is absent or the lookup throws.
     */
    public static String getAppMetaString(Context context, String key, String defaultValue) {
        String result = defaultValue;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = appInfo != null ? appInfo.metaData : null;
            if (meta != null && meta.containsKey(key)) {
                Object value = meta.get(key);
                result = String.valueOf(value);
            }
        } catch (Exception e) {
            Ut.logCommonException(e);
        }

        return result;
    }

    public static int getMetaInt(Context context, String key) {
        return getAppMetaInt(context, key, 0);
    }

    /**
     * Bundle.getInt returns 0 for a key that is absent or not an int. So defaultValue survives
     * only when the lookup throws, such as the NullPointerException raised when the app has no
     * meta-data Bundle at all.
     */
    public static int getAppMetaInt(Context context, String key, int defaultValue) {
        int value = defaultValue;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getInt(key);
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
        return value;
    }

    public static String getStringResource(Context context, String key){
        return getStringResourceOrDefault(context, key, "");
    }

    /**
     * getResourceId yields 0 for an unknown name, and getString(0) then throws; the exception is
     * caught and logged. An empty result and a failed lookup both fall through to defaultValue, so
     * ("missing_key", "x") returns "x".
     */
    public static String getStringResourceOrDefault(Context context, String key, String defaultValue){
        String res = "";
        try{
            res = context.getString(getResourceId(context, "string", key));
        } catch (Exception e) {
            Ut.logBaseE("getResString " + key + " exception:" + e.getMessage());
        }
        return StringUtils2.isNotEmpty(res) ? res : defaultValue;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Any Throwable yields "0.0.0". By contrast, getVersionNameOrEmpty returns "" and catches only
     * NameNotFoundException.
     */
    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String result = "0.0.0";
        try {
            result = manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable th) {
            result = "0.0.0";
        }
        return result;
    }

    /**
     * Returns the integer versionCode as text, e.g. 57 becomes "57", or "" when the package cannot
     * be found.
     */
    public static String getVersionCode(Context context){
        PackageManager manager = context.getPackageManager();
        String result = "";
        try {
            result = String.valueOf(manager.getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * NameNotFoundException is the not-installed signal and maps to false. A null ApplicationInfo
     * is also treated as not installed.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        boolean res = true;
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (applicationInfo == null) {
                res = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            res = false;
        }
        return res;
    }

    /**
     * Milliseconds since the epoch from PackageInfo.firstInstallTime, or 0 when the lookup fails.
     */
    public static long getFirstInstallTime(Context context){
        long time = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(packageInfo!=null){
                time = packageInfo.firstInstallTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 判断当前应用是否适用运行时权限模型？
     */
    public static boolean targetsMarshmallowOrLater(Context context){
        // Requires both a device at API 23 or higher and a target SDK of at least 23. The -1
        // failure value from getTargetSdkVersion therefore makes this false.
        return isMarshmallowOrLater() && getTargetSdkVersion(context)>=Build.VERSION_CODES.M;
    }

    /**
     * 判断系统版本是否是Marshmallow或更高？
     */
    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * -1 means the package info could not be read.
     */
    public static int getTargetSdkVersion(Context context){
        int version = -1;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if(info!=null){
                version = info.applicationInfo.targetSdkVersion;
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns 0 for a null context; otherwise searches the app's own package.
     */
    public static int getResourceId(Context context, String type, String name) {
        int id = 0;
        if (context != null) {
            String pkg = context.getPackageName();
            id = getResourceIdInPackage(context, type, name, pkg);
        }
        return id;
    }

    /**
     * getIdentifier returns 0 when nothing matches, and 0 is also returned for a null context or
     * an empty type or name. An empty pkg falls back to the app's own package, so ("string",
     * "app_name", "") searches the caller's package.
     */
    public static int getResourceIdInPackage(Context context, String type, String name, String pkg) {
        int id = 0;
        if (context != null && !StringUtils2.isEmpty(type) && !StringUtils2.isEmpty(name)) {
            if (StringUtils2.isEmpty(pkg)) {
                pkg = context.getPackageName();
            }
            id = context.getResources().getIdentifier(name, type, pkg);
        }

        return id;
    }

    /**
     * 获取应用程序所申请的权限：AndroidManifest中＜uses-permission＞的权限集合。
     */
    public static String[] getRequestedPermissions(Context context) {
        // Returns null when the package lookup fails, and requestedPermissions itself can be null
        // when the manifest declares none, so callers must check for null.
        PackageManager pm = context.getPackageManager();
        String pkgName = context.getPackageName();
        String[] permList = null;
        try {
            PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
            permList = pi.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return permList;
    }

    /**
     * 获取当前应用在AndroidManifest中声明的所有Activity集合
     */
    public static ActivityInfo[] getActivities(Context context) {
        // Returns null for a null context or a failed lookup; pi.activities can also be null when
        // no activities are declared.
        PackageManager pm = null;
        ActivityInfo[] activities = null;
        if (context != null) {
            pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                activities = pi.activities;
            } catch (PackageManager.NameNotFoundException nne) {
                nne.printStackTrace();
                activities = null;
            }
        }
        return activities;
    }

    /**
     * 判断应用程序是否存在
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null or empty name is rejected before any PackageManager call. After that, any
        // exception, including NameNotFoundException, means not installed.
        if (null == packageName || "".equals(packageName))
            return false;

        try {
            PackageManager pm = context.getPackageManager();

            PackageInfo pi = pm.getPackageInfo(packageName, 0);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A language that already contains "_" is returned unchanged. Otherwise language and country
     * are joined with "-": "en" and "US" give "en-US", "fr" with no country gives "fr", and an
     * empty language gives "".
     */
    public static String getLocaleTag(Context ctx) {
        String resultLocale = "";
        String language = getLanguage(ctx);
        if (!StringUtils2.isEmpty(language)) {
            if(language.contains("_")){
                return language;
            }
            String country = getCountry(ctx);
            if (!StringUtils2.isEmpty(country)) {
                resultLocale = language + "-" + country;
            } else {
                resultLocale = language;
            }
        }
        return resultLocale;
    }

    public static String getLanguage(Context context) {
        String result = "";
        try {
            Locale loc = getCurrentLocale(context);
            if (loc != null) {
                result = loc.getLanguage();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    public static String getCountry(Context context) {
        String result = "";
        try {
            Locale loc = getCurrentLocale(context);
            if (loc != null) {
                result = loc.getCountry();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the label of the first launcher activity declared in this package. If none resolves or
     * the query throws, it falls back to the application label, and returns "" when both fail.
     */
    public static String getAppLabel(Context context) {
        String appLabel = "";
        PackageManager packageManager = context.getPackageManager();

        try{
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setPackage(context.getPackageName());
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            final List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
            if (apps.size() > 0) {
                return apps.get(0).activityInfo.loadLabel(packageManager).toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            appLabel = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appLabel;
    }

    /**
     * Returns null when the icon cannot be loaded.
     */
    public static Drawable getAppIcon(Context context) {
        Drawable d = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            d = ai.loadIcon(pm);
        }catch (Exception e) {
            Ut.logBaseException(e);
        }

        return d;
    }

    public static String getVersionNameOrEmpty(Context context) {
        PackageManager manager = context.getPackageManager();
        String result = "";
        try {
            result = manager.getPackageInfo(context.getPackageName(), 0).versionName ;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Replaces the current primary clip with msg as plain text under the label "FN".
     */
    public static void copyToClipboard(Context context, String msg) {
        ClipboardManager cbm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText("FN", msg);

        cbm.setPrimaryClip(clip);
    }

    /**
     * Below API 24 this uses Locale.getDefault; from API 24 it uses the first entry of
     * LocaleList.getDefault. Returns null if either call throws, and getLanguage and getCountry
     * turn that into "".
     */
    private static Locale getCurrentLocale(Context context) {
        Locale loc = null;
        try {
            if(Build.VERSION.SDK_INT < 24){
                loc = Locale.getDefault();
            } else {
                loc = LocaleList.getDefault().get(0);
            }
        } catch (Exception e) {
            loc = null;
            e.printStackTrace();
        }
        return loc;
    }

}
