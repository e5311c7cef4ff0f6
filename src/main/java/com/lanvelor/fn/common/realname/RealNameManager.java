package com.lanvelor.fn.common.realname;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lanvelor.fn.common.realname.core.config.RealNameConfig;

/**
 * Where the real-name module's switches are read.
 */
public class RealNameManager {
    private static final RealNameManager instance = new RealNameManager();

    public static RealNameManager getInstance() {
        return instance;
    }

    /**
     * 1 实名可选（可稍后再说）；其他 实名必填. Set by the app's meta-data "com.lanvelor.fn.realname.type".
     */
    public int getType() {
        Context context = com.lanvelor.fnsdk.platform.FNApplication.getAppContext();
        return context == null ? 0 : metaData(context).getInt("com.lanvelor.fn.realname.type", 0);
    }

    /**
     * A build for the licensing review ("版署版"), as the app's meta-data
     * "com.lanvelor.fn.realname.banshu" says.
     */
    public boolean isBanShuVer(Context context) {
        return metaData(context).getBoolean("com.lanvelor.fn.realname.banshu", false);
    }

    private static android.os.Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (Throwable ignored) {
        }
        return new android.os.Bundle();
    }

    public boolean isShowAwardTips() {
        return RealNameConfig.getInstance().getConfig().awardConfig.show == 1;
    }
}
