package com.lanvelor.fnsdk.core.util.permission;

import android.content.Context;

import com.lanvelor.fnsdk.core.util.SharePrefUtils;

/** What the privacy tip keeps across starts: whether it was answered, and the last init config. */
public class PermissionMgr {
    private static final String FILE = "fn_sp_permission";
    private static final PermissionMgr sInstance = new PermissionMgr();

    public static PermissionMgr getInstance() {
        return sInstance;
    }

    public boolean getHasShowPermissionDescribeDialog(Context context) {
        return "true".equals(SharePrefUtils.getStringParam(context, FILE, "has_show_describe", "false"));
    }

    public void setHasShowPermissionDescribe(Context context, boolean shown) {
        SharePrefUtils.setStringParam(context, FILE, "has_show_describe", String.valueOf(shown));
    }

    public String getInitCfgData(Context context) {
        return SharePrefUtils.getStringParam(context, FILE, "init_cfg_data", "");
    }

    public void setInitCfgData(Context context, String data) {
        SharePrefUtils.setStringParam(context, FILE, "init_cfg_data", data);
    }
}
