package com.lanvelor.fnsdk.core.share.sysShare;

import android.app.Activity;

import com.lanvelor.fnsdk.core.DownUtil;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;

/** The shared file was downloaded: share the local copy; a failed download fails the share. */
class ShareDownloadListener implements DownUtil.DownloadListener {
    final FNSysShareImpl impl;
    final FNShareItem item;
    final Activity activity;
    final String shareChannel;
    final FNShareListener listener;
    final String url;

    ShareDownloadListener(FNSysShareImpl impl, FNShareItem item, Activity activity, String shareChannel,
                          FNShareListener listener, String url) {
        this.impl = impl;
        this.item = item;
        this.activity = activity;
        this.shareChannel = shareChannel;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onSucceed(String path) {
        if (url.equals(item.videoPath)) {
            item.videoPath = path;
        } else {
            item.imagePath = path;
        }
        impl.launchSystemChooser(activity, shareChannel, item, listener);
    }

    @Override
    public void onFailed(String msg) {
        if (listener != null) {
            listener.onFail(item, "download failed: " + msg);
        }
    }
}
