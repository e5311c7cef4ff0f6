/*
 * Turns loosely keyed NotificationParam values into SsjjNotification objects, and those into
 * platform Notification objects. buildSsjjNotification reads each setting, resolves the large icon
 * and creates two broadcast PendingIntents, one for content and one for delete, which carry the
 * title, text, click-event fields and id. updateSsjjNotification does the same, but any setting
 * not given falls back to an existing SsjjNotification's value. buildNotification then maps an
 * SsjjNotification onto Notification.Builder. The static requestCounter is shared by every
 * PendingIntent built here, and each public method returns null instead of throwing when something
 * fails.
 */
package com.lanvelor.common.notification.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.common.notification.lib.NotificationBack;
import com.lanvelor.common.notification.lib.NotificationParam;
import com.lanvelor.common.notification.lib.SsjjNotification;

public class NotificationFactory {
    /**
     * Request code for the next PendingIntent, incremented after each use. Android treats
     * PendingIntents with the same action and request code as the same one, so under
     * FLAG_UPDATE_CURRENT a reused code would overwrite the extras of an earlier notification's
     * intent. Each build or update call uses up two codes.
     */
    private static int requestCounter = 0;

    /**
     * Builds a broadcast PendingIntent for the given action. The extras carry the title, text,
     * click-event type and value, the app's package name and the notification id. Returns null if
     * any step throws.
     */
    private static PendingIntent buildPendingIntent(NotificationParam param, String title, String content, Context context, String action) {
        int id = param.get("id", 0);
        // Keeps negative ids out of the extras: an id of -3 is sent as 0.
        id = id < 0 ? 0 : id;
        String clickEventType = param.get("clickEventType");
        String clickEventValue = param.get("clickEventValue");

        try {
            Intent intent = new Intent(action);
            intent.putExtra("clickEventType", clickEventType);
            intent.putExtra("clickEventValue", clickEventValue);
            intent.putExtra("contentTitle", title);
            intent.putExtra("contentText", content);
            try {
                // A failed package lookup is ignored; the intent is still built, just without the
                // packageName extra.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                intent.putExtra("packageName", packageInfo.packageName);
            } catch (Throwable e) {

            }

            intent.putExtra("id", id);

            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT
            // alone.
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // Post-increment: the first call uses request code 0, the next one 1, and so on.
            return PendingIntent.getBroadcast(context, requestCounter++, intent, flags);
        } catch (Throwable e) {

        }

        return null;
    }

    /**
     * 获取应用图标
     */
    private static Bitmap getAppIcon(Context context) {
        // Returns the launcher icon as a Bitmap, or null when the context is null or the lookup
        // fails. The cast needs a BitmapDrawable; an icon of another Drawable type, such as an
        // adaptive icon, makes it throw, which is printed and leaves null.
        Bitmap appIcon = null;
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                PackageManager packageManager = context.getPackageManager();
                Drawable applicationIcon = packageManager.getApplicationInfo(packageInfo.packageName, 0).loadIcon(packageManager);
                appIcon = ((BitmapDrawable) applicationIcon).getBitmap();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return appIcon;
    }

    /**
     * 加载图标
     */
    private static Bitmap loadLargeIcon(String largeIcon, Context context) {
        // Tries each LargeIconUtil source in order (URL, assets, storage, resources) and returns
        // the first non-null bitmap. An empty path, or one that no source resolves, falls back to
        // the app icon, which may itself be null.
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(largeIcon)) {
            // url
            bitmap = LargeIconUtil.getBitmapByUrl(largeIcon,context);
            if (bitmap != null) return bitmap;
            // assets
            bitmap = LargeIconUtil.getBitmapByAssets(largeIcon,context);
            if (bitmap != null) return bitmap;
            // 本地存储
            bitmap = LargeIconUtil.getBitmapByStorage(largeIcon,context);
            if (bitmap != null) return bitmap;
            // res
            bitmap = LargeIconUtil.getBitmapByRes(largeIcon,context);
            if (bitmap != null) return bitmap;
        }

