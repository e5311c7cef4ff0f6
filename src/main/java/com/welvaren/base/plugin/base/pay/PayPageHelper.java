/*
 * Drives a purchase from validation to a store checkout. pay rejects a null context, rapid repeats
 * and null trade info, resets and fills the shared CzDataInfo record, and reports the start
 * events. It then asks UserLimitHelper whether the logged-in user may pay before calling realPay.
 * realPay chooses between the pay panel, a choice dialog and officialPay, using
 * WelvarenLocalConfig and PayUiHelper flags plus the role level. officialPay routes to the first
 * SDK type that FNThirdSdkFactory reports as pay-capable, otherwise to GoogleEntry. init must run
 * first because mContext feeds the limit check and the order checks, and release clears it.
 */
package com.welvaren.base.plugin.base.pay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.event.EventNames;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.loginflow.UserLimitHelper;
import com.welvaren.base.plugin.base.pay.third.PayUiHelper;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.third.amazon.AmazonEntry;
import com.welvaren.third.catappult.CatappultEntry;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.google.core.pay.core.PayState;
import com.welvaren.third.google.core.pay.core.order.GoogleProduct;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.onestore.OneStoreEntry;
import com.welvaren.third.params.BasePayOrder;
import com.welvaren.third.params.Params;
import com.welvaren.third.rustore.RuStoreEntry;
import com.welvaren.third.samsung.SamsungEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.payment.CzDataInfo;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import org.json.JSONObject;

/**
 * Extends PayChannel and keeps two pieces of state across calls on the same instance: the Context
 * given to init and the time of the last accepted pay call.
 */
public class PayPageHelper extends PayChannel {
    protected Context mContext;
    /**
     * Elapsed-realtime milliseconds of the last pay call that passed the double-click guard; 0
     * means no call yet, and isFastDoubleClick updates it only when it lets a call through.
     */
    private long mLastClickTime = 0;

    @Override
    public void init(Context context) {
        // Stored for calls that use it instead of their own argument: the user-limit check in pay,
        // checkOrder and onStart.
        mContext = context;
        PayUiHelper.initPayUi(context);
    }

    @Override
    public void getThirdPayServerConfig(Context context) {
        PayUiHelper.initTradeManager(context);
    }

    @Override
    public boolean isShowOfficialPay() {
        // Official pay is offered only when PayUiHelper reports the pay setup as ready.
        return PayUiHelper.isPayReady();
    }

    @Override
    public boolean isShowThirdPay() {
        // Pure mode or review mode hides third-party pay whatever PayUiHelper says; otherwise
        // needsCouponPrompt decides.
        if (WelvarenLocalConfig.sIsUsePureMode || WelvarenLocalConfig.sIsOpenExamineMode) {
            return false;
        }

        return PayUiHelper.needsCouponPrompt();
    }

