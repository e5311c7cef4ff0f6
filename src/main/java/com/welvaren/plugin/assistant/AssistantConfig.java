/*
 * Holds two static settings filled by loadConfig: department from manifest meta-data, defaulting
 * to "hw1", and showBbsWhenClick from a string resource, left false if that lookup throws.
 */
package com.welvaren.plugin.assistant;

import android.content.Context;

import com.welvaren.utils.Ut;

public class AssistantConfig {
    public static String department;
    public static boolean showBbsWhenClick = false;

    public static void loadConfig(Context context) {
        department = Ut.getMetaDataString(context, "com.welvaren.department", "hw1");
        try {
            showBbsWhenClick = Boolean.parseBoolean(Ut.getResString(context, "show_bbs_when_click_assi"));
        } catch (Exception ignored) {}
    }
}
