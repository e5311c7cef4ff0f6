/*
 * Logs the message when FNNotification reports that removing a notification failed (type 1); every
 * other callback type is ignored.
 */
package com.lanvelor.fnsdk.core.download;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class NotificationCancelListener implements SsjjFNListener {

    @Override
    public void onCallback(int type, String msg, SsjjFNParams data) {
        switch (type) {
            case 1:
                LogUtil.i("remove notification failed! msg: " + msg);
                break;
        }
    }

}
