/*
 * Registers a high-importance notification channel on Android 8.0 (API 26) and later, reading its
 * id and name from two Firebase messaging meta-data keys through Ut. On older versions it does
 * nothing, and callers get no result or error signal.
 */
package com.welvaren.utils.common.compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.welvaren.utils.Ut;

public class NotificationHelper {
    public static void createDefaultChannel(Context context) {
        // Any error thrown while building or registering the channel is caught below and only
        // printed, never rethrown.
        try {
            //安卓8.0以上需要创建通知渠道
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //这里的渠道id 和名字需要动态获取
                String channelId = Ut.getMetaDataString(context, "com.google.firebase.messaging.default_notification_channel_id");
                String channelName = Ut.getMetaDataString(context, "com.google.firebase.messaging.default_notification_channel_name");
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
