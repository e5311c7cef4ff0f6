/*
 * Drives the SDK start-up sequence across the lifecycle calls. applicationInit stores the region
 * and client credentials, then starts reporting and events. init logs versions, fills any
 * credentials still missing and does a few setups on the calling thread. It then runs resource,
 * config and feature setup on a background thread. initAfterLoginFinished fetches post-login
 * configs and may report a push token. The game-config response writes flags into UiStateHolder,
 * CustomUiManager, AppInfo, ThirdUIController and SdkManager, and pushFirebaseToken later reads
 * one of them. Each lifecycle method calls the ThirdInitSdkAdapter version first, except
 * applicationInit, which sets the region and credentials before delegating.
 */
package com.welvaren.base.plugin.base.init;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.PlatSdkTypeProvider;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.customui.CustomUiManager;
import com.welvaren.base.plugin.base.event.smartevent.SmartEventManager;
import com.welvaren.base.plugin.base.extension.customerservice.CustomerServiceCenter;
import com.welvaren.base.plugin.base.extension.image.ImagePicker;
import com.welvaren.base.plugin.base.extension.permission.PermissionHelper;
import com.welvaren.base.plugin.base.extension.priase.PraiseManager;
import com.welvaren.base.plugin.base.extension.social.ShareAndLike;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.config.UiStateHolder;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.loginflow.UserLimitHelper;
import com.welvaren.base.plugin.base.third.ThirdUIController;
import com.welvaren.base.plugin.base.utils.MailboxInfoManager;
import com.welvaren.base.plugin.base.utils.TaskExecutor;
import com.welvaren.base.plugin.base.utils.UrlStreamLoader;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.common.ThreadUtil;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.params.Params;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.commonparams.CommonParamsManager;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.common.compat.NotificationHelper;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * plat sdk init 层的入口
 */
public class BaseInitSdkAdapterImpl extends ThirdInitSdkAdapter {
    private static final String TAG = "BaseInitSdkAdapterImpl";

