package com.welvaren.utils.common.compat;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.welvaren.utils.common.app.AppInfoUtils;

import java.lang.reflect.Method;

/**
 * WebView 兼容辅助，面向 target 33+ 屏蔽已移除 / 废弃设置项的差异。
 */
public class WebViewHelper {

    /**
     * 操作 AppCache 时候用到这个方法, 系统版本或 targetSdkVersion 达到 33 时改为设置缓存模式.
     * @param context 系统上下文目的是兼容系统获取targetsdkver.
     * @param settings 需要做操作的webview设置.
     * @param isEnabled 是否开启.
     */
    public static void applyCacheMode(Context context, WebSettings settings, boolean isEnabled) {
        // A null settings object is ignored, so callers need not check for one.
        if (settings == null) {
            return;
        }
        // setAppCacheEnabled 在新版本 SDK 中已移除，低版本下通过反射调用.
        if (Build.VERSION.SDK_INT >= 33 || AppInfoUtils.getTargetSdkVersion(context) >= 33) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            try {
                // Reflection keeps this compiling against SDKs where setAppCacheEnabled no longer
                // exists. If the method is missing at runtime, the error is printed and nothing
                // changes.
                Method setAppCacheEnabled = WebSettings.class.getMethod("setAppCacheEnabled", boolean.class);
                setAppCacheEnabled.invoke(settings, isEnabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
