/*
 * Decides whether the current user must complete real-name verification and drives that flow.
 * loadConfig must run before checkRealName. checkRealName branches on whether verification is
 * enabled, the new-user flag, the scope and the channel, and may first query the check link.
 * openRealNameUi then shows a WebView for funtap or a native screen otherwise. After the WebView
 * reports a submission, the check link is queried again and a server verification POST follows; a
 * negative answer reopens the UI through retryOpen, and these paths share retryCount. Each HTTP
 * call is asynchronous, so outcomes arrive in callbacks, and most steps also log a custom
 * analytics event.
 */
package com.welvaren.base.plugin.base.extension.realname;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.extension.realname.nativeui.RealNameNativeActivity;
import com.welvaren.base.plugin.base.extension.realname.webview.RealNameWebViewActivity;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import org.json.JSONObject;

/**
 * 1.loadConfig解析实名制配置
 * 2.checkRealName根据配置和用户信息判断是否需要打开实名制界面
 * 3.新用户直接打开实名制界面；scope=newly时老用户无需实名制
 * 4.其他scope的老用户：funtap请求checkUrl查询实名状态，travellet根据用户信息判断
 * 5.funtap使用webview打开openUrl，其他使用原生界面
 */
public class RealNameManager2 {

    /**
     * Null until loadConfig runs; after loadConfig it is never null.
     */
    private RealNameConfig config;

    private static RealNameManager2 instance;

    private RealNameManager2() {
    }

    public static RealNameManager2 getInstance() {
        if (instance == null) {
            synchronized (RealNameManager2.class) {
                if (instance == null) {
                    instance = new RealNameManager2();
                }
            }
        }
        return instance;
    }

    /**
     * A null input makes parse return null, so a blank config is used instead; its null scope
     * makes isEnabled false.
     */
    public void loadConfig(JSONObject jsonObject) {
        config = new RealNameConfig().parse(jsonObject);
        if (config == null) {
            config = new RealNameConfig();
        }
    }

    // checkRealName 判定是否需要开启实名制，并打开实名制
    public void checkRealName(final Context context) {
        // Guards against checkRealName being called before loadConfig.
        if (config == null) {
            Ut.logBaseI("RealName", "配置信息为空，不开启实名制");
            return;
        }
        if (config.isEnabled()) {

            Ut.logBaseI("RealName", "url：" + config.getCheckUrl());
            // Only shows whether a token exists; its value is masked.
            Ut.logBaseI("RealName", "token:" + (Ut.isStringEmpty(config.getToken()) ? "" : "******"));
            Ut.logBaseI("RealName", "scope:" + config.getScope());
            if (!Ut.isStringEmpty(config.getLocation())) {
                Ut.logBaseI("RealName", "location:" + config.getLocation());
            }

            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_enable", "");

            // Must already be set by login, since its fields are read without a null check.
            UserInfo userInfo = SdkManager.getInstance().getUserInfo();
            // 当isnew==1时，表示是新用户需要实名制
            if ("1".equalsIgnoreCase(userInfo.isNewUser)) {
                Ut.logBaseI("RealName", "新用户，需要实名制");
                FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_new_user_required", "");
                openRealNameUi(context);
            } else if ("newly".equalsIgnoreCase(config.getScope())) {
                // 针对老用户，scope=newly ==> 实名制只对新用户开放
                Ut.logBaseI("RealName", "scope=newly，老用户无需实名制");
                FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_exempted", "");
            } else {
                Ut.logBaseI("RealName", "scope= " + config.getScope() + "，老用户需要实名制");
                FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_required", "");
                // 针对老用户
                // 如果是funtap实名制，则需要请求funtap实名制接口，判断实名制
                if (config.isFunTap()) {
                    // For funtap old users, only a confirmed negative status opens the UI.
                    // Exceptions, and an empty check link (where no callback fires at all), leave
                    // the user alone. A channel that is neither funtap nor travellet gets only the
                    // rn_old_user_required event and no UI.
                    queryVerifyStatus(config.getCheckUrl(), config.getToken(), new RealNameCallback() {
                        @Override
                        public void onSuccess2(String msg) {
                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_ft_verify_succ", "");
                        }

                        @Override
                        public void onFailure2(String msg) {
                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_ft_verify_failed", "");
                            openRealNameUi(context);
                        }

                        @Override
                        public void onException2(String msg) {
                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_ft_verify_exception", "");
                        }
                    });
                } else if (config.isTravellet()) {
                    // The travellet status comes from the user info already held, with no network
                    // request.
                    if (userInfo.isRealName()) {
                        FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_tl_verify_succ", "");
                    } else {
                        FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_tl_verify_failed", "");
                        openRealNameUi(context);
                    }
                }
            }
        } else {
            // 不需要开启实名制
            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_disable", "scope:" + config.getScope() + ", location:" + config.getLocation());
            Ut.logBaseI("RealName", "不需要开启实名制");
        }
    }


