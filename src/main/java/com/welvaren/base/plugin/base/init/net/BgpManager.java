/*
 * Routes API traffic through backup hosts, using one of two BGP clients chosen at runtime. init
 * registers the main API, YD and PSGW host pairs with BgpClient when its proxy class can be
 * loaded. Otherwise it registers the main API and PSGW pairs with the shared SsjjBgp instance,
 * whose router lookups and responses go through RouteRequestImpl. transformBgpUrl later asks the
 * active client for the current host and swaps it into a URL. All hosts and route URLs come from
 * SiteConfig and ApiEndpoints, so they must be filled before init runs.
 */
package com.welvaren.base.plugin.base.init.net;

import android.content.Context;

import com.lanvelor.common.bgp.HostEntry;
import com.lanvelor.common.bgp.IRouterRequest;
import com.lanvelor.common.bgp.ReserveHost;
import com.lanvelor.common.bgp.SsjjBgp;
import com.lanvelor.common.bgp2.flow.BgpClient;
import com.lanvelor.common.bgp2.flow.HostInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.model.HttpRequest;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * bgp工具
 */
public class BgpManager {
    /**
     * Created once when the class loads, even if BGP is disabled or BgpClient is chosen; only the
     * else branch of init sets it up.
     */
    private static final SsjjBgp ssjjBgp = SsjjBgp.create("overseas");

    /**
     * 初始化bgp
     */
    public static void init(Context ctx) {
        // SiteConfig clears this flag in pure mode before calling here, so no client is set up
        // then.
        if (!SiteConfig.sIsUseBgp) {
            return;
        }

        // transformBgpUrl repeats the same class probe, so both methods pick the same client in a
        // given build.
        if (isSupportHwBpg2()) {
            BgpClient.init(ctx);
            // 配置bgp
            HostInfo hostInfo1 = new HostInfo().setMainHost(SiteConfig.sMainApiSiteHost)
                    .setBgpHost(SiteConfig.sBgpHost)
                    .setRouterUrl(ApiEndpoints.sBgpRouteUrl1);
            BgpClient.setHostHostInfo(hostInfo1);
            HostInfo hostInfo2 = new HostInfo().setMainHost(SiteConfig.sYDSiteHost)
                    .setBgpHost(SiteConfig.sYDBgpHost)
                    .setRouterUrl(ApiEndpoints.sBgpRouteUrl1);
            BgpClient.setHostHostInfo(hostInfo2);
            HostInfo hostInfo3 = new HostInfo().setMainHost(SiteConfig.sPsgwSiteHost)
                    .setBgpHost(SiteConfig.sPsgwSiteBgpHost)
                    .setRouterUrl(ApiEndpoints.sBgpRouteUrl1);
            BgpClient.setHostHostInfo(hostInfo3);
            BgpClient.setBgpLogUrl(ApiEndpoints.sApmUrl);
        } else {
            // 禁止打印错误日志
            BgpClient.setNeedLogErrMsg(false);
            // 初始化bgp
            String token = "YOUR_BGP_TOKEN";
            // Must be initialized before config registers the host entries below.
            ssjjBgp.init(ctx, token, null);
            // 配置bgp
            HostEntry hostEntry1 = new HostEntry.Builder()
                    .mainHost(SiteConfig.sMainApiSiteHost)
                    .addBgp(SiteConfig.sBgpHost)
                    .routerUrl(ApiEndpoints.sBgpRouteUrl1)
                    .routerUrl(ApiEndpoints.sBgpRouteUrl2)
                    .routerUrl(ApiEndpoints.sBgpRouteUrl3)
                    .routerRequest(new RouteRequestImpl())
                    .concurrent(1)
                    .build();
            // Each entry lists three router URLs, which RouteRequestImpl tries in the order they
            // were added.
            ssjjBgp.config(hostEntry1);
            HostEntry hostEntry2 = new HostEntry.Builder()
                    .mainHost(SiteConfig.sPsgwSiteHost)
                    .addBgp(SiteConfig.sPsgwSiteBgpHost)
                    .routerUrl(ApiEndpoints.sBgpRouteUrl1)
                    .routerUrl(ApiEndpoints.sBgpRouteUrl2)
                    .routerUrl(ApiEndpoints.sBgpRouteUrl3)
                    .routerRequest(new RouteRequestImpl())
                    .concurrent(1)
                    .build();
            ssjjBgp.config(hostEntry2);
        }
    }

    /**
     * Returns null whenever BGP is off, so callers must check; on the BgpClient path the instance
     * is returned, but init never set it up.
     */
    public static SsjjBgp getSsjjBgp() {
        if (SiteConfig.sIsUseBgp) {
            return ssjjBgp;
        } else {
            return null;
        }
    }

