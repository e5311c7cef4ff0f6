package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.log2.ChannelEnv;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Read-only view of the SDK's environment for the game: ids, channel and device facts.
 */
public class FNInfo {

    /** Any ChannelEnv value by its name, case ignored ("hwdeviceId", "fnpidunion", "rid", ...). */
    public static String getValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        for (Field f : ChannelEnv.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class && f.getName().equalsIgnoreCase(key)) {
                try {
                    Object v = f.get(null);
                    return v == null ? "" : (String) v;
                } catch (Exception e) {
                    return "";
                }
            }
        }
        return "";
    }

    /** Fills values that depend on others, before the platform init. */
    public static void initBeforeFnInit() {
        refreshInfoData();
    }

    /** Recomputes the derived values after a base value changed (for example the device id). */
    public static void refreshInfoData() {
        if (TextUtils.isEmpty(ChannelEnv.fnPidUnion)) {
            ChannelEnv.fnPidUnion = ChannelEnv.fnpid;
        }
        if (!TextUtils.isEmpty(ChannelEnv.hwDeviceId)) {
            ChannelEnv.deviceId = ChannelEnv.hwDeviceId;
        } else if (TextUtils.isEmpty(ChannelEnv.deviceId)) {
            ChannelEnv.deviceId = ChannelEnv.initDeviceId;
        }
    }

    public static String getDeviceName() {
        return ChannelEnv.deviceName;
    }

    public static String getDeviceType() {
        return "android";
    }

    public static String getFNChannel() {
        return ChannelEnv.fnchannel;
    }

    public static String getFNGid() {
        return ChannelEnv.fngid;
    }

    public static String getFNPTag() {
        return TextUtils.isEmpty(SsjjFNLogManager.fnPlatTag) ? ChannelEnv.fnptag : SsjjFNLogManager.fnPlatTag;
    }

    public static String getRawFNPid() {
        return ChannelEnv.fnpid;
    }

    public static String getRawFNPTag() {
        return ChannelEnv.fnptag;
    }

    public static String getSYChannel() {
        return SsjjFNLogManager.getInstance().getSyChannel();
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkName(Context context) {
        String name = "none";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                name = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
            }
        } catch (Exception e) {
            LogUtil.e("getNetworkName: " + e.getMessage());
        }
        ChannelEnv.networkName = name;
        return name;
    }
}
