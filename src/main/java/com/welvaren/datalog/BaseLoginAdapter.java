package com.welvaren.datalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.welvaren.net.Helper;

import java.util.UUID;

/**
 * The ids the data log tells the device by: the hardware's (the system's Android id) and the
 * install's (made at the first start and kept until the app is removed); and whether the device
 * is online.
 */
public class BaseLoginAdapter {

    private static final String PREFS = "welvaren_datalog_ids";

    public static String getHardwareId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static synchronized String getInstallId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("install_id", id).apply();
        }
        return id;
    }

    public static boolean isOnline(Context context) {
        try {
            return Helper.checkConnection(context);
        } catch (Exception e) {
            return false;
        }
    }
}
