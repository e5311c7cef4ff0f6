/*
 * Gathers device, app and channel details into one lazily created shared instance and flattens
 * them into a Bundle of request parameters. load fills the screen size, app version, network and
 * operator names, manifest meta-data, model, OS version and app name. getInstance re-reads only
 * the network fields, and only once more than six seconds have passed since the last load or
 * refresh. Fields that load never sets, such as clientId, serverId and roleId, are public and keep
 * their defaults until a caller assigns them. toBundle copies the values as they stand at call
 * time.
 */
package com.welvaren.plugin.assistant.sdk.assistant.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

public class DeviceInfo {
    /**
     * Shared instance returned by getInstance. It is built with the Context of the first call.
     */
    private static DeviceInfo instance = null;
    public static int STATUS_NONE = 0;
    public static int STATUS_ON = 1;
    public static int STATUS_OFF = 2;

    public String clientId = "";
    public String extraParam = "";
    public String appVersion = "";
    public String sdkVersion = "";
    public String gameVersion = "";
    public String networkName = ""; // 当前网络
    public String mobileOperator = ""; // 当前所用的运营商
    public String screenSize = ""; // 屏幕分辨率（宽*高）
    public String deviceUid = "";
    public String deviceId = "";
    public String packageType = "";
    public String channelId = "";
    public String serverId = "0";
    public String roleId = "0";
    public String areaId = "0";
    public String osName = "android";
    public String deviceType = "android";
    public String comeFrom = "0";
    public String display = "mobile";
    public String responseType = "token";

    public String osVersion = "";
    public String deviceModel = "";
    public String appName = "";

    // 渠道是否有默认账号注册的标记
    public int defaultRegister = 0;

    /**
     * Time in milliseconds of the last load or refresh. It is static, so it is shared across all
     * instances and drives the six-second throttle in getInstance.
     */
    private static long lastRefreshTime = 0;

    public DeviceInfo() {
    }

    public DeviceInfo(Context context) {
        load(context);
    }

    /**
     * The outer null check skips the lock once the instance exists, and the inner check under the
     * class lock stops two threads from both constructing it. If the first call passes a null
     * Context, load exits early. The instance then keeps its empty defaults, because later calls
     * never run load again.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo(context);
                }
            }
        }
        // Throttle example: a call 7000 ms after the last refresh re-reads the network and
        // operator, while a call at 5000 ms returns the cached values.
        if (context != null && System.currentTimeMillis() - lastRefreshTime > 6 * 1000) {
            instance.refreshNetworkInfo(context);
        }
        return instance;
    }

    /**
     * Not every field is sent: extraParam, sdkVersion, gameVersion, appName and defaultRegister
     * are left out. serverId is written under both key spellings.
     */
    public Bundle toBundle() {
        Bundle data = new Bundle();

        data.putString("did", deviceUid);
        data.putString("device_id", deviceId);
        data.putString("appVersion", appVersion);

        data.putString("device", deviceModel);
        data.putString("osVersion", osVersion);
        data.putString("nm", networkName);
        data.putString("mno", mobileOperator);

        data.putString("serverId", serverId);
        data.putString("server_id", serverId);
        data.putString("role_id", roleId);
        data.putString("areaId", areaId);

        data.putString("screen", screenSize);
        data.putString("os", osName);
        data.putString("deviceType", deviceType);
        data.putString("comeFrom", comeFrom);
        data.putString("display", display);

        data.putString("packageType", packageType);
        data.putString("channel_id", channelId);

        data.putString("client_id", clientId);
        data.putString("response_type", responseType);

        return data;
    }

    /**
     * Updates only networkName and mobileOperator through HttpHelper2 and restarts the six-second
     * window. All other fields keep the values set by load.
     */
    public void refreshNetworkInfo(Context context) {

        {
            networkName = com.welvaren.plugin.assistant.sdk.common.HttpHelper2.getNetworkName(context);
            mobileOperator = com.welvaren.plugin.assistant.sdk.common.HttpHelper2.getOperatorName(context);
        }

        lastRefreshTime = System.currentTimeMillis();
    }

    public void load(Context context) {
        // A null Context leaves every field at its default and does not set lastRefreshTime.
        if (context == null) {
            Log.d("", "load, context = " + context);
            return;
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        PackageManager pm = context.getPackageManager();
        try {

            // If the package lookup fails, appVersion stays an empty string.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e1) {

            e1.printStackTrace();
        }

        {
            networkName = com.welvaren.plugin.assistant.sdk.common.HttpHelper2.getNetworkName(context);
            mobileOperator = com.welvaren.plugin.assistant.sdk.common.HttpHelper2.getOperatorName(context);
        }
        // A display 1080 pixels wide and 1920 high gives "1080*1920".
        screenSize = screenWidth + "*" + screenHeight;
        try {
            ApplicationInfo applicationInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {

                // A missing packageType key is turned into an empty string. A missing channelId key
                // is read as an empty string too.
                packageType = applicationInfo.metaData.getString("com.welvaren.packageType");
                if (packageType == null) {
                    packageType = "";
                }
                channelId = applicationInfo.metaData.getString("com.welvaren.channelId", "");
                // replace removes every occurrence, not just a leading prefix. For example,
                // "channel_42" becomes "42".
                channelId = channelId.replace("channel_", "");
                // Bundle.getInt returns 0 when the key is missing or does not hold an int.
                defaultRegister = applicationInfo.metaData.getInt("com.welvaren.default.register");

            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The null checks keep deviceModel and osVersion as empty strings rather than null.
        deviceModel = (Build.MODEL == null) ? "" : Build.MODEL;
        osVersion = (Build.VERSION.RELEASE != null) ? Build.VERSION.RELEASE : "";
        appName = getAppName(context);

        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Returns the application's label as text, or an empty string if the package lookup fails.
     */
    public static String getAppName(Context context) {
        String name = "";

        PackageManager pm = context.getPackageManager();
        try {

            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            name = pm.getApplicationLabel(pi.applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

        return name;
    }
}
