package com.lanvelor.fnsdk.platform;

/** The ids the platform adapter runs with, set when it is created. */
public class FNConfig {
    public static String fn_gameId = "";
    public static String fn_platformId = "";
    public static String fn_platformTag = "";
}
