/*
 * Sends notification events to every listener in notificationListeners. Only code 1 is forwarded,
 * as code 0 with an empty message and the id, title, text and eventType copied. Other codes reach
 * no listener.
 */
package com.lanvelor.fnsdk.core.commonNotification;

import com.lanvelor.common.notification.lib.NotificationBack;
import com.lanvelor.common.notification.lib.NotificationParam;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * 标准核心库  消息推送
 */
class NotificationStateCallback implements NotificationBack {

        final FNNotification notification;

        NotificationStateCallback(final FNNotification receiver) {
            notification = receiver;
        }

        @Override
        public void onBack(int code, String msg, NotificationParam params) {
            // A new params object is built for each listener, so a listener that changes its
            // params does not affect the others.
            for(SsjjFNListener listener : notification.notificationListeners) {
                if(listener != null) {
                    if (code == 1) {
                        SsjjFNParams p = new SsjjFNParams();
                        p.put("id", params.get("id"));
                        p.put("contentTitle", params.get("contentTitle"));
                        p.put("contentText", params.get("contentText"));
                        p.put("eventType", params.get("eventType"));
                        listener.onCallback(0, "", p);
                    }
                }
            }
        }
}
