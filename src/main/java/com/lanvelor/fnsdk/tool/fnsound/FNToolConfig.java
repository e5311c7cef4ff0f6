package com.lanvelor.fnsdk.tool.fnsound;

public class FNToolConfig {

    public static String VERSION = "1.0.0";

    public static String fn_pluginTag = "fnsound";

    // 语音识别的 apiKey 与 secretKey
    public static String apiKey = "";
    public static String secretKey = "";

    // 申请权限前是否先弹出说明框
    public static boolean isShowPermissionExplainDialog = false;
}
