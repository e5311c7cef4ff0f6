package com.lanvelor.fnsdk.core;

import android.content.Context;

/**
 * Checks the game package against what the SDK needs (permissions, activities, providers, the
 * platform adapter) and logs every gap found.
 */
class SdkCheckTask implements Runnable {
    final Context context;

    SdkCheckTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        StringBuilder msg = new StringBuilder();
        CheckSdkConfig.checkMissingPermissions(context, CheckSdkConfig.permissions, msg);
        CheckSdkConfig.checkMissingActivities(context, CheckSdkConfig.activities, msg);
        CheckSdkConfig.checkMissingProviders(context, CheckSdkConfig.providers, msg);
        if (!CheckSdkConfig.hasPlatformAdapter()) {
            msg.append("游戏包缺少渠道类\n");
        }
        if (msg.length() > 0) {
            LogUtil.e("sdk check:\n" + msg);
        } else {
            LogUtil.i("sdk check: ok");
        }
    }
}
