package com.lanvelor.fnsdk.core;

import android.content.Context;

/**
 * Switches shipped in the app's resources (string "true"/"false"): "fn_need_init_continue_no_net",
 * "fn_no_fit_xiaomi_share".
 */
public class EnvConfigRes {
    public static boolean needInitContinueNoNet = false;
    public static boolean noFitXiaomiShare = false;

    public static void init(Context context) {
        needInitContinueNoNet = flag(context, "fn_need_init_continue_no_net", needInitContinueNoNet);
        noFitXiaomiShare = flag(context, "fn_no_fit_xiaomi_share", noFitXiaomiShare);
    }

    private static boolean flag(Context context, String name, boolean def) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? def : Boolean.parseBoolean(context.getString(id).trim());
    }
}