    @Override
    public void init(final Context context, SsjjHaiWaiParams params) {
        // Runs the parent chain first, which starts the background Google setup and registers the
        // store pay listeners before anything below.
        super.init(context, params);

        Ut.logBaseI(TAG, "sdk ver: " + Version.getSdkShellVersion());
        Ut.logBaseI(TAG, "plat ver: " + Version.getPlatSdkVersion());
        Ut.logBaseI(TAG, "common ver: " + Version.getBaseCommonVersion());

        // Credentials are filled here only when still empty, so values stored by applicationInit
        // win. If applicationInit set region "X" and these params carry "Y", the region stays "X".
        // With null params nothing is filled.
        if (params != null) {
            if (Ut.isStringEmpty(Region.getRegion())) {
                Region.setRegion(params.getStringParam("region"));
            }
            if (Ut.isStringEmpty(AppInfo.getInstance().getClientId())) {
                AppInfo.getInstance().setClientId(params.getStringParam("clientId"));
            }
            if (Ut.isStringEmpty(AppInfo.getInstance().getClientKey())) {
                AppInfo.getInstance().setClientKey(params.getStringParam("clientKey"));
            }
        }
        // Runs synchronously on the caller's thread before the background task is queued, so
        // AppInfo is initialised before initGameConfig reads its common request info.
        initInMainThread(context);
        // All steps run in order on one background runnable. A Throwable from any step skips every
        // step after it and is only printed.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    //参数的初始化
                    BaseLanguageUtils.init(context);
                    BaseResourceUtils.init(context);
                    // Only queues an asynchronous POST and returns at once, so the steps below
                    // finish long before its callback runs. The callback's writes therefore come
                    // last.
                    initGameConfig(context);
                    CommonParamsManager.getInstance().init();
                    // This sets is_default_protocol_checked to the local value first; the game config
                    // response may later overwrite it with the server value.
                    initCustomUiData(context);
                    ColorConfig.applyConfig(context);
                    SdkManager.getInstance().initPayConfig(context);
                    UserLimitHelper.initPlatformLimit();

                    //点赞功能初始化
                    PraiseManager.initHandlers(context);

                    //客服中心初始化
                    SdkManager.getInstance().initCustomerService(context);

                    //分享和点赞初始化
                    ShareAndLike.init();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does setup on the calling thread: AppInfo init, and handing the context to ImagePicker only
     * when it is an Activity. It creates the default notification channel only when Play services
     * are available and requests notification permission, whose result is only logged. Any
     * Throwable is swallowed without a log, so a failure at one step silently skips the remaining
     * ones.
     */
    private void initInMainThread(Context context) {
        try {
            AppInfo.getInstance().init(context);
            if (context instanceof Activity) {
                ImagePicker.getInstance().setActivity((Activity) context);
            }

            //初始化通知通道
            if (GoogleEntry.getInstance().IsPlayServicesAvailable(context)) {
                NotificationHelper.createDefaultChannel(context);
            }
            //申请通知权限
            PermissionHelper.requestNotificationPermission(context, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int code, String message, SsjjHaiWaiParams extras) {
                    Ut.logBaseI("申请结果："+code);
                }
            });
        } catch (Throwable t) {
        }
    }

    /**
     * Unlike init, overwrites the region and both credentials unconditionally with whatever params
     * return. It does this before super, so the parent's ThirdSdkControlCenter setup reads the new
     * region.
     */
    @Override
    public void applicationInit(final Context context, SsjjHaiWaiParams params) {
        if (params != null) {
            Region.setRegion(params.getStringParam("region"));

            AppInfo.getInstance().setClientId(params.getStringParam("clientId"));

            AppInfo.getInstance().setClientKey(params.getStringParam("clientKey"));
        }
        super.applicationInit(context, params);

        // Pure mode skips reporting setup entirely, while event initialisation below still runs.
        if (!WelvarenLocalConfig.sIsUsePureMode) {
            Map<String, Object> reportConfig = new HashMap<>();
            // The report URLs are read from ApiEndpoints at this moment, and all three report
            // channels are switched on.
            reportConfig.put("apmReportUrl", ApiEndpoints.sApmUrl);
            reportConfig.put("dcsReportUrl", ApiEndpoints.sDcsReportUrl);
            reportConfig.put("isOpenApm", true);
            reportConfig.put("isOpenYd", true);
            reportConfig.put("isOpenDcs", true);
            ReportManager.getInstance().init(context, reportConfig);
        } else {
            Ut.logBaseI(TAG,"纯净模式，不初始化日志上报模块");
        }

        SdkManager.getInstance().initEvent(context);
    }

    /**
     * The parent call initialises ads with the context cast to Activity, so the context must be an
     * Activity. After that come the customer-service, pay and event config requests, the user and
     * app info sync, and finally the optional push-token report.
     */
    @Override
    public void initAfterLoginFinished(Context context) {
        super.initAfterLoginFinished(context);

        //请求客服相关配置
        CustomerServiceCenter.requestCustomerServiceInfo();
        SdkManager.getInstance().getThirdPayServerConfig(context);

        //判断场景事件配置
        SmartEventManager.getInstance().fetchFirebaseEventConfig(context);

        SdkManager.getInstance().updateUserInfoToAssistant();
        SdkManager.getInstance().updateAppInfoToSDK();

        //firebase 直接推送
        pushFirebaseToken();
    }

    @Override
    public void release() {
        // The parent chain releases the third-party control center before the report module is
        // released.
        super.release();
        ReportManager.getInstance().release();
    }

    /**
     * POSTs the common headers and params to the game-config URL and applies the result in the
     * callback. A business failure is reported with 202004, and a parse exception or HTTP failure
     * with 302005. In those cases no flag below is changed.
     */
    public void initGameConfig(final Context context) {
        RequestParams2 requestParams2 = AppInfo.getInstance().getCommonHttpRequestInfo("");
        final HttpRequest request = new HttpRequest.RequestBuilder()
                .setUrl(ApiEndpoints.sGameConfigUrl)
                .setMethod(HttpRequest.HttpMethod.POST)
                .addHeaders(requestParams2.getHeaders())
                .addParams(requestParams2.getParams())
                .build();
        HttpHelper.createDefault().executeAsync(request, new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse2 response) {
                final String message = response.getMessage();
                Ut.logBaseI(TAG, "getGameConfigTask: " + message);
                ResultParser.parseContentObjectResult(message, new ResultParser.ResultCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject resultData) {
                        //是否屏蔽点赞功能
                        if ("no".equalsIgnoreCase(Ut.getJsonString(resultData, "open_praise_guide", "yes"))) {
                            // Only an explicit "no", in any case, disables. A missing key falls
                            // back to "yes" and leaves the current state, so this response can
                            // never re-enable the view; the toast flag below follows the same
                            // rule.
                            UiStateHolder.getInstance().setWelbackViewEnabled(false);
                        }
                        if ("no".equalsIgnoreCase(Ut.getJsonString(resultData, "open_mock_guide", "yes"))) {
                            UiStateHolder.getInstance().setToastEnabled(false);
                        }
                        JSONObject json = Ut.getJsonObject(resultData, "open_direct_guide");
                        // The key is decoded at run time and looked up inside the
                        // open_direct_guide object. Only "yes" sets the login flag, and nothing
                        // here clears it.
                        String flagKey = Ut.decodeBase64ToString("b3Blbl92ZXJpZnlfY2FwdGNoYQ==");
                        if ("yes".equalsIgnoreCase(Ut.getJsonString(json, flagKey, "no"))) {
                            UiStateHolder.getInstance().setLoginFlag(true);
                        }
                        //是否屏蔽隐私协议弹框
                        if ("yes".equalsIgnoreCase(Ut.getJsonString(resultData, "open_privacy_guide",
                                WelvarenLocalConfig.sIsShowProtocolView ? "yes" : "no"))) {
                            // When open_privacy_guide is absent, the local sIsShowProtocolView
                            // decides; true yields "yes", so the view is shown. Both branches
                            // write, so every successful response sets this value.
                            UiStateHolder.getInstance().setProtocolViewShown(true);
                        } else {
                            UiStateHolder.getInstance().setProtocolViewShown(false);
                        }
                        //是否屏蔽隐私协议勾选
                        if ("yes".equalsIgnoreCase(Ut.getJsonString(resultData, "open_checked_guide",
                                WelvarenLocalConfig.sDefaultProtocolChecked ? "yes" : "no"))) {
                            // Same default rule, driven by sDefaultProtocolChecked. The result
                            // goes both to UiStateHolder and to CustomUiManager, replacing the
                            // local value seeded by initCustomUiData.
                            UiStateHolder.getInstance().setProtocolChecked(true);
                            CustomUiManager.addData("is_default_protocol_checked", true);
                        } else {
                            UiStateHolder.getInstance().setProtocolChecked(false);
                            CustomUiManager.addData("is_default_protocol_checked", false);
                        }
                        // Missing keys store empty strings, replacing any earlier values.
                        UiStateHolder.getInstance().setAccountName(Ut.getJsonString(resultData, "re_p_url", ""));
                        UiStateHolder.getInstance().setLoginToken(Ut.getJsonString(resultData, "web_p_url", ""));

                        //解析客服信息
                        SdkManager.getInstance().parseCustomerServiceTypeData(context, resultData);
                        //解析实名制配置
                        SdkManager.getInstance().initRealNameConfig(Ut.getJsonObject(resultData, "open_rns_guide"));

                        //控制第三方登录按钮显示
                        if (resultData.has("fb_app_id")) {
                            // Presence alone counts: a key with an empty value passes that empty
                            // string, while a missing key passes "localControl". The providers
                            // below instead get "" when their key is absent.
                            String faid = resultData.optString("fb_app_id");
                            ThirdUIController.getInstance().setLoginBtnShowByService("facebook", faid);
                        } else {
                            ThirdUIController.getInstance().setLoginBtnShowByService("facebook", "localControl");
                        }
                        ThirdUIController.getInstance().setLoginBtnShowByService("apple", Ut.getJsonString(resultData, "open_apple_login", ""));
                        ThirdUIController.getInstance().setLoginBtnShowByService("google", Ut.getJsonString(resultData, "open_google_login", ""));
                        ThirdUIController.getInstance().setLoginBtnShowByService("twitter", Ut.getJsonString(resultData, "open_twitter_login", ""));
                        ThirdUIController.getInstance().setLoginBtnShowByService("vk", Ut.getJsonString(resultData, "open_vk_login", ""));
                        ThirdUIController.getInstance().setLoginBtnShowByService("huawei", Ut.getJsonString(resultData, "open_hw_login", ""));

                        //GLC模式
                        if ("yes".equalsIgnoreCase(Ut.getJsonString(resultData, "open_gl_cs_model", "no"))){
                            // Only switches consent mode on; "no" or a missing key leaves any
                            // earlier setting untouched.
                            AppInfo.getInstance().setIsCollectUserInfoByConsentMode(true);
                        }

                        //是否接入平台Firebase推送
                        if ("yes".equalsIgnoreCase(Ut.getJsonString(resultData, "open_firebase_push", "no"))) {
                            // pushFirebaseToken reads this flag after login, so token reporting
                            // depends on this response having arrived before then.
                            UiStateHolder.getInstance().setExamineFlag(true);
                        } else {
                            UiStateHolder.getInstance().setExamineFlag(false);
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg, JSONObject response) {
                        ReportManager.getInstance().reportError(202004, errorMsg, request);
                    }

                    @Override
                    public void onException(Exception e) {
                        ReportManager.getInstance().reportError(302005, e.getMessage(), request);
                    }
                });
            }

            @Override
            public void onFailure(HttpErrorException error) {
                Ut.logBaseE("配置接口访问错误");
                ReportManager.getInstance().reportError(302005, error.getHttpStatus(), error.getMessage(), request);
            }
        });
    }

    /**
     * On the TaskExecutor, downloads a version document and compares its config_version with the
     * stored one. When compareVersions returns a positive value, it downloads the global and
     * mailbox documents and stores both. A missing key or unparsable version JSON leaves
     * newVersion empty, and that empty value is compared as it is.
     */
    protected static void getEmailConfig(final Context context) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                InputStream versionInputstream = new UrlStreamLoader().load(ApiEndpoints.sEmailConfigVersionUrl);
                MailboxInfoManager mailboxInfoManager = new MailboxInfoManager(context);
                String versionJson = mailboxInfoManager.parseToJson(versionInputstream);
                String newVersion = "";

                try {
                    JSONObject jsonObject = new JSONObject(versionJson);
                    if (jsonObject.has("config_version")) {
                        newVersion = jsonObject.getString("config_version");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String oldVersion = mailboxInfoManager.getPrefString(context, "config_version");
                int result = mailboxInfoManager.compareVersions(newVersion, oldVersion);
                // The version is stored only after both downloads return content, so a failed
                // download is retried on the next run.
                if (result > 0) {
                    InputStream globalInputStream = new UrlStreamLoader()
                            .load(ApiEndpoints.sEmailConfigGlobalUrl);
                    InputStream emailInputStream = new UrlStreamLoader()
                            .load(ApiEndpoints.sEmailConfigEmailUrl);
                    String globalJson = mailboxInfoManager.parseToJson(globalInputStream);
                    String emailJson = mailboxInfoManager.parseToJson(emailInputStream);
                    System.out.println("globalJson" + globalJson);
                    System.out.println("emailJson" + emailJson);
                    // Both documents are written even when empty; only the version write below
                    // depends on their content.
                    mailboxInfoManager.putPrefString(context, "config_global", globalJson);
                    mailboxInfoManager.putPrefString(context, "config_mailinfo", emailJson);
                    if (!Ut.isStringEmpty(globalJson) && !Ut.isStringEmpty(emailJson)) {
                        mailboxInfoManager.putPrefString(context, "config_version", newVersion);
                    }
                } else {
                    System.out.println("没有更新");
                    // When the fetched version is not newer, it still replaces the stored one. It
                    // can be the empty string if the version fetch or parse failed.
                    mailboxInfoManager.putPrefString(context, "config_version", newVersion);
                }
            }
        });

    }

    /**
     * 获取firebase token 并向自己的服务器上报
     */
    private void pushFirebaseToken() {
        // Asks for a token only when the game config turned the examine flag on. On errCode 0 with
        // a non-empty firebaseToken, it POSTs the common params plus firebase_token. Every outcome
        // is only logged, and nothing retries.
        if (UiStateHolder.getInstance().isExamineFlag()) {
            Ut.logBaseI(TAG, "后台配置接入平台Firebase推送");
            GoogleEntry.getInstance().getFirebaseToken(new ThirdCallback() {
                @Override
                public void onCallback(int errCode, String message, Params data) {
                    if (errCode == 0) {
                        final String firebaseToken = data.getString("firebaseToken");
                        if (!Ut.isStringEmpty(firebaseToken)) {
                            Ut.logBaseI(TAG, "获取Firebase推送token成功，进行上报");
                            //上报token
                            RequestParams2 requestParams2 = AppInfo.getInstance().getCommonHttpRequestInfo("");
                            final HttpRequest request = new HttpRequest.RequestBuilder()
                                    .setUrl(ApiEndpoints.sPushTokenUrl)
                                    .setMethod(HttpRequest.HttpMethod.POST)
                                    .addHeaders(requestParams2.getHeaders())
                                    .addParams(requestParams2.getParams())
                                    .addParam("firebase_token", firebaseToken)
                                    .build();

                            HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
                                @Override
                                public void onSuccess(HttpResponse2 response) {
                                    ResultParser.parseStringResult(response.getMessage(), new ResultParser.ResultCallback<String>() {
                                        @Override
                                        public void onSuccess(String resultData) {
                                            Ut.logBaseI(TAG, "上报Firebase推送token成功: " + resultData);
                                        }

                                        @Override
                                        public void onFailed(String errorMsg, JSONObject response) {
                                            Ut.logBaseE(TAG, "上报Firebase推送token失败： " + errorMsg);
                                        }

                                        @Override
                                        public void onException(Exception e) {
                                            Ut.logBaseE(TAG, "上报Firebase推送token异常： " + e.getMessage());
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(HttpErrorException error) {
                                    Ut.logBaseE(TAG, "上报Firebase推送token异常： " + error.getMessage());
                                }
                            });
                        } else {
                            Ut.logBaseE(TAG, "获取Firebase推送token失败, token为空");
                        }
                    } else {
                        Ut.logBaseE(TAG, "获取Firebase推送token失败, 获取不到token");
                    }
                }
            });
        } else {
            Ut.logBaseI(TAG, "后台配置不接入平台Firebase推送");
        }
    }

    /**
     * Seeds CustomUiManager with the WelvarenLocalConfig static values as they stand when the
     * background task reaches this call, plus the SDK type.
     */
    private void initCustomUiData(Context context) {
        CustomUiManager.addData("is_open_examine_mode", WelvarenLocalConfig.sIsOpenExamineMode);
        CustomUiManager.addData("user_agreement_url", WelvarenLocalConfig.sUserAgreementUrl);
        CustomUiManager.addData("user_privacy_url", WelvarenLocalConfig.sUserPrivacyUrl);
        CustomUiManager.addData("cancel_user_protocol_url", WelvarenLocalConfig.sCancelUserProtocolUrl);
        CustomUiManager.addData("department", WelvarenLocalConfig.sDepartment);
        CustomUiManager.addData("sdk_type", PlatSdkTypeProvider.getSdkType());
        CustomUiManager.addData("is_default_protocol_checked", WelvarenLocalConfig.sDefaultProtocolChecked);
    }

}
