/*
 * Reports the result of showNotification to a single listener: code -1 becomes 1 and code 1
 * becomes 0. Other codes produce no callback, and the params are always empty.
 */
package com.lanvelor.fnsdk.core.commonNotification;

import com.lanvelor.common.notification.lib.NotificationBack;
import com.lanvelor.common.notification.lib.NotificationParam;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * 标准核心库  消息推送
 */
class ShowNotificationCallback implements NotificationBack {

        final FNNotification notification;
        final SsjjFNListener listener;

        ShowNotificationCallback(final FNNotification receiver, final SsjjFNListener receiver2) {
            notification = receiver;
            listener = receiver2;
        }

        @Override
        public void onBack(int code, String msg, NotificationParam params) {
            SsjjFNParams params2 = new SsjjFNParams();
            if(listener != null) {
                if (code == -1) {
                    listener.onCallback(1, msg, params2);
                } else if (code == 1) {
                    listener.onCallback(0, msg, params2);
                }
            }
        }
}
