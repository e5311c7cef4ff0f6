/*
 * Applies WebView cache settings. While both the device and the app's target SDK are below API 33,
 * it calls the old app-cache setters reflectively by name. When either level is 33 or higher,
 * enabling the app cache becomes a switch to the default cache mode, and the size and path calls
 * do nothing. A null WebSettings makes every method a no-op.
 */
package com.lanvelor.fnsdk.core.util.common.compatibility;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.lanvelor.fnsdk.core.util.common.phone.AppUtils;

import java.lang.reflect.Method;

/**
 * webview compatibility util
 */

public class Compatibility33 {

    public static void webViewSetAppCacheEnabled(Context context, WebSettings webSettings, boolean enabled) {
        if (webSettings == null) {
            return;
        }
        // Both levels must be below 33. For example, a device on 32 running an app that targets 33
        // takes the else branch.
        if (Build.VERSION.SDK_INT < 33 && AppUtils.getTargetSdkVersion(context) < 33) {
            try {
                // The setter is looked up at runtime, so any lookup or invoke failure is only
                // printed and the setting is left unchanged.
                Method m = WebSettings.class.getMethod("setAppCacheEnabled", boolean.class);
                m.invoke(webSettings, enabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {//33
            // The enabled flag has no effect on this branch; the cache mode is set to LOAD_DEFAULT
            // for both true and false.
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
    }

    public static void webViewSetAppCacheMaxSize(Context context, WebSettings webSettings, long size) {
        if (webSettings == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < 33 && AppUtils.getTargetSdkVersion(context) < 33) {
            try {
                Method m = WebSettings.class.getMethod("setAppCacheMaxSize", long.class);
                m.invoke(webSettings, size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void webViewSetAppCachePath(Context context, WebSettings webSettings, String dir) {
        if (webSettings == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < 33 && AppUtils.getTargetSdkVersion(context) < 33) {
            try {
                Method m = WebSettings.class.getMethod("setAppCachePath", String.class);
                m.invoke(webSettings, dir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
