package com.welvaren.net;

import android.content.Context;
import android.provider.Settings;

import com.welvaren.net.common.PrefsUtil;

import java.util.UUID;

/**
 * The device facts the data logs send: a device id kept across starts, and the advertising id
 * once it has been fetched ("" until then).
 */
public class SdkInfo {

    public static String advertisingId = "";

    private static SdkInfo sInstance = null;

    public String deviceId = "";

    private SdkInfo(Context context) {
        String saved = PrefsUtil.loadPreference(context, "welvaren_sdkinfo", "device_id", "");
        if (saved == null || saved.length() == 0) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            saved = (androidId == null || androidId.length() == 0) ? UUID.randomUUID().toString() : androidId;
            PrefsUtil.savePreference(context, "welvaren_sdkinfo", "device_id", saved);
        }
        deviceId = saved;
    }

    public static synchronized SdkInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SdkInfo(context.getApplicationContext());
        }
        return sInstance;
    }
}
