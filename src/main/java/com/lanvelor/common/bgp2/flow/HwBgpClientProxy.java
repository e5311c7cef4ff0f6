/*
 * Sends requests through the adapter and recovers from failed routes. requestAttempt sends one
 * url; on a failed route it either falls back to tryBgpHost or retries after a delay.
 * requestRouter walks a list of backup router urls and fetches a host list from the current one
 * through fetchRouterUrls and requestRouterList. It speed-tests that list with testReserveUrls and
 * sends the real request to the winner. requestRouterList also refills hostTimes, which
 * parseDcDuration reads later. Each branch either calls dispatchBack once or hands the same
 * callback to one further step, and reportError is called with a numeric code along the way.
 */
package com.lanvelor.common.bgp2.flow;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.common.bgp2.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HwBgpClientProxy extends BgpClientProxy {
    HwBgpClientProxy(Context context, boolean isDebug) {
        super(context, isDebug);
        // The adapter field is reassigned after super(...) returns, so every later adapter call in
        // this class (getHost, md5, getSignKey) goes to HwBgpAdapterImpl.
        adapter = new HwBgpAdapterImpl(context, isDebug);
    }

    @Override
    protected void tryRouters(BgpParam param, HostInfo host, String tranceId, BgpBack back) {
        super.tryRouters(param, host, tranceId, back);
    }

    /**
     * With network and any httpCode other than 555, a failed route reports 1113, drops the cache
     * entry for the raw url's host and falls back to tryBgpHost. Otherwise it retries through
     * retryDelayed while tryNo is below param.noNetRetryCount. For example, with noNetRetryCount 2
     * and a first tryNo of 0, attempts 0 and 1 schedule retries, and attempt 2 reports 1121 and
     * dispatches the failure.
     */
    @Override
    protected void requestAttempt(int tryNo, String url, BgpParam param, HostInfo host, String tranceId, BgpBack back) {
        requestWithDefault(url, param, new BgpBack() {
            @Override
            public void onBack(int result, String msg, BgpResponse response) {
                if (!isRouteOk(result, response)) {
                    boolean hasNework = hasNetwork();
                    if (hasNework && response.httpCode != 555) {
                        reportError(1113, response.requestUrl, tranceId, response);
                        removeCache(adapter.getHost(response.rawUrl));

                        tryBgpHost(param, host, tranceId, new BgpBack() {
                            @Override
                            public void onBack(int result, String msg, BgpResponse hostResponse) {
                                // Only result 1 counts as a fallback success; only then does
                                // hostResponse replace the first attempt's response.
                                if (result == 1) {
                                    dispatchBack(back, result, msg, hostResponse);
                                } else {
                                    // on failure the response of the first attempt is passed on
                                    dispatchBack(back, result, msg, response);
                                }
                            }
                        });

                        // This return keeps the outer dispatchBack from also firing, so back is
                        // answered only by the fallback.
                        return;
                    }

                    if (tryNo < param.noNetRetryCount) {
                        // retryDelayed gets the original back, so a later attempt gives the
                        // answer, and the return below skips the dispatch here.
                        retryDelayed(tryNo + 1, url, param, host, tranceId, back);
                        return;
                    }

                    reportError(1121, response.requestUrl, tranceId, response);
                }

                // Reached on success, and on a failure that ran out of retries after reporting
                // 1121.
                dispatchBack(back, result, msg, response);
            }
        });
    }

    /**
     * Tries the backup router urls one index at a time, recursing with index + 1 when a router url
     * cannot be used. Running past the end dispatches -2 "request all router url err", and a null
     * list dispatches -2 "no router url". A group recently marked through markRouterNull is
     * answered at once with -2, without any request.
     */
    @Override
    protected void requestRouter(int index, String groupId, List<String> bakUrl, BgpParam param, String tranceId, BgpBack back) {
        if (bakUrl != null) {
            LogUtil.i(index + "router 域名的个数：" + bakUrl.size() + " paramurl:" + param.url);

            if (index < bakUrl.size()) {
                String url = bakUrl.get(index);

                boolean nowInvalid = isRouterNullRecently(groupId);
                if (nowInvalid) {
                    // The response built here only goes to reportError; the caller gets a fresh
                    // empty BgpResponse with result -2.
                    BgpResponse response = new BgpResponse();
                    response.httpCode = -1;
                    response.msg = "back list is null for 3 hour ago";
                    response.time = 0;
                    response.rawUrl = param.url;
                    response.requestUrl = url;
                    LogUtil.i("log router null key:router" + param.url);
                    reportError(1127, url, tranceId, response); //多域名备份下发为空没获取到可用域名
                    dispatchBack(back, -2, "back list is null for 3 hour ago", new BgpResponse());
                } else {
                    LogUtil.i("no log router null key:router1127");
                    if (param.useL3Httpdns) {
                        fetchRouterUrls(url, groupId, new onRouterUrlBack() {
                            @Override
                            public void onUrlErr(boolean useHttpDns, String url, BgpResponse response) {
                                reportError(1116, response.requestUrl, tranceId, response);

                                // Inside this branch param.useL3Httpdns is already true, so only
                                // useHttpDns decides. An error from a fetch with useHttpDns false
                                // fetches the same url again with this same callback; one with
                                // useHttpDns true moves on to the next backup url.
                                if (!useHttpDns && param.useL3Httpdns) {
                                    fetchRouterUrls(url, groupId, this);
                                } else {
                                    requestRouter(index + 1, groupId, bakUrl, param, tranceId, back);
                                }
                            }

                            @Override
                            public void onUrlSucc(boolean useHttpDns, String url, List<String> listUrl, BgpResponse response) {
                                // 1124 is reported on every successful fetch, before the list is
                                // checked. A reply whose code was not 0, or that had no result
                                // array, arrives here as an empty list.
                                reportError(1124, response.requestUrl, tranceId, response);
                                // 域名下发为空，下发非预期，预期用户都要有下发域名。
                                if (listUrl != null && listUrl.size() > 0) {
                                    testReserveUrls(listUrl, tranceId, new BgpClientProxy.ReserveBack() {
                                        @Override
                                        public void onReserveBack(boolean ok, String serverUrl, String serverName, BgpResponse response) {
                                            if (ok) {
                                                // serverUrl is rebuilt from param.url with
                                                // replaceHost, and that result, not the raw winner,
                                                // is what requestWithDefault sends.
                                                serverUrl = replaceHost(param.url, serverUrl);
                                                requestWithDefault(serverUrl, param, new BgpBack() {
                                                    @Override
                                                    public void onBack(int result, String msg, BgpResponse response) {
                                                        // The final outcome is reported as 1126 when
                                                        // isRouteOk accepts it and 1120 otherwise; result
                                                        // and response pass through unchanged.
                                                        reportError(isRouteOk(result, response) ? 1126 : 1120, response.requestUrl, tranceId, response);
                                                        dispatchBack(back, result, msg, response);
                                                    }
                                                });
                                            } else {
                                                reportError(1119, response.requestUrl, tranceId, response); // 进入竞速测试，没有成功结果
                                                dispatchBack(back, -1, "test reserve speed err, no invalid reserve url", response);
                                            }
                                        }
                                    });
                                } else {
                                    reportError(1117, response.requestUrl, tranceId, response); // 路由下来域名列表为空
                                    // markRouterNull makes later requestRouter calls for this
                                    // groupId stop early in the isRouterNullRecently branch above.
                                    markRouterNull(groupId);
                                    dispatchBack(back, -1, "router back list is null", new BgpResponse());
                                }
                            }
                        });
                    } else {
                        requestRouter(index + 1, groupId, bakUrl, param, tranceId, back);
                    }
                }
            } else {
                dispatchBack(back, -2, "request all router url err", new BgpResponse());
            }
        } else {
            dispatchBack(back, -2, "no router url", new BgpResponse());
        }
    }

    @Override
    protected void tryBgpHost(BgpParam param, HostInfo host, String tranceId, BgpBack back) {
        super.tryBgpHost(param, host, tranceId, back);
    }

    /**
     * Takes dcDuration from hostTimes and floors negative values to 3600 * 2 = 7200. For example,
     * with hostTimes {a.com=600}, a.com yields 600, while b.com with no entry and a current value
     * of -1 ends at 7200.
     */
    @Override
    protected void parseDcDuration(String host, IBgpJson json) {
        // A host without an entry leaves the current value.
        Long hostTime = hostTimes.get(host);
        if (hostTime != null) {
            this.dcDuration = hostTime;
        }
        if (this.dcDuration < 0) {
            this.dcDuration = 3600 * 2;
        }
    }

    /**
     * Host-to-time map rebuilt by requestRouterList whenever a reply carries a result array; only
     * hosts with a non-empty name and a time above 0 get an entry.
     */
    volatile Map<String, Long> hostTimes = new HashMap<>();

    @Override
    protected void fetchRouterUrls(String url, String groupId, onRouterUrlBack back) {
        super.fetchRouterUrls(url, groupId, back);
    }

    /**
     * Fetches the router host list for one router url, optionally sent to a resolved ip. It turns
     * the reply into onUrlSucc or onUrlErr on router, passing isUseIp along as useHttpDns.
     */
    @Override
    protected void requestRouterList(boolean isUseIp, final String url, final String ip, String host, final onRouterUrlBack router) {
        BgpParam param = new BgpParam();
        param.method = "GET";
        param.url = url;

        // sign算法：md5(host_ssjj_sign_key)
        Map<String, String> params = new HashMap();
        params.put("host", host);
        // The sign is the md5 of host, "_ssjj_" and the adapter's sign key, e.g. host a.com gives
        // md5("a.com_lanvelor_" + key).
        params.put("sign", adapter.md5(host + "_ssjj_" + adapter.getSignKey()));
        fillCommonParams(params);
        param.extParams = params;

        String sendUrl = url;
        if (isUseIp) {
            // An ip that is empty or "0" keeps the domain url; the resolvers in BgpHttpdns and
            // HwBgpHttpDns report failure with exactly "0" and "" respectively.
            if (!isEmpty(ip) && !ip.equals("0")) {
                sendUrl = replaceHost(sendUrl, ip);
                // Host is read from the unmodified url because sendUrl's host is now the ip, and
                // the server still needs the domain name in the Host header.
                param.headers.put("Host", adapter.getHost(url)); // 这里原始域名不能使用replaceHost，要直接拿原始域名
                LogUtil.i("router 设置的请求头：" + adapter.getHost(url));
            }
        }
        requestMaybeAsync(sendUrl, param, new BgpBack() {
            @Override
            public void onBack(int result, String msg, BgpResponse response) {
                // Only result 1 is parsed; any other result goes straight to onUrlErr.
                if (result == 1) {
                    ArrayList<String> listUrl = new ArrayList<>();

                    try {
                        IBgpJson json = new BgpJsonImpl(response.data);
                        int code = json.getInt("code");
                        // A code other than 0 skips parsing but still reaches onUrlSucc with an
                        // empty list.
                        if (code == 0) {
                            IBgpJsonArray jsonArray = json.getArray("result");
                            if (jsonArray != null) {
                                // hostTimes is cleared only when a result array exists, so a reply
                                // without one keeps the previous entries. Example: [{host a.com,
                                // time 600}, {host b.com, time 0}] gives listUrl [a.com, b.com]
                                // and hostTimes {a.com=600}.
                                hostTimes.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    IBgpJson jhost = jsonArray.getJsonObject(i);
                                    String host = jhost.getString("host");
                                    long hostTime = jhost.getLong("time");

                                    if (!TextUtils.isEmpty(host)) {
                                        listUrl.add(host);

                                        if (hostTime > 0) { // 有效的时间
                                            hostTimes.put(host, hostTime);
                                        }
                                    }
                                }
                            }
                        }

                        if (router != null) {
                            router.onUrlSucc(isUseIp, url, listUrl, response);
                        }
                    } catch (Throwable t) {
                        LogUtil.exception(t);
                        if (router != null) {
                            router.onUrlErr(isUseIp, url, response);
                        }
                    }
                } else {
                    if (router != null) {
                        router.onUrlErr(isUseIp, url, response);
                    }
                }
            }
        }, new RequestDefault());
    }

}
