/*
 * Delivers the one-time reply to getNetworkState. Code 1 becomes 0 with networkState copied into
 * the params, code -1 becomes 1 with empty params, and any other code produces no callback.
 */
package com.lanvelor.fnsdk.core.commonNotification;

import com.lanvelor.common.notification.lib.NotificationBack;
import com.lanvelor.common.notification.lib.NotificationParam;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * 标准核心库  消息推送
 */
class NetworkStateCallback implements NotificationBack {

        final FNNotification notification;
        final SsjjFNListener listener;

        NetworkStateCallback(final FNNotification receiver, final SsjjFNListener receiver2) {
            notification = receiver;
            listener = receiver2;
        }

        @Override
        public void onBack(int code, String msg, NotificationParam params) {
            // A null listener gets no reply, and the library result is dropped.
            if(listener != null) {
                SsjjFNParams p = new SsjjFNParams();
                if (code == 1) {
                    p.put("networkState", params.get("networkState"));
                    listener.onCallback(0, msg, p);
                } else if (code == -1) {
                    listener.onCallback(1, msg, p);
                }
            }
        }
}
