/*
 * Sends one HTTP request through a chain of fallbacks and reports each stage to a log endpoint. It
 * first sends to the original host, or to a cached working host, and retries after a delay while
 * there is no network. If that fails while there is network, it tries the HostInfo's bgpHost, then
 * router URLs that return candidate hosts, optionally reaching a router through an
 * HTTPDNS-resolved IP, and re-sends the real request on the first candidate whose probe succeeds.
 * startRequest must come first because it sets request, traceId, startTime and currentHost, which
 * the later stages read. Hosts that worked are kept per main host in a static map and in local
 * storage, and a router that returns an empty list is remembered for three hours.
 */
package com.lanvelor.common.bgp2.flow;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.common.bgp2.utils.LogUtil;
import com.lanvelor.common.bgp2.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BgpClientProxy {

    /**
     * Each code is sent as exception_code and code in reportError after adjustErrCode, and its
     * constant name is sent as msg or r_msg through errMsgs.
     */
    public static final int AppErr_L0_api_res = 1113; // 首次请求出错，但是有网
    public static final int AppErr_L1_api_res = 1114; // L1使用bgp档， 且使用了bgp地址，但是出错了
    public static final int AppErr_L2_router_res = 1115; // useL2RouterReq 以及请求router思路， 失败
    public static final int AppErr_L3_router_httpdns = 1116; // useL3Httpdns 且 走httpdns走router思路， 失败
    public static final int AppErr_L23_routerList_null = 1117; // router 请求成功，但是返回的列表为空
    public static final int AppErr_L3_router_check1 = 1118; // 测速接口没返回success State
    public static final int AppErr_L3_routerList_check = 1119; // 所有测速地址都失败
    public static final int AppErr_L3_api_res = 1120; // l3流程中，使用真实地址请求，最后结果报错才上报
    public static final int AppErr_L0T3_api_res = 1121; // 没网且重试次数用完，报这个
    public static final int AppSucc_L1_api_res = 1122; // L1 bgp成功
    public static final int AppSucc_L2_router_res = 1123; // L2 router成功
    public static final int AppSucc_L3_router_httpdns = 1124; // L3 router 成功
    public static final int AppSucc_L3_router_check1 = 1125; // L3 测速接口 正确回来【成功】
    public static final int AppSucc_L3_api_res = 1126; // 使用真实地址请求 且请求成功
    public static final int AppErr_L23_last_routerList_null = 1127; // 3小时内 router 返回过空列表

    /**
     * Router URLs used by tryRouters when the HostInfo has no routerUrls of its own; static, so
     * every proxy instance shares it.
     */
    public static final List<String> GLOBAL_ROURERS = new ArrayList<>();
    /**
     * Hosts whose reported codes are raised by 10000 in adjustErrCode.
     */
    public static final List<String> YD_HOSTS = new ArrayList<>();
    /**
     * In-memory copy of the working host per main host, filled lazily from local storage by
     * loadCacheHost and shared by every instance.
     */
    private static final Map<String, CacheHostEntry> cacheHostEntries = new HashMap<>();
    /**
     * Endpoint that reportError posts to; if it is set empty, reportError falls back to the same
     * default string.
     */
    public static String LOG_URL = "https://apm.example/api/apm/APM_APP_ID";

    /**
     * Filled by saveHostInfo and read by getHostInfo, keyed by HostInfo.mainHost.
     */
    private static final Map<String, HostInfo> hostInfoCache = new HashMap<>();
    /**
     * Maps a report code to its constant name; getErrMsg returns null for a code not listed here.
     */
    private static final HashMap<Integer, String> errMsgs = new HashMap<>();

    static {
        errMsgs.put(AppErr_L0_api_res, "AppErr_L0_api_res");
        errMsgs.put(AppErr_L1_api_res, "AppErr_L1_api_res");
        errMsgs.put(AppErr_L2_router_res, "AppErr_L2_router_res");
        errMsgs.put(AppErr_L3_router_httpdns, "AppErr_L3_router_httpdns");
        errMsgs.put(AppErr_L23_routerList_null, "AppErr_L23_routerList_null");
        errMsgs.put(AppErr_L3_router_check1, "AppErr_L3_router_check1");
        errMsgs.put(AppErr_L3_routerList_check, "AppErr_L3_routerList_check");
        errMsgs.put(AppErr_L3_api_res, "AppErr_L3_api_res");
        errMsgs.put(AppErr_L0T3_api_res, "AppErr_L0T3_api_res");
        errMsgs.put(AppSucc_L1_api_res, "AppSucc_L1_api_res");
        errMsgs.put(AppSucc_L2_router_res, "AppSucc_L2_router_res");
        errMsgs.put(AppSucc_L3_router_httpdns, "AppSucc_L3_router_httpdns");
        errMsgs.put(AppSucc_L3_router_check1, "AppSucc_L3_router_check1");
        errMsgs.put(AppSucc_L3_api_res, "AppSucc_L3_api_res");
        errMsgs.put(AppErr_L23_last_routerList_null, "AppErr_L23_last_routerList_null");
    }

    /**
     * Set by startRequest; while it is still -1, reports send use_time as -1.
     */
    private long startTime = -1;
    /**
     * Set by the first successful probe in testReserveUrls so that only one probe result continues
     * the flow; reset at the start of each test round.
     */
    volatile boolean reserveHit = false;
    /**
     * The caller's request implementation, used by requestWithDefault for the real request;
     * reports, router calls and probes use a new RequestDefault instead.
     */
    private IBgpRequest request;
    protected BgpAdapter adapter;
    /**
     * Host of the URL passed to the latest startRequest; read by adjustErrCode.
     */
    private String currentHost;

    /**
     * Shared by all reports of one startRequest; reportError creates one if none is set yet.
     */
    private String traceId;
    /**
     * Fields from the latest AppErr_L0_api_res report, merged into every later report of this
     * instance so follow-up stages carry the first failure; startRequest does not clear it.
     */
    private HashMap<String, String> errorLogParams;

    /**
     * Every adapter-backed operation of this proxy (storage, time, HTTPDNS, async and delayed
     * execution, device fields) goes through the BgpAdapterImpl built here.
     */
    BgpClientProxy(Context context, boolean needLog) {
        adapter = new BgpAdapterImpl(context, needLog);
    }

    /**
     * 上报使用的错误码
     * 当前域名在 YD_HOSTS 中时 增加10000
     */
    private int adjustErrCode(int exceptionCode) {
        // For example, 1115 is reported as 11115 when currentHost is listed; before startRequest
        // currentHost is null, so no code is adjusted.
        if (!TextUtils.isEmpty(currentHost) && YD_HOSTS.contains(currentHost)) {
            exceptionCode += 10000;
        }
        return exceptionCode;
    }

    /**
     * 把map转换为json的字符串格式
     */
    private String toJsonStr(HashMap<String, String> paramsMap) {
        return adapter.mapToJsonStr(paramsMap);
    }

    private void executeAsync(BgpAdapter.AsyncOperation operation) {
        adapter.executeAsyncTask(operation);
    }

    /**
     * 向请求参数中添加公共的参数
     */
    protected Map<String, String> fillCommonParams(Map<String, String> params) {
        // Adds the fields to the given map in place and returns the same map; a null map stays
        // null.
        if (params == null) {
            return null;
        }
        fillFnInfo(params, "fngid");
        fillFnInfo(params, "fnpid");
        fillFnInfo(params, "cid");
        fillFnInfo(params, "aid");
        fillFnInfo(params, "oid");
        fillFnInfo(params, "rid");
        fillFnInfo(params, "deviceType");
        fillFnInfo(params, "sdkVersion");
        fillFnInfo(params, "operatorName");
        fillFnInfo(params, "screen");
        fillFnInfo(params, "phoneBrand");
        return params;
    }

    /**
     * 向请求参数中填充渠道信息
     */
    private void fillFnInfo(Map<String, String> params, String key) {
        if (params != null) {
            // Keys whose adapter value is null or empty are skipped, so a value already in params
            // for that key is kept.
            String fngid = adapter.getFnInfoValue(key);
            if (!isEmpty(fngid)) {
                params.put(key, fngid);
            }
        }
    }

    /**
     * 获取HostInfo 网域信息
     */
    HostInfo getHostInfo(String host) {
        return hostInfoCache.get(host);
    }

    /**
     * 实际执行network请求的执行者
     */
    private void doRequest(final String url, final BgpParam param, final BgpBack back, IBgpRequest request) {
        // Without an implementation the callback gets -1 at once, with an empty BgpResponse rather
        // than null.
        if (request == null) {
            dispatchBack(back, -1, "request impl is empty", new BgpResponse());
            return;
        }
        // Local start time that shadows the field, so response.time measures only this one request
        // in milliseconds.
        final long startTime = System.currentTimeMillis();
        request.doRequest(url, param, new BgpBack() {
            @Override
            public void onBack(int code, String msg, BgpResponse response) {
                // The callback always receives a non-null response; requestUrl defaults to the URL
                // actually sent and rawUrl to param.url, the caller's URL, and isRouteOk compares
                // the hosts of the two.
                if (response == null) {
                    response = new BgpResponse();
                }
                response.time = System.currentTimeMillis() - startTime;
                if (isEmpty(response.requestUrl)) {
                    response.requestUrl = url;
                }
                if (isEmpty(response.rawUrl)) {
                    response.rawUrl = param.url;
                }
                dispatchBack(back, code, msg, response);
            }
        });
    }


    /**
     * One L0 attempt. A code of 1 or -2 ends the chain at once. With network, the failure goes to
     * tryBgpHost; without network, it retries after param.retryDelayTime until retryCount reaches
     * param.noNetRetryCount. For example, noNetRetryCount 2 gives attempts with retryCount 0, 1
     * and 2, so three requests, before 1121 is reported.
     */
    protected void requestAttempt(final int retryCount
            , final String url
            , final BgpParam param
            , final HostInfo hostInfo
            , final String traceId
            , final BgpBack back) {
        requestWithDefault(url, param, new BgpBack() {

            @Override
            public void onBack(int code, String msg, BgpResponse response) {
                if (isRouteOk(code, response)) {
                    dispatchBack(back, code, msg, response);
                    return;
                }
                if (hasNetwork()) {
                    // This report stores the base fields in errorLogParams, which later stage
                    // reports of the same request build on.
                    reportError(AppErr_L0_api_res, response.requestUrl, traceId, response);

                    // Drops the cached working host for the caller's original host, so the next
                    // startRequest with useL0Cache sends to the original host again.
                    removeCache(adapter.getHost(response.rawUrl));
                    tryBgpHost(param, hostInfo, traceId, new BgpBack() {
                        @Override
                        public void onBack(int code, String msg, BgpResponse realResponse) {
                            // If the fallback chain fails, the caller gets the fallback's code and
                            // msg but the response of this first attempt.
                            if (code != 1) {
                                dispatchBack(back, code, msg, response);
                                return;
                            }
                            dispatchBack(back, code, msg, realResponse);
                        }
                    });
                } else {
                    // The retry re-enters requestAttempt with the same possibly cache-rewritten
                    // url and the same traceId.
                    if (retryCount < param.noNetRetryCount) {
                        retryDelayed(retryCount + 1, url, param, hostInfo, traceId, back);
                        return;
                    }
                    reportError(AppErr_L0T3_api_res, response.requestUrl, traceId, response);
                    dispatchBack(back, code, msg, response);
                }
            }
        });
    }

    /**
     * Builds one report and posts it without waiting for or checking the result, so a failed
     * report is never reported again.
     */
    protected void reportError(int exceptionCode, String url, String traceId, BgpResponse response) {
        if (!adapter.isNeedLog()) {
            LogUtil.i("== No error logs needed ==");
            return;
        }
        // A zero httpCode is reported as -1; this changes the response object that the caller also
        // receives.
        if (response.httpCode == 0) {
            response.httpCode = -1;
        }
        String exception;
        // The exception message is used when there is one; otherwise the response msg.
        if (response.exception == null) {
            exception = response.msg;
        } else {
            exception = response.exception.getMessage();
        }

        HashMap<String, String> paramsMap = new HashMap<>();
        // The first-failure code writes plain keys and keeps them; any other code adds r_-prefixed
        // keys on top of the kept ones, so a stage report holds both the first failure and its own
        // result.
        if (exceptionCode == AppErr_L0_api_res) {
            paramsMap.put("code", response.httpCode + "");
            paramsMap.put("msg", getErrMsg(exceptionCode));
            paramsMap.put("url", url);
            paramsMap.put("main_domain", adapter.getHost(url));
            paramsMap.put("time", response.time + "");
            paramsMap.put("expt", exception);
            paramsMap.put("response", response.data);
            errorLogParams = paramsMap;

        } else {
            if (errorLogParams != null) {
                paramsMap.putAll(errorLogParams);
            }
            paramsMap.put("r_code", response.httpCode + "");
            paramsMap.put("r_msg", getErrMsg(exceptionCode));
            paramsMap.put("r_url", url);
            paramsMap.put("r_domain", adapter.getHost(url));
            paramsMap.put("r_time", response.time + "");
            paramsMap.put("r_expt", exception);
            paramsMap.put("r_response", response.data);
        }
        // Without a traceId argument, the instance traceId is used, made from the current
        // milliseconds plus 17 random characters if none exists yet.
        if (TextUtils.isEmpty(traceId)) {
            if (TextUtils.isEmpty(this.traceId)) {
                this.traceId = System.currentTimeMillis() + StringUtil.getRandomString(17);
            }
            traceId = this.traceId;
        }
        paramsMap.put("trace_id", traceId);
        paramsMap.put("exception_code", adjustErrCode(exceptionCode) + "");
        paramsMap.put("sdk_version", adapter.getFnInfoValue("fnsdkVersion"));

        // Milliseconds since startRequest, or -1 if startRequest has not run.
        paramsMap.put("use_time", startTime > 0 ? (System.currentTimeMillis() - startTime) + "" : "-1");

        paramsMap.put("fnpid", adapter.getChannelField("fnpid"));
        paramsMap.put("fngid", adapter.getChannelField("fngid"));
        paramsMap.put("pkg", adapter.getChannelField("pkg"));
        paramsMap.put("fnchannel", adapter.getChannelField("fnchannel"));

        String codeMsg = toJsonStr(paramsMap);
        LogUtil.i("上报的错误信息：" + codeMsg);

        BgpParam param = new BgpParam();
        param.method = "POST";
        // Falls back to the same default endpoint when LOG_URL has been cleared.
        param.url = isEmpty(LOG_URL) ? "https://apm.example/api/apm/APM_APP_ID" : LOG_URL;
        Map<String, String> extParams = new HashMap<>();
        String uid = adapter.getUid();
        // A missing uid is sent as "0", and an empty server id is sent as "0" as well.
        if (isEmpty(uid)) {
            uid = "0";
        }
        extParams.put("server_id", !TextUtils.isEmpty(adapter.getSerId()) ? adapter.getSerId() : "0");
        extParams.put("uid", uid);
        extParams.put("log_time", adapter.getCurTimeMS() + "");
        extParams.put("code", adjustErrCode(exceptionCode) + "");
        extParams.put("code_msg", codeMsg);
        extParams.put("did", adapter.getChannelField("deviceId"));
        extParams.put("device", "android");
        extParams.put("device_name", adapter.getChannelField("deviceName"));
        extParams.put("game_version", adapter.getChannelField("appVer"));
        extParams.put("pkg", adapter.getChannelField("pkg"));
        extParams.put("os", "android");
        extParams.put("os_version", adapter.getChannelField("osVer"));
        extParams.put("Mno", adapter.getChannelField("operatorName"));
        extParams.put("Nm", adapter.getChannelField("networkName"));
        // Uses fnptag when fnchannel is empty.
        extParams.put("channel", TextUtils.isEmpty(adapter.getChannelField("fnchannel")) ? adapter.getChannelField("fnptag") : adapter.getChannelField("fnchannel"));
        extParams.put("geo", "");
        fillCommonParams(extParams);
        param.extParams = extParams;

        // Whether this post runs inline or as an async task depends on param.needAsyncRequest of
        // this new BgpParam.
        requestMaybeAsync(param.url, param, new BgpBack() {
            @Override
            public void onBack(int code, String msg, BgpResponse response) {
            }
        }, new RequestDefault());
    }

    /**
     * Tries routerUrls one at a time from requestRouterIndex, ending with -2 when the list is null
     * or used up. For a router that fails directly while useL3Httpdns is on, the same router is
     * tried again through HTTPDNS before the index moves on. For example, with two routers: router
     * 0 direct, router 0 by HTTPDNS, router 1 direct, router 1 by HTTPDNS, then -2.
     */
    protected void requestRouter(final int requestRouterIndex,
                                 final String mainHost,
                                 final List<String> routerUrls,
                                 final BgpParam param,
                                 final String traceId,
                                 final BgpBack back) {

        if (routerUrls == null) {
            dispatchBack(back, -2, "no router url", new BgpResponse());
            return;
        }

        LogUtil.i(requestRouterIndex + "router 域名的个数：" + routerUrls.size() + " paramurl:" + param.url);
        if (requestRouterIndex >= routerUrls.size()) {
            dispatchBack(back, -2, "request all router url err", new BgpResponse());
            return;
        }
        final String firstRouteUrl = routerUrls.get(requestRouterIndex);
        // A recent empty-list marker skips every router for this main host; 1127 is reported once
        // with a synthetic response whose time is 0.
        if (isRouterNullRecently(mainHost)) { // 如果之前已经有了标记，则报1127并且返回-2
            BgpResponse response = new BgpResponse();
            response.httpCode = -1;
            response.msg = "back list is null for 3 hour ago";
            response.time = 0;
            response.rawUrl = param.url;
            response.requestUrl = firstRouteUrl;
            LogUtil.i("log router null key:router" + param.url);
            reportError(AppErr_L23_last_routerList_null, firstRouteUrl, traceId, response);
            dispatchBack(back, -2, "back list is null for 3 hour ago", new BgpResponse());
            return;
        }
        LogUtil.i("no log router null key:router1127");
        // The first call for each router goes directly, not through HTTPDNS; its ip argument is
        // empty.
        requestRouterList(false, firstRouteUrl, "", mainHost, new onRouterUrlBack() {
            @Override
            public void onUrlSucc(final boolean isHttpDnsReq, String routerUrl, List<String> urls, BgpResponse response) {
                // Router success is reported before the list is checked, so an empty list still
                // produces a success report followed by 1117.
                int eCode = isHttpDnsReq ? AppSucc_L3_router_httpdns : AppSucc_L2_router_res;
                reportError(eCode, response.requestUrl, traceId, response);
                if (urls != null && urls.size() > 0) { // 有测速的域名
                    testReserveUrls(urls, traceId, new ReserveBack() {
                        @Override
                        public void onReserveBack(boolean success, String host, String url, BgpResponse response) {
                            if (success) { //测速的域名没有错误
                                // The first candidate host that answers its probe replaces the
                                // host in the caller's original URL, and the request is sent again
                                // with the caller's implementation.
                                String realUrl = replaceHost(param.url, host);
                                requestWithDefault(realUrl, param, new BgpBack() {
                                    @Override
                                    public void onBack(int code, String msg, BgpResponse response) {
                                        int eCode = isRouteOk(code, response) ? AppSucc_L3_api_res : AppErr_L3_api_res;
                                        reportError(eCode, response.requestUrl, traceId, response);
                                        dispatchBack(back, code, msg, response);
                                    }
                                });
                            } else {
                                reportError(AppErr_L3_routerList_check, response.requestUrl, traceId, response);
                                dispatchBack(back, -1, "test reserve speed err, no invalid reserve url", response);
                            }
                        }
                    });
                    return;
                }
                // An empty or unparsed-to-strings list marks this main host, so requestRouter
                // skips routers for it for the next three hours.
                reportError(AppErr_L23_routerList_null, response.requestUrl, traceId, response);
                markRouterNull(mainHost); // 标记返回列表为null
                dispatchBack(back, -1, "router back list is null", new BgpResponse());
            }

            @Override
            public void onUrlErr(final boolean isHttpDnsReq, String routerUrl, BgpResponse response) {
                int eCode = isHttpDnsReq ? AppErr_L3_router_httpdns : AppErr_L2_router_res;
                reportError(eCode, response.requestUrl, traceId, response);
                // The HTTPDNS retry reuses this same callback, so its outcome comes back here with
                // isHttpDnsReq true and then moves on to the next index instead of looping.
                if (!isHttpDnsReq && param.useL3Httpdns) {
                    fetchRouterUrls(routerUrl, mainHost, this);
                } else {
                    requestRouter(requestRouterIndex + 1, mainHost, routerUrls, param, traceId, back);
                }
            }
        });
    }

    /**
     * 延迟执行
     */
    void executeDelay(BgpAdapter.DelayBack back, long delayTime) {
        adapter.execDelay(back, delayTime);
    }

    /**
     * A null callback is ignored.
     */
    void dispatchBack(BgpBack callback, int code, String msg, BgpResponse response) {
        if (callback != null) {
            callback.onBack(code, msg, response);
        }
    }

    /**
     * Resets traceId and startTime on every call; errorLogParams from an earlier request is kept.
     */
    void startRequest(final BgpParam param, final BgpBack back, IBgpRequest requestImpl) {
        traceId = System.currentTimeMillis() + StringUtil.getRandomString(17);
        startTime = System.currentTimeMillis();
        this.request = requestImpl;
        if (param == null) {
            dispatchBack(back, -1, "param is null", new BgpResponse());
            return;
        }
        if (isEmpty(param.url)) {
            dispatchBack(back, -1, "url is empty", new BgpResponse());
            return;
        }
        String url = param.url;
        String host = adapter.getHost(url);
        currentHost = host;
        // An unknown host gets a HostInfo with only mainHost, so L1 is skipped and L2 falls back
        // to GLOBAL_ROURERS.
        HostInfo hostInfo = getHostInfo(host);
        if (hostInfo == null) {
            hostInfo = new HostInfo();
            hostInfo.mainHost = host;
        }
        String realUrl = url;
        // getValidHost returns an empty string when no valid entry exists, and replaceHost then
        // leaves the URL unchanged.
        if (param.useL0Cache) {
            realUrl = replaceHost(param.url, getValidHost(host));
        }
        requestAttempt(0, realUrl, param, hostInfo, traceId, back);
    }

    /**
     * 函数调用
     * 把结果放到callback当中
     */
    protected void tryBgpHost(final BgpParam param, final HostInfo hostInfo, final String traceId, final BgpBack back) {
        LogUtil.i("执行 L1");
        // Each failure path, whether useL1Bgp is off, bgpHost is missing or the bgpHost request
        // fails, continues to tryRouters with the same callback.
        if (param.useL1Bgp) {
            if (hostInfo == null || isEmpty(hostInfo.bgpHost)) {
                LogUtil.i("no bgp host, goto L2");
                tryRouters(param, hostInfo, traceId, back);
                return;
            }
            LogUtil.i("bgp host: " + hostInfo.bgpHost);
            requestWithDefault(replaceHost(param.url, hostInfo.bgpHost), param, new BgpBack() {
                @Override
                public void onBack(int code, String msg, BgpResponse response) {
                    // This success also caches bgpHost as the working host for the main host
                    // through isRouteOk.
                    if (isRouteOk(code, response)) {
                        reportError(AppSucc_L1_api_res, response.requestUrl, traceId, response);
                        dispatchBack(back, code, msg, response);
                        return;
                    }

                    LogUtil.i("bgp url 的错误日志");
                    reportError(AppErr_L1_api_res, response.requestUrl, traceId, response);
                    tryRouters(param, hostInfo, traceId, back);
                }
            });
            return;
        }
        LogUtil.i("don't use L1, goto L2");
        tryRouters(param, hostInfo, traceId, back);
    }

    /**
     * Replaces any earlier HostInfo with the same mainHost.
     */
    void saveHostInfo(HostInfo info) {
        LogUtil.i("保存的host: " + info.mainHost + " hostInfo:" + info.toString());
        hostInfoCache.put(info.mainHost, info);
    }

    /**
     * Before startRequest the request field is null, and doRequest then answers -1.
     */
    protected void requestWithDefault(String url, BgpParam param, BgpBack back) {
        requestMaybeAsync(url, param, back, request);
    }

    /**
     * Runs the request on the calling path, or through the adapter's async task when
     * param.needAsyncRequest is set; the callback runs wherever doRequest completes.
     */
    protected void requestMaybeAsync(final String url, final BgpParam param, final BgpBack callback, final IBgpRequest requestImpl) {
        if (!param.needAsyncRequest) {
            doRequest(url, param, callback, requestImpl);
            return;
        }
        executeAsync(new BgpAdapter.AsyncOperation() {

            @Override
            public void onAsyncBack() {
                LogUtil.i("==========onAsyncBack===========");
                doRequest(url, param, callback, requestImpl);
            }
        });
    }

    /**
     * Equal hosts mean the original host worked, so nothing is stored and any existing entry is
     * left as it is.
     */
    void cacheValidHost(String mainHost, String validHost) {
        if (mainHost.equals(validHost)) {
            LogUtil.i("mainHost equals validHost no need cache");
            return;
        }
        CacheHostEntry cacheHost = loadCacheHost(mainHost);
        if (cacheHost == null) {
            cacheHost = new CacheHostEntry();
        }
        // firstSaveDate is reset only when the entry is new or no longer valid, so repeated
        // successes inside the validity window keep the first start time.
        if (!cacheHost.isValid(adapter.getCurTimeS())) {
            cacheHost.firstSaveDate = adapter.getCurTimeS();
        }
        cacheHost.mainHost = mainHost;
        cacheHost.cacheHost = validHost;
        // A dc_duration from the latest probe overrides invalidTime; otherwise the entry keeps the
        // value it already had.
        if (dcDuration > 0) {
            cacheHost.invalidTime = dcDuration;
        }
        // Written to memory and to local storage as JSON under the main host, which is the key
        // that loadCacheHost reads back.
        cacheHostEntries.put(cacheHost.mainHost, cacheHost);
        Map<String, String> cacheMap = cacheHost.toMap();
        String mapStr = adapter.mapToJsonStr(cacheMap);
        LogUtil.i("save jsonStr:" + mapStr);
        adapter.saveToLocal(cacheHost.mainHost, mapStr);
    }

    /**
     * Last dc_duration from a probe; -1 means none, and removeCache resets it.
     */
    protected volatile long dcDuration = -1;

    protected void parseDcDuration(String backUrl, IBgpJson json) {
        if (json.hasKey("dc_duration")) {
            // A negative server value becomes 2 * 60 * 60 = 7200.
            dcDuration = json.getLong("dc_duration");
            if (dcDuration < 0) {
                dcDuration = 2 * 60 * 60;
            }
        }
    }

    /**
     * Resolves the router's host through the adapter's HTTPDNS and re-requests the same router URL
     * at that IP; an empty or "0" IP is reported to onUrlErr with isHttpDnsReq true, which sends
     * requestRouter to the next router.
     */
    protected void fetchRouterUrls(final String url, final String mainHost, final onRouterUrlBack onRouterUrlBack) {
        String host = adapter.getHost(url);
        adapter.getHttpdnsIpByHost(host, new BgpAdapter.HttpDnsBack() {
            @Override
            public void onHttpDnsBack(String host, String ip) {
                if (isEmpty(ip) || ip.equals("0")) {
                    BgpResponse response = new BgpResponse();
                    response.msg = "get httpdns ip err";
                    onRouterUrlBack.onUrlErr(true, url, response);
                    return;
                }
                requestRouterList(true, url, ip, mainHost, onRouterUrlBack);
            }
        });

    }

    protected void testReserveUrls(final List<String> backUrls, final String traceId, final ReserveBack reserveBack) {
        reserveHit = false;
        final AtomicInteger integer = new AtomicInteger(0);
        for (int i = 0; i < backUrls.size(); i++) {
            final String router = backUrls.get(i);
            final BgpParam param = new BgpParam();
            Map<String, String> noc = new HashMap<>();
            fillCommonParams(noc);
            param.extParams = noc;
            param.url = "https://" + router + "/noc.txt";
            param.method = "GET";
            requestMaybeAsync(param.url, param, new BgpBack() {
                @Override
                public void onBack(int code, String msg, BgpResponse response) {
                    boolean firstHit = false;
                    boolean allFailed;
                    // The counter and flag are updated under one lock, so exactly one success
                    // becomes firstHit, and allFailed is true only for the last response and only
                    // when none succeeded. For example, with fail, success, fail, the second is
                    // firstHit and the third sees a count of 3 but reserveHit set, so it does
                    // nothing.
                    synchronized (integer) {
                        if (code == 1 && !reserveHit) {
                            reserveHit = true;
                            firstHit = true;
                        }
                        allFailed = integer.incrementAndGet() >= backUrls.size() && !reserveHit;
                    }
                    if (code == 1) {
                        reportError(AppSucc_L3_router_check1, response.requestUrl, traceId, response);
                        // Only the first success parses dc_duration from the probe body and
                        // continues the flow; later successes are only reported.
                        if (firstHit) {
                            IBgpJson bgpJson = new BgpJsonImpl(response.data);
                            parseDcDuration(router, bgpJson);
                            if (reserveBack != null) {
                                reserveBack.onReserveBack(true, router, param.url, response);
                            }
                            return;
                        }
                    } else {
                        reportError(AppErr_L3_router_check1, response.requestUrl, traceId, response);
                    }

                    if (allFailed) {
                        // The failure callback carries the host, URL and response of the last
                        // probe to finish.
                        reserveBack.onReserveBack(false, router, param.url, response);
                    }
                }
            }, new RequestDefault());
        }

    }


    /**
     * Requests one router for the candidate list of main host h, signed with the md5 of h, a fixed
     * separator and the adapter's sign key.
     */
    protected void requestRouterList(boolean isHttpDnsReq, final String url, String ip, final String h, final onRouterUrlBack onRouterUrlBack) {
        BgpParam param = new BgpParam();
        param.method = "GET";
        param.url = url;
        Map<String, String> routerParams = new HashMap<>();
        routerParams.put("h", h);
        routerParams.put("sign", adapter.md5(h + "_SIGN_SALT_" + adapter.getSignKey()));
        fillCommonParams(routerParams);
        param.extParams = routerParams;

        String realUrl = url;
        // Through HTTPDNS the request goes to the IP with the Host header set to the router's
        // name, while callbacks still receive the original router URL.
        if (isHttpDnsReq && !isEmpty(ip) && !ip.equals("0")) {
            realUrl = replaceHost(url, ip);
            param.headers.put("Host", adapter.getHost(url));
            LogUtil.i("router 设置的请求头：" + adapter.getHost(url));
        }
        final boolean finalIsHttpDnsReq = isHttpDnsReq;
        requestMaybeAsync(realUrl, param, new BgpBack() {
            @Override
            public void onBack(int code, String msg, BgpResponse response) {
                // Only code 1 is parsed; entries that are not strings are dropped, and a missing
                // or empty list gives an empty urls list to onUrlSucc.
                if (code == 1) {
                    ArrayList<String> urls = new ArrayList<>();
                    try {
                        IBgpJson jsonParser = new BgpJsonImpl(response.data);
                        if (jsonParser.hasKey("list")) {
                            List<Object> list = jsonParser.getList("list");
                            if (list != null && list.size() > 0) {
                                for (Object o : list) {
                                    if (o instanceof String) {
                                        urls.add((String) o);
                                    }
                                }
                            }
                        }
                        if (onRouterUrlBack != null) {
                            onRouterUrlBack.onUrlSucc(finalIsHttpDnsReq, url, urls, response);
                        }
                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                if (onRouterUrlBack != null) {
                    onRouterUrlBack.onUrlErr(finalIsHttpDnsReq, url, response);
                }
            }
        }, new RequestDefault());
    }


    protected boolean hasNetwork() {
        return adapter.hasNet();
    }

    /**
     * Besides deciding, a code of 1 caches the host that worked for the original host; -2 also
     * ends the fallback chain, but nothing is cached for it.
     */
    protected boolean isRouteOk(int code, BgpResponse response) {
        if (code == 1) { // 请求成功时缓存可用域名
            cacheValidHost(adapter.getHost(response.rawUrl), adapter.getHost(response.requestUrl));
        }
        return code == 1 || code == -2; //网络是好的，只不过返回了错误码，则不走后面的流程
    }

    protected String replaceHost(String url, String host) {
        if (isEmpty(host)) {
            return url;
        }
        if (isEmpty(url)) {
            return url;
        }
        String oldHost = adapter.getHost(url);
        int indexOf = url.indexOf(oldHost);
        if (indexOf > 0) {
            return url.substring(0, indexOf) + host + url.substring(indexOf + oldHost.length());
        }
        return url;
    }

    /**
     * Waits param.retryDelayTime through the adapter, then runs the next L0 attempt with the given
     * count.
     */
    protected void retryDelayed(final int retryCount, final String url, final BgpParam param, final HostInfo hostInfo, final String traceId, final BgpBack back) {

        executeDelay(new BgpAdapter.DelayBack() {
            @Override
            public void onBack() {
                requestAttempt(retryCount, url, param, hostInfo, traceId, back);
            }
        }, param.retryDelayTime);
    }

    /**
     * The HostInfo's own routers are used before GLOBAL_ROURERS; a null hostInfo or an empty
     * GLOBAL_ROURERS ends with -1.
     */
    protected void tryRouters(final BgpParam param, final HostInfo hostInfo, final String traceId, final BgpBack back) {
        if (!param.useL2RouterReq) {
            dispatchBack(back, -1, "no need request router", new BgpResponse());
            return;
        }

        LogUtil.i("doL2 2");
        if (hostInfo != null && hostInfo.routerUrls != null && hostInfo.routerUrls.size() > 0) {
            requestRouter(0, hostInfo.mainHost, hostInfo.routerUrls, param, traceId, back);
        } else if (hostInfo != null && GLOBAL_ROURERS.size() > 0) {
            requestRouter(0, hostInfo.mainHost, GLOBAL_ROURERS, param, traceId, back);
        } else {
            dispatchBack(back, -1, "no router url", new BgpResponse());
        }
    }

    /**
     * Clears the entry from memory and from storage, and drops the dcDuration from the last probe.
     */
    void removeCache(String mainHost) {
        cacheHostEntries.remove(mainHost);
        adapter.deleteCacheHost(mainHost);
        dcDuration = -1;
    }

    /**
     * Returns the cached working host only while its entry is valid; otherwise an empty string,
     * which replaceHost treats as no change.
     */
    String getValidHost(String host) {
        LogUtil.i("host:" + host);
        CacheHostEntry cacheHostEntry = loadCacheHost(host);
        LogUtil.i("cacheHostEntry:" + (cacheHostEntry != null ? cacheHostEntry.toString()
                + " isValid:" + cacheHostEntry.isValid(adapter.getCurTimeS()) : "cacheHostEntry is null"));
        if (cacheHostEntry != null && cacheHostEntry.isValid(adapter.getCurTimeS())) {
            return cacheHostEntry.cacheHost;
        }
        return "";
    }

    /**
     * 获取缓存的域名cacheHost
     *
     * @param host 未替换的原始域名
     */
    private CacheHostEntry loadCacheHost(String host) {
        if (!cacheHostEntries.containsKey(host)) {
            //从本地存储读取
            String jsonStr = adapter.getFromLocal(host);
            LogUtil.i("jsonStr:" + jsonStr);
            CacheHostEntry cacheHostEntry;
            if (!isEmpty(jsonStr)) {
                //将map转换为CacheHostEntry
                Map<String, String> map = adapter.jsonStrToMap(jsonStr);
                cacheHostEntry = new CacheHostEntry().mapToCacheHost(map);
            } else {
                cacheHostEntry = new CacheHostEntry();
            }
            cacheHostEntries.put(host, cacheHostEntry);
        } else {
            LogUtil.i("contain:" + host);
        }
        return cacheHostEntries.get(host);
    }

    /**
     * Router-list callback; isHttpDnsReq tells requestRouter which stage answered, and url is
     * always the router URL as given, not the IP form.
     */
    interface onRouterUrlBack {

        void onUrlSucc(boolean isHttpDnsReq, String url, List<String> list, BgpResponse response);

        void onUrlErr(boolean isHttpDnsReq, String url, BgpResponse response);
    }

    /**
     * Stores the seconds timestamp as ten digits followed by true, under router_ plus the main
     * host.
     */
    protected void markRouterNull(String mainHost) { // 请求router返回List为null，标记数据为null
        adapter.saveToSp("router_" + mainHost, System.currentTimeMillis() / 1000 + "true");
    }

    protected boolean isRouterNullRecently(String mainHost) { // 是否在3小时内上报过router接口返回list为空的数据
        boolean isNull = false;
        try {
            String s = adapter.getFromSp("router_" + mainHost);
            // Reads the first 10 characters as seconds, and the mark counts only within 3 * 60 *
            // 60 = 10800 seconds; a parse error counts as no mark.
            if (!TextUtils.isEmpty(s) && s.length() >= 14) { // 14是10位时间戳加true 这么长
                long t = Long.parseLong(s.substring(0, 10));
                String substring = s.substring(10, s.length());
                if (substring.equals("true") && t > 0 && t + 3 * 60 * 60 > System.currentTimeMillis() / 1000) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return isNull;
    }

    /**
     * Answer of testReserveUrls; host is the candidate that answered first, or the last one to
     * fail.
     */
    interface ReserveBack {
        void onReserveBack(boolean success, String host, String url, BgpResponse response);
    }

    /**
     * Returns null for a code that is not in errMsgs, and that null is then sent as the msg field.
     */
    public static String getErrMsg(int errorCode) {
        return errMsgs.get(errorCode);
    }

    protected boolean isEmpty(String content) {
        return (content == null || content.length() == 0);
    }
}
