/*
 * Builds SsjjFNParams for download progress notifications, hands them to FNNotification, and
 * spaces out repeated calls for each notification id. Both show and cancel record a time in a
 * shared map. A show for an id touched less than 500 ms earlier first sleeps the calling thread
 * for the rest of that interval.
 */
package com.lanvelor.fnsdk.core.download;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.commonNotification.FNNotification;

import java.util.HashMap;
import java.util.Map;

public class FNDownloadNotificationUtils {
    /**
     * Time in milliseconds of the last show or cancel for each notification id.
     */
    private static Map<Integer, Long> lastNotifyTime = new HashMap<Integer, Long>();

    static void cancelNotification2(int aid) {
        SsjjFNParams params = new SsjjFNParams();
        params.put("id", "" + aid);
        // Recording the cancel time makes a show that follows within 500 ms wait as well.
        lastNotifyTime.put(aid, System.currentTimeMillis());
        FNNotification.getInstance().cancelNotification(params, new NotificationCancelListener());
    }

    static void showDownloadNotification(int id, String title, String msg, int progress, String icon) {
        // Uses the "openApp" click action and allows tap-to-cancel.
        showDownloadNotificationWithAction(id, title, msg, progress, icon, "openApp",true);
    }

    static void showDownloadNotificationWithAction(int id, String title, String msg, int progress, String icon, String action, boolean canClickCancel) {
        SsjjFNParams params = new SsjjFNParams();
        params.put("id", "" + id);
        params.put("type", "下载");
        params.put("contentText", msg);
        params.put("contentTitle", title);
        params.put("canClickCancel", canClickCancel + "");
        params.put("isSingle", "true");
        params.put("canSwipeCancel", "false");

        params.put("largeIcon", icon);
        params.put("progress", "" + progress);
        params.put("progressBarStyle", "0");
        params.put("clickEventType", action);

        // keep at least 500 ms between two notifications with the same id
        final long interval = 500;
        if (lastNotifyTime.get(id) != null) {
            // Example: a last touch at 10,000 ms and a current time of 10,200 ms gives 500 - 200 =
            // 300 ms of sleep; at 10,600 ms the diff is -100, so there is no wait.
            long diff = interval - (System.currentTimeMillis() - lastNotifyTime.get(id));
            if (diff > 0) {
                try {
                    Thread.sleep(diff);
                } catch (Throwable e) {

                }
            }
        }
        lastNotifyTime.put(id, System.currentTimeMillis());
        FNNotification.getInstance().showNotification(params, new NotificationShowListener());
    }


}
