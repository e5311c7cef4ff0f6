package com.lanvelor.fnsdk.tool.voice;

public class FNToolConfig {

    public static String VERSION = "1.0";

    public static String fn_pluginTag = "voice";

    // 游戏标识，不为空时拼在上传与下载路径前
    public static String gameTag = "";

    // 不为空时代替 FNConfig.fn_gameId
    public static String gameId = "";

    // 上传与下载校验用的密钥
    public static String oauthKey = "";

    // 不为空时代替默认的上传与下载地址
    public static String uploadUrl = "";
    public static String downloadUrl = "";

    // 申请权限前是否先弹出说明框
    public static boolean isShowPermissionExplainDialog = false;
}
