package com.lanvelor.fnsdk.core.download;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * Restarts a download paused in the normal way once the network returns.
 */
class NetworkRetryListener implements SsjjFNListener {
    final FNDownload.DownloadTask state;

    final FNDownload download;

    NetworkRetryListener(FNDownload.DownloadTask state, FNDownload download) {
        this.state = state;
        this.download = download;
    }

    @Override
    public void onCallback(int type, String msg, SsjjFNParams data) {
        if (data != null) {
            // Throws if "networkState" is missing from the data.
            String state = data.get("networkState");
            // "-1" means the network is unavailable; nothing to do then
            if (state.equalsIgnoreCase("-1")) {
                return;
            }
            // Only a cancelled task whose download is in state 2 with normalPauseFlag set is
            // restarted.
            if (this.state.cancelled == true
                    && this.download.downloadState == 2
                    && this.download.normalPauseFlag) {
                this.download.startDownload(this.download.params);
            }
        }
    }

}