        bitmap = getAppIcon(context);
        return bitmap;
    }

    //获取应用图标
    private static int getAppIconResId(Context context) {
        // Resource id of the app icon, used as the small icon; stays 0 if the context is null or
        // the lookup fails.
        int iconResId = 0;
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageInfo.packageName, 0);
                iconResId = applicationInfo.icon;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return iconResId;
    }

    /**
     * 构建通知
     */
    public static Notification buildNotification(SsjjNotification notification, Context context) {
        try {
            // Copies each SsjjNotification setting onto Notification.Builder. Ongoing is set to
            // the inverse of isCanSwipeCancel, so a notification that can't be swiped away is
            // marked ongoing. Any exception is printed and null is returned.
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(notification.getSmallIcon())
                    .setContentText(notification.getContentText())
                    .setContentTitle(notification.getContentTitle())
                    .setAutoCancel(notification.isCanClickCancel())
                    .setOnlyAlertOnce(notification.isSingle())
                    .setOngoing(!notification.isCanSwipeCancel());

            if (notification.getLargeIcon() != null) {
                builder.setLargeIcon(notification.getLargeIcon());
            }

            // Channels exist only from API 26, so older versions skip the channel id. An error
            // while setting it is ignored so the rest still builds.
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    builder.setChannelId(notification.getNotificationTypeId());
                }
            } catch (Throwable e1) {

            }

            // Style "1", in any case, means an indeterminate bar. Style "1" gives setProgress(0,
            // 0, true), an animated bar. Any other style with progress 40 gives setProgress(100,
            // 40, false), and with progress -1 it gives setProgress(0, 0, false), which shows no
            // bar. A null style throws here, so the whole build returns null.
            boolean progressDeterminate = !notification.getProgressBarStyle().equalsIgnoreCase("1");
            if (progressDeterminate && notification.getProgress() != -1) {
                builder.setProgress(100, notification.getProgress(), !progressDeterminate);
            } else {
                builder.setProgress(0, 0, !progressDeterminate);
            }

            // A null intent, left by a failed buildPendingIntent, is simply not set.
            if (notification.getContentIntent() != null) {
                builder.setContentIntent(notification.getContentIntent());
            }

            if (notification.getDeleteIntent() != null) {
                builder.setDeleteIntent(notification.getDeleteIntent());
            }

            return builder.build();

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public static SsjjNotification buildSsjjNotification(String notificationTypeId, NotificationParam param, Context context, NotificationBack back) {
        // A null param gives null; any later exception is printed and also gives null.
        if (param == null) return null;

        try {
            String largeIconPath = param.get("largeIcon", "");
            // The icon is loaded before the "unwanted" check, so the loaders still run on that
            // value. The check then drops the result and the notification gets no large icon.
            Bitmap largeIcon = loadLargeIcon(largeIconPath, context);

            if ("unwanted".equalsIgnoreCase(param.get("largeIcon"))) {
                largeIcon = null;
            }
            String contentText = param.get("contentText", "");
            String contentTitle = param.get("contentTitle", "");

            int progress = param.get("progress", -1);
            // Only 0 to 100 is kept. For example, 150 or -5 becomes -1, which buildNotification
            // treats as no determinate bar.
            progress = (progress >= 0 && progress <= 100) ? progress : -1;
            String progressBarStyle = param.get("progressBarStyle", "0");

            boolean canClickCancel = param.get("canClickCancel", true);
            boolean isSingle = param.get("isSingle", true);
            boolean canSwipeCancel = param.get("canSwipeCancel", true);

            // Two separate PendingIntents with distinct request codes; they carry the same extras
            // and differ only in action.
            PendingIntent contentIntent = buildPendingIntent(param, contentTitle, contentText, context, "com.lanvelor.contentIntent");
            PendingIntent deleteIntent = buildPendingIntent(param, contentTitle, contentText, context, "com.lanvelor.deleteIntent");

            // The type id becomes the channel id when buildNotification runs on API 26 or later.
            return new SsjjNotification().Builder()
                    .setContentText(contentText)
                    .setContentTitle(contentTitle)
                    .setSmallIcon(getAppIconResId(context))
                    .setLargeIcon(largeIcon)
                    .setOngoing(canSwipeCancel)
                    .setAutoCancel(canClickCancel)
                    .setOnlyAlertOnce(isSingle)
                    .setProgress(progress)
                    .setProgressBarStyle(progressBarStyle)
                    .setNotificationTypeId(notificationTypeId)
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(deleteIntent)
                    .build();

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public static SsjjNotification updateSsjjNotification(SsjjNotification notification, NotificationParam param, Context context, NotificationBack back) {
        // Returns a new SsjjNotification and leaves the one passed in unchanged. Each setting
        // comes from param when given, and otherwise from the existing notification. A null
        // notification throws on the fallback reads, which is caught and gives null.
        if (param == null) return null;

        try {
            String largeIconPath = param.get("largeIcon", "");
            // An empty path keeps the old large icon, and a non-empty one loads a new icon.
            // "unwanted" clears it.
            Bitmap largeIcon = TextUtils.isEmpty(largeIconPath) ? notification.getLargeIcon() : loadLargeIcon(largeIconPath, context);
            if ("unwanted".equalsIgnoreCase(param.get("largeIcon"))) {
                largeIcon = null;
            }
            String contentText = param.get("contentText");
            // A null value keeps the old text, while an empty string replaces it.
            contentText = (contentText == null) ? notification.getContentText() : contentText;
            String contentTitle = param.get("contentTitle");
            contentTitle = (contentTitle == null) ? notification.getContentTitle() : contentTitle;


            int progress = param.get("progress", notification.getProgress());
            // The old progress is range-checked again, so a stored -1 stays -1.
            progress = (progress >= 0 && progress <= 100) ? progress : -1;
            String progressBarStyle = param.get("progressBarStyle", notification.getProgressBarStyle());

            boolean canClickCancel = param.get("canClickCancel", notification.isCanClickCancel());
            boolean isSingle = param.get("isSingle", notification.isSingle());
            boolean canSwipeCancel = param.get("canSwipeCancel", notification.isCanSwipeCancel());

            // Every update builds new PendingIntents with two fresh request codes, using the title
            // and text that may have been inherited.
            PendingIntent contentIntent = buildPendingIntent(param, contentTitle, contentText, context, "com.lanvelor.contentIntent");
            PendingIntent deleteIntent = buildPendingIntent(param, contentTitle, contentText, context, "com.lanvelor.deleteIntent");

            return new SsjjNotification().Builder()
                    .setContentText(contentText)
                    .setContentTitle(contentTitle)
                    .setSmallIcon(getAppIconResId(context))
                    .setLargeIcon(largeIcon)
                    .setOngoing(canSwipeCancel)
                    .setAutoCancel(canClickCancel)
                    .setOnlyAlertOnce(isSingle)
                    .setProgress(progress)
                    .setProgressBarStyle(progressBarStyle)
                    .setNotificationTypeId(notification.getNotificationTypeId())
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(deleteIntent)
                    .build();

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }
}
