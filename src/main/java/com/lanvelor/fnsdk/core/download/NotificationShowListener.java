/*
 * Logs the outcome of an FNNotification show request: type 0 as success and type 1 as failure with
 * its message; other types produce no log output.
 */
package com.lanvelor.fnsdk.core.download;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class NotificationShowListener implements SsjjFNListener {
    @Override
    public void onCallback(int type, String msg, SsjjFNParams data) {
        switch (type) {
            case 0:
                LogUtil.i("show notification success!");
                break;
            case 1:
                LogUtil.i("show notification failed! msg: " + msg);
                break;
        }
    }

}
