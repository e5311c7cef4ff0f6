package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.util.common.security.Base64;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;

public class SsjjFNUtility {

    /** Decodes a Base64 literal with the SDK's own codec; an empty input gives "". */
    public static String dd(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        try {
            return new String(Base64.decode(s), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5(String s) {
        if (s == null) {
            s = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return byte2hex(md.digest(s.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /** Lower-case hex of the bytes. */
    public static String byte2hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        if (b != null) {
            for (byte x : b) {
                String h = Integer.toHexString(x & 0xff);
                if (h.length() == 1) {
                    sb.append('0');
                }
                sb.append(h);
            }
        }
        return sb.toString();
    }

    /** "k1=v1&k2=v2", each key and value URL-encoded. */
    public static String encodeUrl(SsjjFNParameters params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.values().entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(enc(e.getKey())).append('=').append(enc(e.getValue()));
            }
        }
        return sb.toString();
    }

    public static String toUrl(String url, SsjjFNParameters params) {
        String query = encodeUrl(params);
        if (query.length() == 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** True when a network connection is up. */
    public static boolean checkNet2(Activity activity) {
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /** The device's Android id, "" when unavailable. */
    public static String getDeviceId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