    @Override
    public void pay(Context context, WelvarenTradeInfo info, SsjjPurchaseCallBackListener callBackListener) {
        if (context == null) {
            Ut.logBaseE("context is null");
            return;
        }

        // Rejects a call made within one second of the last accepted one, so a repeated tap cannot
        // start two checkouts.
        if (isFastDoubleClick()) {
            Ut.logBaseE("点击太快");
            return;
        }

        if (!checkPayParamLegal(info)) {
            Ut.logBaseE("传入参数不合法");
            return;
        }

        // The report record is a singleton, so it is reset before being filled and fields from an
        // earlier purchase do not carry over. Empty role or server ids fall back to AppInfo
        // values.
        CzDataInfo.resetInstance();
        CzDataInfo.getInstance()
                .setChannelApproach(CzDataInfo.ChannelApproach.EMPTY)
                .setProductId(info.sku)
                .setProductName(info.productName)
                .setProductType(info.productType)
                .setCallback(info.callbackInfo)
                .setRoleId(Ut.isStringEmpty(info.roleId) ? AppInfo.getInstance().getRoleId() : info.roleId)
                .setServerId(Ut.isStringEmpty(info.serverId) ? AppInfo.getInstance().getServerId() : info.serverId)
                .setStoreArea(AppInfo.getInstance().getCountryCode())
                .setMoney(info.money)
                .setCurrencyCode(PayDataManager.getInstance().getDefaultCurrency())
                .setPayGuidance(PayDataManager.getInstance().isCouponApplied()?"1":"0");
        // Starts the report session before the cz_start events so both logs belong to this
        // purchase; dcsCzEventLog receives the value from createCopy, while ydCzEventLog gets an
        // empty string here.
        ReportManager.getInstance().startCz();

        ReportManager.getInstance().ydCzEventLog(context,"cz_start","");
        ReportManager.getInstance().dcsCzEventLog(context,"cz_start",CzDataInfo.createCopy());

        SdkManager.getInstance().logEvent(context,EventNames.sCheckoutEvent);
        // Writes the missing role id, role level and server id into info itself, so realPay, the
        // level check and the store orders all see the AppInfo values.
        initDefaultPayValue(info);

        // Review mode stops the purchase after the start events, so the reports show cz_start
        // followed by cz_cancel with msg "examine mode".
        if (WelvarenLocalConfig.sIsOpenExamineMode) {
            ReportManager.getInstance().ydCzEventLog(context,"cz_cancel", ReportManager.getKV("msg","examine mode"));
            Ut.logBaseI("开启审核模式，禁止充值");
            return;
        }
        // A user who is not logged in gets only a cz_cancel report and the method returns.
        if (SdkManager.getInstance().isLogin()){
            // The limit check uses mContext from init, not the context argument. onWarm and
            // onNormal both continue to realPay; onLimit reports cz_cancel and stops.
            UserLimitHelper.checkLimit(mContext, UserLimitHelper.LimitScene.PAY, new UserLimitHelper.LimitCallback() {
                @Override
                public void onWarm() {
                    Ut.logBaseI("退款充值警告，允许充值");
                    realPay(context,info,callBackListener);
                }

                @Override
                public void onLimit(UserLimitHelper.UserLimitInfo userLimitInfo, String largeGoodsStatus) {
                    ReportManager.getInstance().ydCzEventLog(context,"cz_cancel",ReportManager.getKV("msg","user limit"));
                    if (userLimitInfo != null){
                        Ut.logBaseE("账号已经被封禁，禁止充值，uid:"+userLimitInfo.userId);
                    }
                }
                @Override
                public void onNormal() {
                    realPay(context,info,callBackListener);
                }
            });
        }else {
            ReportManager.getInstance().ydCzEventLog(context,"cz_cancel",ReportManager.getKV("msg","user is not login"));
        }
    }

