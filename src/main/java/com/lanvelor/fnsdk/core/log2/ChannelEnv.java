package com.lanvelor.fnsdk.core.log2;

/**
 * The environment every log line carries (ids from the manifest, device and app facts), filled at
 * SDK start and read by the log, crash and network parts (also by field name).
 */
public class ChannelEnv {
    public static String fnpid = "";
    public static String fnptag = "";
    public static String fngid = "";
    public static String fngtag = "";
    public static String fnPidUnion = "";
    public static String fnchannel = "";
    public static String pkg = "";
    public static String projectId = "";
    public static String buildTime = "";
    public static String appName = "";
    public static String appVer = "";
    public static String sdkVer = "";
    public static String osVer = "";
    public static String screen = "";
    public static String deviceName = "";
    public static String phoneBrand = "";
    public static String deviceId = "";
    public static String hwDeviceId = "";
    public static String initDeviceId = "";
    public static String oaid = "";
    public static String networkName = "";
    public static String operatorName = "";
    public static String rid = "";
    public static String cid = "";
    public static String oid = "";
    public static String aid = "";
    public static String ssrc = "";
    public static String skwid = "";
    public static String loginType = "";
    public static String mnqTag = "";
    public static String mnqTagUtil = "";
    public static String tlogGameTag = "";
    public static String tlogGamePlat = "";
}
