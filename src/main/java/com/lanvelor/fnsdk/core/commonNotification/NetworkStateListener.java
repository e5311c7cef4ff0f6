/*
 * Sends each network change to every listener registered through initNetworkStateListener. It uses
 * the same mapping as NetworkStateCallback: code 1 becomes 0 with networkState copied, code -1
 * becomes 1, and other codes are ignored.
 */
package com.lanvelor.fnsdk.core.commonNotification;

import com.lanvelor.common.notification.lib.NotificationBack;
import com.lanvelor.common.notification.lib.NotificationParam;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * 标准核心库  消息推送
 */
class NetworkStateListener implements NotificationBack {

        final FNNotification notification;

        NetworkStateListener(final FNNotification receiver) {
            notification = receiver;
        }

        @Override
        public void onBack(int code, String msg, NotificationParam params) {
            // Loops over the live list, so registering a listener from inside a callback would
            // throw ConcurrentModificationException; null entries are skipped.
            for(SsjjFNListener listener : notification.networkListeners) {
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
}
