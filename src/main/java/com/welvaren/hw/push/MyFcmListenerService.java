/*
 * Receives Firebase Cloud Messaging data messages and turns those that carry a "trigger_operation"
 * key into local notifications. It reads title, description, message_id and the operation from the
 * data map, then looks up this app's icon through the package manager. Everything is handed to the
 * NotificationHelper singleton, which uses the URL variant only when the operation is "open_url".
 */
package com.welvaren.hw.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

public class MyFcmListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> params = message.getData();
        Log.i("InfoManager", "onMessageReceived");
        Log.i("sdk log","data:"+params.toString());
        // Messages without "trigger_operation" are only logged, and no notification is shown for
        // them.
        if(params.containsKey("trigger_operation")) {
            String title = params.get("title").toString();
            String text = params.get("description").toString();;
            String message_id = params.get("message_id").toString();;
            String trigger_operation = params.get("trigger_operation").toString();
            Log.i("InfoManager","messageId:"+message_id);
            int icon = getPackageIcon(getApplicationContext(),getPackageName());
            // Any other operation value, including an unknown one, falls through to the open-app
            // notification, so no URL is read in that case.
            if("open_url".equals(trigger_operation)) {
                String url = params.get("url").toString();
                NotificationHelper.getInstance().showOpenUrlNotification(getApplicationContext(),message_id,icon,title,text,url,getPackageName());
            } else {
                NotificationHelper.getInstance().showOpenAppNotification(getApplicationContext(),message_id,icon,title,text,getPackageName());
            }
        }
    }

    /**
     * Walks every installed package and compares names ignoring case. It returns the first match's
     * application icon resource id, or 0 when the list is null, is empty or has no match.
     */
    public static int getPackageIcon(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);

        if (installedPackages != null && installedPackages.size() >= 1) {
            for (int i = 0; i < installedPackages.size(); i++) {
                PackageInfo packageInfo = installedPackages.get(i);
                if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
                    return packageInfo.applicationInfo.icon;
                }
            }
        }
        return 0;
    }
}
