/*
 * Builds and posts notifications whose tap sends a broadcast to PushReceiver. Both show methods
 * fill an explicit intent with the action "welvaren_hw_push_notification_clicked", the message id,
 * the operation ("open_app" or "open_url") and the package name, and the URL variant also adds the
 * URL. Both then delegate to showNotification, which wraps the intent in a broadcast
 * PendingIntent, ensures the channel exists on Android 8 and later, and posts the notification.
 * State is shared through the lazily created singleton and the static id counter.
 */
package com.welvaren.hw.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationHelper {
    private static NotificationHelper instance=null;
    /**
     * The second null check inside the lock matters when two threads both pass the first check:
     * only one of them creates the instance.
     */
    public static NotificationHelper getInstance(){
        if(instance==null){
            synchronized (NotificationHelper.class){
                if(instance==null){
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Supplies the id for each posted notification and then advances, so notifications get 1, 2, 3
     * in turn and do not replace one another. It is independent of messageId.
     */
    public static int notificationId = 1;

    private static final String PUSH_CHANNEL_ID = "welvaren_hw_push";

    public void showOpenAppNotification(Context context, String messageId, int icon, String title, String text, String packageName) {
        Intent intent = new Intent();
        intent.setClass(context,PushReceiver.class);
        intent.setAction("welvaren_hw_push_notification_clicked");
        intent.putExtra("msgId",messageId);
        intent.putExtra("trigger_operation","open_app");
        intent.putExtra("package_name",packageName);
        showNotification(context, messageId,icon,title,text, intent);
    }

    public void showOpenUrlNotification(final Context context,String messageId, int icon, String title, String text, String url, String packageName) {
        Intent intent = new Intent();
        intent.setClass(context,PushReceiver.class);
        intent.setAction("welvaren_hw_push_notification_clicked");
        intent.putExtra("msgId",messageId);
        intent.putExtra("trigger_operation","open_url");
        intent.putExtra("package_name",packageName);
        intent.putExtra("url",url);
        showNotification(context, messageId,icon,title,text, intent);
    }

    public void showNotification(final Context context, String messageId, int icon, String title, String text, Intent intent) {
        // messageId must parse as a decimal int, or Integer.parseInt throws NumberFormatException.
        // The parsed value becomes the request code, so "42" gives code 42, and messages with
        // different ids keep separate PendingIntents even though their action and target are the
        // same. FLAG_ONE_SHOT allows each PendingIntent to be sent only once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(messageId), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The Builder posts to the push channel, created below on Android 8 and later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, PUSH_CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8 (O), so on older versions the builder's
        // channel id is not used to create anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(PUSH_CHANNEL_ID, "Push messages", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // Post-increment: the current counter value is used as this notification's id, and the
        // next notification gets the following one.
        notificationManager.notify(notificationId++, notificationBuilder.build());
    }
}
