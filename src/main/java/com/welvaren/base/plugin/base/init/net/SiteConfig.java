/*
 * Builds the site URLs and host names from the configured domain, choosing demo or live values,
 * then starts BGP. init(Context) switches to demo when a debug file exists on external storage,
 * then calls init(Context, boolean). That method fills the static fields in a fixed order: main
 * and YD hosts first, because the web URLs are built from them. Next come a platform config class
 * loaded by reflection, the BGP hosts and ApiEndpoints, and last BgpManager.init, which reads
 * these fields. Other classes read the public static fields, which stay null until init has run.
 */
package com.welvaren.base.plugin.base.init.net;

import android.content.Context;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.file.FileUtils2;

import java.io.File;

/**
 * 网址配置信息
 */
public class SiteConfig {
    /**
     * 是否demo模式
     */
    private static boolean sIsDemoMode = false;
    /**
     * 存储卡上是否存在调试文件
     * true: 存在, 则切换到demo模式
     * false: 不存在 default: 外网模式
     */
    private static boolean sHasDebugFile = false;

    /**
     * sApiSite
     */
    public static String sApiSite;

    /**
     * PSGW
     */
    public static String sPsgwSite;

    /**
     * 移动website
     */
    public static String sMobileSite;
    /**
     * VIP充值中心
     */
    public static String sWebVipCenterSite;
    /**
     * 充值website
     */
    public static String sWebRechargeWebsite;
    /**
     * 协议website
     */
    public static String sProtocolSite;

    /**
     * 回调website
     */
    public static String sRedireceSite;

    /**
     * dcs网址
     */
    public static String sDcsSite;

    // ----------------------------------------------------------------------------
    /**
     * 是否使用BGP(默认true)
     */
    public static boolean sIsUseBgp = true;
    
    /**
     * main host
     */
    public static String sMainApiSiteHost;

    /**
     * bgp routeSite 1
     */
    public static String sBgpRouteSite1;
    /**
     * bgp routeSite 2
     */
    public static String sBgpRouteSite2;
    /**
     * bgp routeSite 3
     */
    public static String sBgpRouteSite3;

    /**
     * Set by initBgpHosts; BgpManager registers it as the backup host for sMainApiSiteHost.
     */
    public static String sBgpHost;
    /**
     * sYDSiteHost and sYDBgpHost are both set by initYdHosts.
     */
    public static String sYDSiteHost;
    public static String sYDBgpHost;
    /**
     * Set by initMainHosts; sPsgwSiteBgpHost is set only in the live branch, so in demo mode it
     * keeps any earlier value, null on a first run.
     */
    public static String sPsgwSiteHost;
    public static String sPsgwSiteBgpHost;

    public static void init(Context ctx) {
        // The file name is stored Base64-encoded; only the file's presence is checked, and its
        // contents are not read.
        String path2 = Ut.getExStorageRootPath(ctx) + File.separator
                + Ut.decodeBase64ToString("c3Nqal9uZXRfZGVidWcuanBn");
        sHasDebugFile = FileUtils2.isFileExists(path2);
        // Passes the stored mode, so once demo mode has been set, later calls to this overload
        // keep it.
        init(ctx, sIsDemoMode);
    }

