package com.lanvelor.common.notification.lib;

import android.app.PendingIntent;
import android.graphics.Bitmap;

/**
 * What one notification shows, kept so that it can be rebuilt on update; made by its Builder.
 */
public class SsjjNotification {
    private String contentText;
    private String contentTitle;
    private int smallIcon;
    private Bitmap largeIcon;
    private boolean canSwipeCancel;
    private boolean canClickCancel;
    private boolean single;
    private int progress = -1;
    private String progressBarStyle = "0";
    private String notificationTypeId;
    private PendingIntent contentIntent;
    private PendingIntent deleteIntent;
    private long createTime;

    public Builder Builder() {
        return new Builder();
    }

    public class Builder {
        public Builder setContentText(String text) {
            contentText = text;
            return this;
        }

        public Builder setContentTitle(String title) {
            contentTitle = title;
            return this;
        }

        public Builder setSmallIcon(int icon) {
            smallIcon = icon;
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            largeIcon = icon;
            return this;
        }

        /**
         * Takes whether the user may swipe the notification away.
         */
        public Builder setOngoing(boolean swipeCancel) {
            canSwipeCancel = swipeCancel;
            return this;
        }

        public Builder setAutoCancel(boolean clickCancel) {
            canClickCancel = clickCancel;
            return this;
        }

        public Builder setOnlyAlertOnce(boolean onlyOnce) {
            single = onlyOnce;
            return this;
        }

        public Builder setProgress(int value) {
            progress = value;
            return this;
        }

        public Builder setProgressBarStyle(String style) {
            progressBarStyle = style;
            return this;
        }

        public Builder setNotificationTypeId(String typeId) {
            notificationTypeId = typeId;
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            contentIntent = intent;
            return this;
        }

        public Builder setDeleteIntent(PendingIntent intent) {
            deleteIntent = intent;
            return this;
        }

        public SsjjNotification build() {
            createTime = System.currentTimeMillis();
            return SsjjNotification.this;
        }
    }

    public String getContentText() {
        return contentText;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public Bitmap getLargeIcon() {
        return largeIcon;
    }

    public boolean isCanSwipeCancel() {
        return canSwipeCancel;
    }

    public boolean isCanClickCancel() {
        return canClickCancel;
    }

    public boolean isSingle() {
        return single;
    }

    public int getProgress() {
        return progress;
    }

    public String getProgressBarStyle() {
        return progressBarStyle;
    }

    public String getNotificationTypeId() {
        return notificationTypeId;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    public PendingIntent getDeleteIntent() {
        return deleteIntent;
    }

    public long getCreateTime() {
        return createTime;
    }
}
