/*
 * Resumes a download when its notification is clicked, by finding the FNDownload stored under the
 * clicked notification's id in the manager's map.
 */
package com.lanvelor.fnsdk.core.download;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class NotificationClickListener implements SsjjFNListener {
    final FNDownloadManager manager;

    NotificationClickListener(FNDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCallback(int type, String msg, SsjjFNParams data) {
        String id, clickFrom;
        if (type == 0) {
            id = data.get("id");
            clickFrom = data.get("eventType");
            // Acts only on a type 0 callback whose eventType is "1" (in any case) and whose id is
            // non-empty; an id with no stored download is ignored.
            if ("1".equalsIgnoreCase(clickFrom) && !TextUtils.isEmpty(id)) {
                FNDownload downloader = manager.downloads.get(id);
                if (downloader != null) {
                    downloader.resumeIfWifiAvailable();
                }
            }
        }
    }

}