    public static void init(Context context, boolean isDemo) {
        // The debug file overrides the caller, so demo mode cannot be turned off while the file
        // exists.
        if (sHasDebugFile) {
            isDemo = true;
        }
        sIsDemoMode = isDemo;

        // Any exception is logged and the remaining steps are skipped, so later fields and BGP may
        // stay unset.
        try {
            // 设置网址, from local config
            initSites(context, isDemo);
            // 初始化路由地址
            initRouteConfig();
            // 纯净模式下不使用bgp
            if (WelvarenLocalConfig.sIsUsePureMode) {
                // Must come before BgpManager.init, which returns at once when this flag is false.
                sIsUseBgp = false;
            }

            BgpManager.init(context);
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    /**
     * Init all sites
     */
    private static void initSites(Context context, boolean isDemo) {

        // 设置平台接口网站地址
        initMainHosts(isDemo);

        // 设置其它网站地址
        initWebSites(context, isDemo);

        // 通过反射加载平台网络配置
        initPlatNetConfig(context, isDemo);



        // 设置BGP网站地址
        initBgpHosts(isDemo);
    }

    /**
     * 设置常用平台接口网站地址
     */
    private static void initMainHosts(boolean isDemo) {

        // The demo branch sets only the main API and PSGW hosts; each is a fixed prefix joined to
        // the configured domain.
        if (isDemo) {
            sMainApiSiteHost = Ut.decodeBase64ToString("YXBpLWRlbW8u") + WelvarenLocalConfig.sDomainName;
            sPsgwSiteHost = Ut.decodeBase64ToString("cHNndy1kZW1vLg==") + WelvarenLocalConfig.sDomainName;
        } else {
            String apiPrefix = WelvarenLocalConfig.sApiPrefix;
            // An empty configured prefix falls back to a default; for example, prefix p with
            // domain d gives the main host p.d.
            if (Ut.isStringEmpty(apiPrefix)) {
                apiPrefix = Ut.decodeBase64ToString("YXBp");
            }
            sMainApiSiteHost = apiPrefix + "." + WelvarenLocalConfig.sDomainName;
            sPsgwSiteHost = Ut.decodeBase64ToString("cHNndy4=") + WelvarenLocalConfig.sDomainName;
            sPsgwSiteBgpHost = Ut.decodeBase64ToString("cHNndy1iYWsu") + WelvarenLocalConfig.sDomainName;
        }

        // 设置YD相关host
        initYdHosts();
    }

    /**
     * 设置WEB网站
     */
    private static void initWebSites(Context context, boolean isDemo) {
        // Reads sMainApiSiteHost and sPsgwSiteHost, so initMainHosts must run first; each site is
        // a scheme prefix, then the host, then a trailing slash.
        sApiSite = Ut.decodeBase64ToString("aHR0cHM6Ly8=") + sMainApiSiteHost + "/";
        sPsgwSite = Ut.decodeBase64ToString("aHR0cHM6Ly8=") + sPsgwSiteHost + "/";

        if (isDemo) {
            sMobileSite = Ut.decodeBase64ToString("aHR0cHM6Ly9hLmRlbW8u") + WelvarenLocalConfig.sDomainName + "/";
            sWebVipCenterSite = Ut.decodeBase64ToString("aHR0cHM6Ly9wYXltZW50LWRlbW8u") + WelvarenLocalConfig.sDomainName + "/";
        } else {
            sMobileSite = Ut.decodeBase64ToString("aHR0cHM6Ly9hLg==") + WelvarenLocalConfig.sDomainName + "/";
            sWebVipCenterSite = Ut.decodeBase64ToString("aHR0cHM6Ly9wYXltZW50Lg==") + WelvarenLocalConfig.sDomainName + "/";
        }
        sWebRechargeWebsite = Ut.decodeBase64ToString("aHR0cHM6Ly93ZWIu") + WelvarenLocalConfig.sDomainName + "/";
        sProtocolSite = Ut.decodeBase64ToString("aHR0cHM6Ly9wcml2YWN5Lg==") + WelvarenLocalConfig.sDomainName + "/";
        // Built from sApiSite, so it follows the demo or live choice of the API host.
        sRedireceSite = sApiSite + Ut.decodeBase64ToString("c2VydmljZS91c2VyL2NhbGxiYWNr");
        sDcsSite = Ut.decodeBase64ToString("aHR0cHM6Ly9kcGRjcy4=") + WelvarenLocalConfig.sDomainName + "/";
    }

    private static void initPlatNetConfig(final Context context, final boolean isDemo) {
        try {
            String className = "com.welvaren.plugin.base.init.net.WelvarenPlatNetConfig";
            Class<?> cls = Class.forName(className);
            // The class must have a (Context, boolean) constructor; if the class or constructor is
            // absent, the error is logged and setup goes on.
            cls.getConstructor(new Class[]{Context.class, boolean.class}).newInstance(context, isDemo);
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    /**
     * 初始化BGP请求地址
     */
    private static void initBgpHosts(final boolean isDemo) {
        try {
            // Demo and live differ in the backup host prefix and in all three router sites, which
            // are stored as whole encoded URLs rather than built from the domain.
            if (isDemo) {
                sBgpHost = Ut.decodeBase64ToString("YXBpLWJhay5kZW1vLg==") + WelvarenLocalConfig.sDomainName;
                sBgpRouteSite1 = Ut.decodeBase64ToString("aHR0cDovL3JvdXRlci5kZW1vLmh3cHRyZXBlYXQuY29tLw==");
                sBgpRouteSite2 = Ut.decodeBase64ToString("aHR0cDovL3JvdXRlci5kZW1vLmh3cHRyZXRyeS5jb20v");
                sBgpRouteSite3 = Ut.decodeBase64ToString("aHR0cDovL3JvdXRlci5kZW1vLmh3cHRyZWxheS5jb20v");
            } else {
                sBgpHost = Ut.decodeBase64ToString("YXBpLWJhay4=") + WelvarenLocalConfig.sDomainName;
                sBgpRouteSite1 = Ut.decodeBase64ToString("aHR0cHM6Ly9yb3V0ZXIuaHdwdHJlcGVhdC5jb20v");
                sBgpRouteSite2 = Ut.decodeBase64ToString("aHR0cHM6Ly9yb3V0ZXIuaHdwdHJldHJ5LmNvbS8=");
                sBgpRouteSite3 = Ut.decodeBase64ToString("aHR0cHM6Ly9yb3V0ZXIuaHdwdHJlbGF5LmNvbS8=");
            }
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    /**
     * 设置YD相关的host
     */
    private static void initYdHosts () {
        // When the domain contains a fixed marker, fixed YD hosts are used; otherwise the YD hosts
        // are prefixes joined to the configured domain.
        if (WelvarenLocalConfig.sDomainName.contains(Ut.decodeBase64ToString("NDM5OQ=="))) {
            String host = Ut.decodeBase64ToString("eS40Mzk5ZGF0YS5jb20=");
            sYDSiteHost = host;
            sYDBgpHost = Ut.decodeBase64ToString("eS1iYWsuNDM5OWRhdGEuY29t");
        } else {
            sYDSiteHost = Ut.decodeBase64ToString("eS4=") + WelvarenLocalConfig.sDomainName;
            sYDBgpHost = Ut.decodeBase64ToString("eS1iYWsu") + WelvarenLocalConfig.sDomainName;
        }
    }

    /**
     * 初始化路由配置
     */
    private static void initRouteConfig() {
        // Runs after initSites and before BgpManager.init, which reads the ApiEndpoints route and
        // log URLs.
        ApiEndpoints.init();
    }
}