    /**
     * 请求checkUrl查询实名状态
     * data中is_complete =1则表示已经实名制过了
     */
    private void queryVerifyStatus(String url, String token, final RealNameCallback callback) {
        // An empty URL returns without invoking the callback, so the caller gets no outcome at
        // all.
        if (Ut.isStringEmpty(url)) {
            return;
        }
        // Sends the config token as a Bearer header. Caching is disabled so each query reflects
        // the current status.
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.GET)
                .addHeader("Authorization", "Bearer " + token)
                .setUrl(url)
                .setCacheable(false)
                .build();
        HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                if (response.isSuccessful()) {
                    try {
                        // The response message is parsed as the JSON body.
                        JSONObject object = new JSONObject(response.getMessage());
                        JSONObject data = Ut.getJsonObject(object, "data");
                        if (data != null) {
                            // Example: {"data":{"is_complete":1}} gives onSuccess2. A data object
                            // without is_complete defaults to 0 and gives onFailure2. A body
                            // without data gives onException2.
                            int isComplete = Ut.getJsonInt(data, "is_complete", 0);
                            if (1 == isComplete) {
                                Ut.logBaseI("实名制成功");
                                if (callback != null) {
                                    callback.onSuccess2("实名制成功");
                                }
                            } else {
                                Ut.logBaseI("");
                                if (callback != null) {
                                    callback.onFailure2("没有实名制");
                                }
                            }
                        } else {
                            Ut.logBaseI("data is null");
                            if (callback != null) {
                                callback.onException2("实名制解析失败：data is null");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Ut.logBaseI("实名制信息解析失败");
                        if (callback != null) {
                            callback.onException2("实名制解析失败");
                        }
                    }
                } else {
                    // A non-successful HTTP status is reported as an exception rather than a
                    // failure, so callers do not reopen the UI for it.
                    Ut.logBaseI("实名验证失败");
                    if (callback != null) {
                        callback.onException2("实名制失败");
                    }
                }
            }

            @Override
            public void onFailure(HttpErrorException e) {
                Ut.logBaseI("实名制状态接口请求失败, code" + e.getCode() + ", msg:" + e.getMessage());
                if (callback != null) {
                    callback.onException2("实名制请求异常");
                }
            }
        });
    }

    /**
     * With the limit at Integer.MAX_VALUE, retryOpen keeps reopening the UI on each negative
     * result. The counter returns to 0 only through the terminal callbacks below.
     */
    private final int retryLimit = Integer.MAX_VALUE;
    private int retryCount = 0;

    /**
     * Any channel other than funtap, including travellet, gets the native screen.
     */
    private void openRealNameUi(Context context) {
        if (config == null) {
            Ut.logBaseI("RealName", "实名制配置信息为空，不开启实名制");
            return;
        }

        if (config.isFunTap()) {
            Ut.logBaseI("打开funTap实名制界面");
            openWebView(context, config.getOpenUrl());
        } else {
            Ut.logBaseI("打开Travellet实名制界面");
            openNativeUi(context);
        }
    }

    private void openWebView(final Context context, final String url) {
        // Masks the token value in the log; for example "...&token=abc&x=1" is logged as
        // "...&token=******&x=1".
        Ut.logBaseI("实名制链接：" + (url == null ? null : url.replaceAll("token=[^&]*", "token=******")));
        // The open link is first fetched with a GET as a reachability probe; only a successful
        // response leads to the WebView loading the same URL.
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setMethod(HttpRequest.HttpMethod.GET)
                .setGzipped(true)
                .setCacheable(false)
                .build();

        HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                if (response.isSuccessful()) {
                    // The context is cast to Activity, so checkRealName must be given an Activity
                    // context on this path.
                    Ut.logBaseI("实名制链接请求成功，打开webview");
                    // open url in webview
                    RealNameWebViewActivity.open((Activity) context, url, "2", new RealNameWebViewActivity.IRealNameWebViewListener() {
                        @Override
                        public void onRealNameFinish() {
                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_view_submit", "");
                            // Submission in the WebView is not trusted alone: the check link is
                            // queried first, and only a verified status moves on to the
                            // server-side verification POST.
                            queryVerifyStatus(config.getCheckUrl(), config.getToken(), new RealNameCallback() {
                                @Override
                                public void onSuccess2(String msg) {
                                    FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_ft_verify_succ_after_submit", "");
                                    // 实名制成功，再请求实名校验接口确认
                                    submitVerification(new VerifyCallback() {
                                        @Override
                                        public void onSuccess3(String msg) {
                                            // The flow ends here, so the retry counter is cleared.
                                            Ut.logBaseI("RealName", "实名制成功");
                                            retryCount = 0;
                                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_verify_succ_after_submit", "");
                                        }

                                        @Override
                                        public void onFailure3(String msg) {
                                            Ut.logBaseI("RealName", "实名制失败，重新实名制");
                                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_verify_failed_after_submit", "");
                                            // A strict server check that fails reopens the WebView
                                            // through retryOpen.
                                            retryOpen(context);
                                        }

                                        @Override
                                        public void onException3(String e) {
                                            // Errors from the verification POST are treated as a
                                            // pass; the flow ends without reopening the UI.
                                            Ut.logBaseI("RealName", "实名制异常，按成功处理, msg: " + e);
                                            retryCount = 0;
                                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_verify_exception_after_submit", e);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure2(String msg) {
                                    Ut.logBaseI("RealName", "未实名制，重新实名制");
                                    FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_ft_verify_failed_after_submit", "");
                                    // The check link still reports the user as unverified, so the
                                    // UI opens again.
                                    retryOpen(context);
                                }

                                @Override
                                public void onException2(String msg) {
                                    FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_ft_verify_exception_after_submit", "");
                                    // If the status cannot be determined after submission, the
                                    // flow ends without a retry.
                                    retryCount = 0;
                                }
                            });
                        }

                        @Override
                        public void onRealNameLoadError() {
                            // Load errors and timeouts in the WebView end the flow with no retry.
                            retryCount = 0;
                            Ut.logBaseE("RealName", "实名制webview加载失败");
                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_view_open_exception", "");
                        }

                        @Override
                        public void onRealNameTimeOut() {
                            retryCount = 0;
                            Ut.logBaseE("RealName", "实名制webview加载失败");
                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_view_open_timeout", "");
                        }
                    });
                } else {
                    // A non-successful probe response never opens the WebView and ends the flow.
                    retryCount = 0;
                    Ut.logBaseI("实名制链接请求失败, code" + response.getCode() + ", msg:" + response.getMessage());
                    FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_view_open_exception", "code " + response.getCode() + ", msg:" + response.getMessage());
                }
            }

            @Override
            public void onFailure(HttpErrorException e) {
                retryCount = 0;
                Ut.logBaseI("实名制链接请求失败，code" + e.getCode() + "msg:" + e.getMessage());
                FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_view_open_exception", "code " + e.getCode() + ", msg:" + e.getMessage());
            }
        });
    }

    private void openNativeUi(final Context context) {
        // Closing the native screen is treated as success, with no status query or server check;
        // the context is cast to Activity here too.
        RealNameNativeActivity.open((Activity) context, new RealNameNativeActivity.CloseListener() {
            @Override
            public void onClose() {
                Ut.logBaseI("RealName", "实名制成功");
                retryCount = 0;
            }
        });

    }

    private void retryOpen(Context context) {
        // Example: the first negative result raises retryCount to 1, which is below retryLimit, so
        // the UI reopens. The counter resets only when the limit is reached or a terminal callback
        // clears it.
        retryCount++;
        if (retryCount < retryLimit) {
            openRealNameUi(context);
        } else {
            retryCount = 0;
        }
    }

    /**
     * 实名验证提交
     */
    private void submitVerification(final VerifyCallback callback) {
        // Common request headers and parameters come from AppInfo and are attached to the POST to
        // the verification endpoint.
        RequestParams2 httpRequestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(ApiEndpoints.sRealNameVerifiedCheckUrl)
                .addHeaders(httpRequestInfo.getHeaders())
                .addParams(httpRequestInfo.getParams())
                .build();

        HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                // ResultParser decides between success, failure and exception from the response
                // message. On success the payload is cast to JSONObject.
                ResultParser.parseContentObjectResult(response.getMessage(), new ResultParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        checkRealNameStatus((JSONObject) o);
                    }

                    @Override
                    public void onFailed(String s, JSONObject jsonObject) {
                        Ut.logBaseI("RealName", "验证报错：" + s);
                        if (callback != null) {
                            // Parser failures and exceptions both reach onException3, which the
                            // caller treats as a pass.
                            callback.onException3(s);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseException("RealName", e);
                        if (callback != null) {
                            callback.onException3(e.getMessage());
                        }
                    }

                    public void checkRealNameStatus(JSONObject dataJo) {
                        // rns_status defaults to "yes", so a missing field passes. Only the exact,
                        // case-sensitive value "no" fails; for example {"rns_status":"no"} gives
                        // onFailure3, while {"rns_status":"NO"} passes.
                        if ("no".equals(Ut.getJsonString(dataJo, "rns_status", "yes"))) {
                            Ut.logBaseI("RealName", "开启严格校验，没有验证通过，需重新验证");
                            if (callback != null) {
                                callback.onFailure3("重新验证");
                            }
                        } else {
                            Ut.logBaseI("RealName", "验证通过");
                            if (callback != null) {
                                callback.onSuccess3("验证成功");
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpErrorException error) {
                Ut.logBaseE("RealName", "realNameSubmit 请求失败：" + error.getCode() + ", msg:" + error.getMessage());
                if (callback != null) {
                    // Network failures are also reported through onException3, so they count as a
                    // pass as well.
                    callback.onException3("code: " + error.getCode() + ", msg: " + error.getMessage());
                }
            }
        });

    }


    /**
     * Three outcomes of a status query: verified, not verified, or unable to determine.
     * checkRealName and openWebView act differently on each.
     */
    interface RealNameCallback {
        void onSuccess2(String msg);

        void onFailure2(String msg);

        void onException2(String msg);
    }

    /**
     * Outcomes of the server verification POST. onFailure3 is the only one that leads to a retry.
     */
    interface VerifyCallback {
        void onSuccess3(String msg);

        void onFailure3(String msg);

        void onException3(String e);
    }

}
