package com.lanvelor.fnsdk.lang;

import com.lanvelor.fnsdk.core.LogUtil;

/**
 * The SDK's service addresses.
 */
public class SsjjFNLang {
    public static String URL_INIT_CFG = "https://fnsdk.example/hegui/initcfg";
    public static String URL_POP_STAT = "https://fnsdk.example/hegui/popstat";
    public static String URL_ORDER = "https://fnsdk.example/pay/order";
    public static String URL_LOG = "https://fnlog.example/log/event";
    public static String LOG_TLOG_URL = "https://fnlog.example/tlog/event";

    /** Logs the addresses in use once at start. */
    public static void checkNeedHideUrl() {
        LogUtil.i("fn urls: " + URL_INIT_CFG + " " + URL_LOG + " " + LOG_TLOG_URL);
    }
}
