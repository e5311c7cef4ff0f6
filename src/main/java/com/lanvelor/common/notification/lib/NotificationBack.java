package com.lanvelor.common.notification.lib;

/**
 * Answer of a notification or network call: code 1 done, -1 failed.
 */
public interface NotificationBack {
    void onBack(int code, String msg, NotificationParam param);
}
