/*
 * Turns the library's cancel result into an SsjjFNListener callback: code 1 becomes 0, and every
 * other code becomes 1, always with empty params.
 */
package com.lanvelor.fnsdk.core.commonNotification;

import com.lanvelor.common.notification.lib.NotificationBack;
import com.lanvelor.common.notification.lib.NotificationParam;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * 标准核心库  消息推送
 */
class CancelNotificationCallback implements NotificationBack {

        final FNNotification notification;
        final SsjjFNListener listener;

        CancelNotificationCallback(final FNNotification receiver, final SsjjFNListener receiver2) {
            notification = receiver;
            listener = receiver2;
        }

        /**
         * Unlike the show and update callbacks, any code other than 1, including 0, is reported as
         * a failure.
         */
        @Override
        public void onBack(int code, String msg, NotificationParam params) {
            SsjjFNParams params2 = new SsjjFNParams();
            if(listener != null) {
                if (code == 1) {
                    listener.onCallback(0, msg, params2);
                } else {
                    listener.onCallback(1, msg, params2);
                }
            }

        }
}