    /**
     * 通过routerUrl依次请求routerHosts, 并解析返回的host列表
     */
    private static class RouteRequestImpl implements IRouterRequest {
        /**
         * Returns the first non-null response message, trying the entry's router URLs in order;
         * returns null when the list is null or empty, or when no request yields a message.
         */
        @Override
        public String requestRouterListSync(SsjjBgp ssjjBgp, HostEntry hostEntry) {
            String result = null;
            List<String> routerUrls = hostEntry.getRouterUrls();
            if (routerUrls == null || routerUrls.isEmpty())
                return null;
            // The sign is the MD5 of the main host, the literal _ssjj_ and the client's sign key;
            // it is the same for every URL.
            for (String url : routerUrls) {
                // 1.构建请求
                HttpRequest request = new HttpRequest.RequestBuilder()
                        .setMethod(HttpRequest.HttpMethod.POST)
                        .setUrl(url)
                        .addParam("host", hostEntry.getMainHost())
                        .addParam("sign", Ut.md5(hostEntry.getMainHost() + "_ssjj_" + ssjjBgp.getSignKey()))
                        .build();
                // Extra per-entry params are added to the built request after host and sign.
                Map<String, String> routeCommonParams = hostEntry.getRouteCommonParams();
                if (routeCommonParams != null && !routeCommonParams.isEmpty()) {
                    request.getParams().putAll(routeCommonParams);
                }
                // 2.发送请求
                try {
                    // A thrown exception is logged and leaves result null, so the loop moves on to
                    // the next router URL.
                    result = HttpHelper.createDefault().executeByMethod(request).getMessage();
                } catch (Exception e) {
                    Ut.logBaseException(e);
                }
                if (result != null) {
                    break;
                }
            }
            return result;
        }

        /**
         * Accepts only a JSON body whose code is 0; any other code, or a parse error, yields null
         * rather than an empty list.
         */
        @Override
        public LinkedList<ReserveHost> parseReserveHost(String routerHosts) {
            try {
                JSONObject jsonObject = new JSONObject(routerHosts);
                if (Ut.getJsonInt(jsonObject, "code", -1) == 0) {
                    JSONArray jsonArray = Ut.getJsonArray(jsonObject, "result");
                    final LinkedList<ReserveHost> loadHosts = new LinkedList<ReserveHost>();
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = Ut.getJsonObject(jsonArray, i);
                        // A missing host becomes an empty string and is still added to the list.
                        String host = Ut.getJsonString(obj, "host", "");
                        // time默认24小时(如果routerHosts中传值为0, 则使用默认值)
                        long time = Ut.getJsonLong(obj, "time", 24 * 60 * 60L);
                        if (time == 0) {
                            time = 24 * 60 * 60L;
                        }
                        loadHosts.add(new ReserveHost(host, time));
                    }
                    return loadHosts;
                }
            } catch (Exception e) {
                Ut.logBaseException(e);
            }
            return null;
        }
    }

    /**
     * 通过bgp转换url
     *
     * @param url main url
     */
    public static String transformBgpUrl(String url) {
        // Only the main API host is rewritten; YD and PSGW URLs pass through unchanged.
        String curHost = null;
        if (isSupportHwBpg2()) {
            curHost = BgpClient.getValidCacheHost(SiteConfig.sMainApiSiteHost);
        } else if (isBgpVersion3()) {
            // SsjjBgp is consulted only when its VERSION constant reads 3.0.0; with any other
            // version the URL is returned as given.
            curHost = ssjjBgp.getCurHost(SiteConfig.sMainApiSiteHost);
        } else {
            return url;
        }
        if (!Ut.isStringEmpty(curHost) && url.contains(SiteConfig.sMainApiSiteHost)) {
            url = url.replace(SiteConfig.sMainApiSiteHost, curHost);
        }
        return url;
    }

    private static boolean isBgpVersion3() {
        // The field is read by name, so a missing field gives the null default and therefore
        // false.
        String v = Ut.getStaticStringField("com.lanvelor.common.bgp.SsjjBgp", "VERSION", null);
        return !Ut.isStringEmpty(v) && "3.0.0".equals(v);
    }

    /**
     * 是否支持bgp_2
     */
    public static boolean isSupportHwBpg2() {
        boolean isSupport = true;
        try {
            String clsName = "com.lanvelor.common.bgp2.flow.HwBgpClientProxy";
            // Loading the class by name is the only test; any exception, such as
            // ClassNotFoundException, means it is not supported.
            Class.forName(clsName);
        } catch (Exception e) {
            isSupport = false;
        }
        return isSupport;
    }
}
