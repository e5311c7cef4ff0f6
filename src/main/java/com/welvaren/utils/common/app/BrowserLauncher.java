/*
 * Starts ACTION_VIEW intents for URLs, letting the system choose the handler or pinning a named
 * activity such as the stock Android browser; openUrl and openUrlInBrowser both delegate to
 * openUrlWithComponent.
 */
package com.welvaren.utils.common.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class BrowserLauncher {


    public static boolean openUrl(Context context, String url){
        return openUrlWithComponent(context, url, null, null);
    }

    public static boolean openUrlInBrowser(Context context, String url){
        return openUrlWithComponent(context, url, "com.android.browser", "com.android.browser.BrowserActivity");
    }

    /**
     * Returns false for a null context or an empty url. The component is pinned only when both
     * names are non-empty. true only means startActivity did not throw; an
     * ActivityNotFoundException when nothing handles the URL gives false.
     */
    public static boolean openUrlWithComponent(Context context, String url, String packageName, String className){

        if (context == null || TextUtils.isEmpty(url)) return false;
        try{
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if(!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)){
                intent.setClassName(packageName, className);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * True when an activity with exactly this package and class name resolves.
     */
    public static boolean canResolveActivity(Context context, String packageName, String activityName) {
        Intent intent = new Intent();
        intent.setClassName(packageName, activityName);
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

}