    /**
     * Starts doFirebaseAppCheck first; its result is only logged and does not gate the choice
     * below. If third-party pay is shown and coupons are supported, the panel opens directly.
     * Otherwise, a role level at or above payMode gives the choice dialog when official pay is
     * ready, or the panel alone when it is not. Below that level, or with third-party pay hidden,
     * only official pay runs, or nothing runs apart from a cz_cancel report.
     */
    @Override
    public void realPay(Context context, WelvarenTradeInfo info, SsjjPurchaseCallBackListener callBackListener) {
        //进行环境检查
        doFirebaseAppCheck(context);

        // The backend minimum role level for third-party pay; a negative value switches the level
        // gate off (see isCanShowThirdByLevel).
        int payMode = PayUiHelper.getPayMode();

        boolean isShowThirdPayByLevel = isCanShowThirdByLevel(info,payMode);

        if (isShowThirdPay()){
            // Loads cached pay data before either the panel or the dialog opens.
            PayDataManager.getInstance().initFromCache(context);
            if (PayUiHelper.supportsCoupon()) {
                Ut.logBaseI("直接开启第三方充值");
                // Sets the direct-stream approach before opening the panel so the event_t_cz_start
                // report built from CzDataInfo carries it.
                CzDataInfo.getInstance().setChannelApproach(CzDataInfo.ChannelApproach.DIRECT_STREAM);
                PayUiHelper.openPayPanel(context, info);
                ReportManager.getInstance().ydCzEventLog(context,"event_t_cz_start","");
                ReportManager.getInstance().dcsCzEventLog(context,"event_t_cz_start",CzDataInfo.createCopy());
            } else if (isShowThirdPayByLevel) {
                if (isShowOfficialPay()) {
                    Ut.logBaseI("开启官方+第三方充值");
                    showSelectPayWayDialog(context, info);
                } else {
                    Ut.logBaseI("不开启官方充值，仅开启第三方充值");
                    CzDataInfo.getInstance().setChannelApproach(CzDataInfo.ChannelApproach.DIRECT_STREAM);
                    PayUiHelper.openPayPanel(context, info);
                    ReportManager.getInstance().ydCzEventLog(context,"event_t_cz_start","");
                    ReportManager.getInstance().dcsCzEventLog(context,"event_t_cz_start",CzDataInfo.createCopy());
                }
            } else {
                // Example: roleLevel "5" with payMode 10 lands here. With official pay ready the
                // store checkout runs; otherwise the purchase is cancelled.
                Ut.logBaseI("不开启第三方充值，当前等级:"+info.roleLevel+"，小于后台配置等级："+payMode);
                if (isShowOfficialPay()) {
                    Ut.logBaseI("仅开启官方充值");
                    // Exceptions from a store SDK are logged here rather than thrown back to the
                    // caller of pay.
                    try {
                        officialPay(context, info);
                    } catch (Exception e) {
                        Ut.logBaseException(e);
                    }
                } else {
                    ReportManager.getInstance().ydCzEventLog(context,"cz_cancel", ReportManager.getKV("msg","just show third cz but level is not satisfied"));
                    Ut.logBaseI("不开启充值功能");
                }
            }
        } else {
            Ut.logBaseI("不开启第三方充值,后台控制：" + isShowThirdPay());
            if (isShowOfficialPay()) {
                Ut.logBaseI("仅开启官方充值");
                try {
                    officialPay(context, info);
                } catch (Exception e) {
                    Ut.logBaseException(e);
                }
            } else {
                ReportManager.getInstance().ydCzEventLog(context,"cz_cancel",ReportManager.getKV("msg","close payment"));
                Ut.logBaseI("不开启充值功能");
            }
        }
    }

    /**
     * Only a null trade info is rejected; the contents of its fields are not checked here.
     */
    private boolean checkPayParamLegal(WelvarenTradeInfo welvarenTradeInfo) {
        if(welvarenTradeInfo == null) {
            return false;
        }

        return true;
    }

    /**
     * Changes the caller's object. Only empty fields are filled, so values passed by the caller
     * take precedence.
     */
    private void initDefaultPayValue(WelvarenTradeInfo welvarenTradeInfo) {
        if (Ut.isStringEmpty(welvarenTradeInfo.roleId)) {
            welvarenTradeInfo.roleId = AppInfo.getInstance().getRoleId();
        }
        if (Ut.isStringEmpty(welvarenTradeInfo.roleLevel)) {
            welvarenTradeInfo.roleLevel = AppInfo.getInstance().getRoleLevel();
        }
        if (Ut.isStringEmpty(welvarenTradeInfo.serverId)) {
            welvarenTradeInfo.serverId = AppInfo.getInstance().getServerId();
        }
    }

