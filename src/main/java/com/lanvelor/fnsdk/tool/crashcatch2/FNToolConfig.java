/*
 * Static, mutable settings read across the plugin: crash dialog, test-mode log location, whether
 * crash logs skip immediate upload, and launch reporting.
 */
package com.lanvelor.fnsdk.tool.crashcatch2;

public class FNToolConfig {

    /**
     * 命名规则date: yyyyMMdd
     * xxhx:基础版本 -- 修复bug -- 加功能
     */
    public static String VERSION = "1.8.12-20250107";

    // 联调用插件id
    public static String fn_pluginId = "203";

    public static String fn_pluginTag = "crashcatch2";

    /**
     * Passed to setCrashDialog when crash capture is initialized.
     */
    public static boolean shouldShowDialog = true;

    // 客服页用
    public static String kefuUrl = "www.xxx.com";

    // 崩溃日志上传Url
    public static String uploadUrl = "aHR0cHM6Ly9hcGljcmFzaC5qb3lhZ2VnYW1lcy5jb20vYXBpL2NyYXNo";

    // 是否是测试环境
    public static boolean isTest = false;

    // 日志是否加密
    public static boolean encrypt = true;

    // 是否上报启动信息
    public static boolean needLaunchLog = true;

}
