/*
 * Opens activities from strings. One path parses an intent-scheme URI and starts it only after it
 * resolves to an exported activity; the other opens Play store app links with a view intent. Both
 * return false on an empty string or a null context.
 */
package com.welvaren.utils.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.welvaren.utils.Ut;

/**
 * Intent 跳转工具类
 * <p>
 * 用于处理 Android 中通过 Intent URI 字符串进行页面跳转的功能
 * </p>
 */
public class IntentLauncher {

    /**
     * 根据 Intent URI 字符串执行页面跳转
     *
     * @param context 上下文
     * @param intentUri Intent URI 字符串
     * @return true 表示跳转成功，false 表示失败
     */
    public static boolean startIntentUri(Context context, String intentUri) {
        if (Ut.isStringEmpty(intentUri) || context == null) {
            return false;
        }
    
        try {
            // Parse or launch failures, such as a malformed URI, are caught, logged and end in
            // false.
            Intent intent = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
    
            // 判断目标组件是否存在且对外可用
            ResolveInfo resolveInfo = context.getPackageManager()
                    .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    
            // MATCH_DEFAULT_ONLY resolves only activities that accept the default category, and
            // unexported targets are not launched.
            if (resolveInfo != null && resolveInfo.activityInfo != null
                    && resolveInfo.activityInfo.exported) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            Ut.logCommonE("跳转失败:");
        }
    
        return false;
    }
    
    /**
     * 仅当链接为 Google Play 应用页时才打开，返回值始终为 false
     */
    public static boolean openGooglePlayLink(Context context, String url) {
        if (Ut.isStringEmpty(url) || context == null) return false;
        
        // This is a substring match anywhere in the url, and no resolve step comes before the
        // launch; a missing handler is caught and logged.
        if (url.contains("play.google.com/store/apps")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception e) {
                Ut.logCommonE("跳转google失败:" + (e.getCause() != null ? e.getCause() : e).toString());
            }
        }
        
        return false;
    }
    
}