    /**
     * Reads the "com.welvaren.level" manifest meta-data, strips a "level_" prefix and parses it,
     * e.g. "level_15" gives 15. A missing value becomes "0"; missing meta-data or an unparsable
     * value is caught and also gives 0.
     */
    private int getLocalOpenThirdPayLevelConfig(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String payLevelStr = appInfo.metaData.getString("com.welvaren.level");
            payLevelStr = payLevelStr == null ? "0" : payLevelStr;
            payLevelStr = payLevelStr.replace("level_", "");
            return Integer.parseInt(payLevelStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * A negative payMode turns the gate off. Otherwise roleLevel must parse as an integer at or
     * above payMode. With payMode 10, "15" gives true and "9" gives false; a null or non-numeric
     * level throws inside the try, which is caught and gives false.
     */
    private boolean isCanShowThirdByLevel(WelvarenTradeInfo info, int payMode){
        if (payMode < 0){
            return true;
        }

        boolean flag;
        try{
            return Integer.parseInt(info.roleLevel) >= payMode;
        }catch (Exception e){
            flag = false;
        }
        return flag;
    }

    @Override
    public void setEnterGame(boolean isEnterGame) {
        GoogleEntry.getInstance().setEnterGame(true);
    }

    @Override
    public void checkOrder(Context context) {
        // Refreshes GoogleEntry's common params, user id, server id and token from the current
        // session, then asks it to check orders using the stored mContext.
        GoogleEntry.getInstance().setCommonParams(AppInfo.getInstance().getCommonHttpRequestInfo(""));
        GoogleEntry.getInstance().setUid(SdkManager.getInstance().getUserInfo().suid);
        GoogleEntry.getInstance().setServerId(AppInfo.getInstance().getServerId());
        GoogleEntry.getInstance().setAccessToken(SdkManager.getInstance().getUserInfo().access_token);
        GoogleEntry.getInstance().checkOrder(mContext);
    }

    @Override
    public void officialPay(Context context, WelvarenTradeInfo info) {
        // The official-pay start events are reported before routing, so they are logged whichever
        // store path is taken.
        ReportManager.getInstance().ydCzEventLog(context,"event_gf_cz_start","");
        ReportManager.getInstance().dcsCzEventLog(context,"event_gf_cz_start",CzDataInfo.createCopy());

        // The first SDK type that reports pay support wins, tested in this order: HUAWEI,
        // ONESTORE, SAMSUNG, AMAZON, CATAPPULT, RUSTORE. Each branch returns after handing off, so
        // the GoogleEntry path below runs only when none of them is supported.
        if (FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.HUAWEI)) {
            Ut.logBaseI("进行华为支付");
            huaWeiPay(context, info);
            return;
        } else if (FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.ONESTORE)) {
            Ut.logBaseI("进行onestore支付");
            oneStorePay(context, info);
            return;
        } else if (FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.SAMSUNG)) {
            Ut.logBaseI("进行三星支付");
            samsungPay(context, info);
            return;
        } else if (FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.AMAZON)) {
            Ut.logBaseI("进行亚马逊支付");
            amazonPay(context, info);
            return;
        } else if (FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.CATAPPULT)) {
            Ut.logBaseI("进行Catappult支付");
            catappultPay(context, info);
            return;
        } else if (FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.RUSTORE)) {
            Ut.logBaseI("进行RuStore支付");
            ruStorePay(context, info);
            return;
        }

        // The server id falls back to AppInfo if empty. The product itself takes info.serverId,
        // which initDefaultPayValue has already filled on the pay path.
        GoogleEntry.getInstance().setCommonParams(AppInfo.getInstance().getCommonHttpRequestInfo(""));
        GoogleEntry.getInstance().setUid(SdkManager.getInstance().getUserInfo().suid);
        GoogleEntry.getInstance().setServerId(Ut.isStringEmpty(info.serverId) ? AppInfo.getInstance().getServerId() : info.serverId);
        GoogleEntry.getInstance().setAccessToken(SdkManager.getInstance().getUserInfo().access_token);
        GoogleProduct googleProduct = new GoogleProduct(info.sku, info.serverId, SdkManager.getInstance().getUserInfo().suid,info.roleId,info.roleLevel, SdkManager.getInstance().getUserInfo().access_token,AppInfo.getInstance().getDid(),info.callbackInfo);
        // Only status 0 with non-null params is examined. The "code" field picks a localized toast
        // shown after a 400 ms delay; other codes and nonzero statuses show nothing here.
        GoogleEntry.getInstance().pay(context, googleProduct, new ThirdCallback() {
            @Override
            public void onCallback(int status, String msg, Params param) {
                if (status == 0 && param != null) {
                    String paramStatus = param.getString("code");
                    if (PayState.STATE_REPLENISH_UN_CONSUME_ORDER_EXIST.getCode().equals(paramStatus)) {
                        Ut.toastCenterRoundRectMsgDelay(context, BaseLanguageUtils.getValue("上一筆訂單正在儲值中，請稍後重試，如有疑問請聯繫客服"), 400L);
                    } else if (PayState.STATE_NOT_SUPPORTED.getCode().equals(paramStatus)) {
                        Ut.toastCenterRoundRectMsgDelay(context, BaseLanguageUtils.getValue("谷歌商店版本過低，請更新至最新版本"), 400L);
                    } else if (PayState.STATE_REPLENISH_UN_CONSUME_PENDING_ORDER.getCode().equals(paramStatus)) {
                        Ut.toastCenterRoundRectMsgDelay(context, BaseLanguageUtils.getValue("如已完成支付但未到賬，請嘗試清除穀歌商店緩存後重試。"), 400L);
                    } else if (PayState.STATE_ORDER_CLIENT_CANCEL.getCode().equals(paramStatus)) {
                        Ut.toastCenterRoundRectMsgDelay(context, BaseLanguageUtils.getValue("支付取消"), 400L);
                    } else if (PayState.STATE_ORDER_UNSUCCESSFUL.getCode().equals(paramStatus) || PayState.STATE_ORDER_QUERY_PRODUCT_FAILED.getCode().equals(paramStatus)) {
                        Ut.toastCenterRoundRectMsgDelay(context, BaseLanguageUtils.getValue("支付失敗，請檢查網路或稍後重試，仍有問題請聯繫客服。"), 400L);
                    }
                }
            }
        });
    }

    @Override
    protected void showSelectPayWayDialog(final Context context, final WelvarenTradeInfo info) {
        // Both choices are presented by PayUiHelper's dialog.
        PayUiHelper.openPayDialog(context,info);
    }

    /**
     * Runs the order check each time the host starts, using the context stored by init.
     */
    @Override
    public void onStart() {
        // The activity can start before ThirdSdkControlCenter.init hands GoogleEntry its sdkInfo
        if (GoogleEntry.getInstance().getSdkInfo() != null) GoogleEntry.getInstance().checkOrder(mContext);
    }

    @Override
    public void release() {
        // Releases GoogleEntry's purchase handling and the pay UI, then drops the context, so
        // calls that rely on mContext need init again afterwards.
        GoogleEntry.getInstance().purchaseRelease();
        PayUiHelper.releasePay();
        mContext = null;
    }

    private void doFirebaseAppCheck(final Context context) {
        try{
            // Requesting the integrity token and posting the app check are both asynchronous. A
            // failed token request still sends the check with an empty token. Anything thrown
            // while starting is caught, so realPay always continues.
            GoogleEntry.getInstance().getIntegrityToken(context, new ThirdCallback() {
                @Override
                public void onCallback(int code, String msg, Params callBack) {
                    String integrityToken = "";
                    if (code == 0){
                        Ut.logBaseI("获取integrityToken成功");
                        integrityToken = callBack.getString("google_integrity_token");
                    } else {
                        Ut.logBaseE("获取integrityToken失败");
                    }
                    RequestParams2 params = AppInfo.getInstance().getCommonHttpRequestInfo("");

                    // Headers and params come from the AppInfo common request info; the two extra
                    // fields carry the token and an empty value.
                    HttpRequest httpRequest = new HttpRequest.RequestBuilder()
                            .setMethod(HttpRequest.HttpMethod.POST)
                            .setUrl(ApiEndpoints.sAppCheckUrl)
                            .setCacheable(true)
                            .addHeaders(params.getHeaders())
                            .addParams(params.getParams())
                            .addParam("wjtcaohsiek",integrityToken)
                            .addParam("nctoaekatp","")
                            .build();
                    HttpHelper.createDefault().executeAsync(httpRequest, new HttpCallback() {
                        @Override
                        public void onSuccess(HttpResponse2 result) {
                            Ut.logBaseI("app check result:"+result.getMessage());
                            // The parsed data is cast to String, and "1" or "true" counts as
                            // passed. Every outcome, including parse failure and HTTP failure, is
                            // only logged.
                            ResultParser.parseStringResult(result.getMessage(), new ResultParser.ResultCallback() {

                                @Override
                                public void onSuccess(Object data) {
                                    String checkResult = (String) data;
                                    if("1".equals(checkResult) || "true".equals(checkResult)){
                                        Ut.logBaseI("app check success");
                                    } else {
                                        Ut.logBaseE("app check failed");
                                    }
                                }

                                @Override
                                public void onFailed(String errCode, JSONObject json) {
                                    Ut.logBaseE("app check failed:"+errCode);
                                }

                                @Override
                                public void onException(Exception e) {
                                    Ut.logBaseE("app check exception:"+e.getMessage());
                                }
                            });

                        }

                        @Override

                        public void onFailure(HttpErrorException e) {
                            Ut.logBaseE("app check error:"+e.getMessage());
                        }
                    });
                }
            });
        }catch(Throwable e){
            Ut.logBaseException(e);
        }
    }

    /**
     * Each store helper builds the common order and hands it to that store's entry singleton;
     * results come back through that entry, not through this class.
     */
    private void huaWeiPay(Context context, WelvarenTradeInfo info) {
        BasePayOrder orderMsg = createThirdSdkProduct(info);
        HuaWeiEntry.getInstance().pay(context, orderMsg);
    }

    private void oneStorePay(Context context, WelvarenTradeInfo info) {
        BasePayOrder orderMsg = createThirdSdkProduct(info);
        OneStoreEntry.getInstance().pay(context, orderMsg);
    }

    private void samsungPay(Context context, WelvarenTradeInfo info) {
        BasePayOrder orderMsg = createThirdSdkProduct(info);
        SamsungEntry.getInstance().pay(context, orderMsg);
    }

    private void amazonPay(Context context, WelvarenTradeInfo info) {
        BasePayOrder orderMsg = createThirdSdkProduct(info);
        AmazonEntry.getInstance().pay(context, orderMsg);
    }
    private void catappultPay(Context context, WelvarenTradeInfo info) {
        BasePayOrder orderMsg = createThirdSdkProduct(info);
        CatappultEntry.getInstance().pay(context, orderMsg);
    }
    private void ruStorePay(Context context, WelvarenTradeInfo info) {
        BasePayOrder orderMsg = createThirdSdkProduct(info);
        RuStoreEntry.getInstance().pay(context, orderMsg);
    }

    /**
     * A difference between 1 and 999 ms rejects the call without updating mLastClickTime, so the
     * window is measured from the last accepted call. Taps at 0, 600 and 1100 ms pass, block and
     * pass. A zero difference is not inside the window, so it passes.
     */
    private boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        long timeD = time - mLastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }

    /**
     * Builds the order shared by all non-Google stores. It combines the trade info with the
     * session user id and access token and AppInfo.getDid(), matching the fields of the
     * GoogleProduct built in officialPay.
     */
    private BasePayOrder createThirdSdkProduct(WelvarenTradeInfo paramInfo) {
        return new BasePayOrder(paramInfo.sku, paramInfo.serverId,
                SdkManager.getInstance().getUserInfo().suid,
                paramInfo.roleId, paramInfo.roleLevel,
                SdkManager.getInstance().getUserInfo().access_token,
                AppInfo.getInstance().getDid(),paramInfo.callbackInfo);
    }

}
