/*
 * Bridges named special-API calls from the FN layer to the Welvaren SDK singleton. init fills the
 * static sApiSet that isSurportApi answers from. invoke then moves each call onto the UI thread
 * and dispatches it by name to one private handler. A typical handler reads hw_param_ keys or
 * copies the whole param set through convertFnParams, calls the SDK, and in the SDK callback sets
 * the result code and converts the result back with convertSsjjHaiWaiParams before calling the
 * listener. Many handlers choose their success and failure codes from the fn config flag
 * isTransformSpecialApiResultCode, and the two pay-log handlers share static flags so only one of
 * them reports purchases.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.Welvaren;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base adapter for the overseas platform SDK. Routes named special APIs from the FN layer to
 * Welvaren and converts parameters and results between SsjjFNParams and SsjjHaiWaiParams. Subclasses
 * supply getRegion().
 */
public abstract class FNSpecialAdapterHW extends SsjjFNSpecialAdapter {

    private static final String tag = "FNSpecialAdapterHaiwai";
    /**
     * Marker that invoke passes to showShareAndLike. Only this exact value opens the share dialog;
     * LIKE_TYPE, or any other string, opens the like dialog.
     */
    private static final String SHRAE_TYPE = "share" ;
    private static final String LIKE_TYPE = "like" ;
    /**
     * Static, so every instance and subclass shares one set, and subclasses can add to it. init
     * only adds and nothing here removes, so a repeated init leaves the set the same size. Until
     * some init has run, isSurportApi reports false for every name.
     */
    protected static Set<String> sApiSet = new HashSet<>() ;
    /**
     * These two static flags keep the two pay-log paths apart for the life of the process.
     * Whichever of logPaySuccess and logPayFinish sends a purchase event first sets its own flag,
     * and from then on the other one returns without sending. Neither path checks its own flag, so
     * the one that went first keeps sending on every later call.
     */
    private static boolean isUseLogPaySuc = false ;
    private static boolean isUseLogPayFinish = false ;


    /**
     * Answers only from the shared sApiSet, so results depend on init having run. The kr_api_
     * names that invoke also routes are never added to the set, so this returns false for them.
     */
    @Override
    public boolean isSurportApi(String funcName) {

        // Only names added in init count as supported.
        if (sApiSet.contains(funcName)) {
            return true;
        }
        return false;
    }

    @Override
    public void init(Activity activity, SsjjFNAdapter helper) {
        // The base init runs first, before any name is registered here.
        super.init(activity, helper);

        sApiSet.add("hw_api_getRegionInfo") ;
        sApiSet.add("setCallbackHWCustomerServiceState") ;
        sApiSet.add("hw_api_openCustomerServices") ;
        sApiSet.add("hw_api_bindTempAccount") ;
        sApiSet.add("hw_api_uploadEmail") ;
        sApiSet.add("hw_api_cancelUser") ;
        sApiSet.add("hw_api_deleteAccount") ;
        sApiSet.add("hw_api_uploadHeadImage") ;
        sApiSet.add("hw_api_pickImageFromLocal") ;
        sApiSet.add("hw_api_pickImageFromCamera") ;
        sApiSet.add("hw_api_pickImageFromCrop") ;
        sApiSet.add("hw_api_getHeadImage") ;
        sApiSet.add("hw_api_translateContent") ;
        sApiSet.add("hw_api_translateBatch") ;
        sApiSet.add("hw_api_invoke") ;
        sApiSet.add("hw_api_joinVKGroup") ;
        sApiSet.add("hw_api_getFirebaseToken") ;
        sApiSet.add("hw_api_showBbs") ;
        sApiSet.add("hw_api_openSdkWebview") ;
        sApiSet.add("hw_api_cfgData") ;
        sApiSet.add("hw_api_getFNDeviceId") ;
        sApiSet.add("checkUpdateHW");
        sApiSet.add("checkPermissionsHW");
        sApiSet.add("hw_api_getHFGameInfo");
        sApiSet.add("hw_api_showHFGame");
        sApiSet.add("hw_api_getSdkData");
        sApiSet.add("hw_api_logPaySuccess");
        sApiSet.add("func_logPayFinish");
        sApiSet.add("hw_api_logRoleLoginLog");
        sApiSet.add("hw_api_logEventLog");
        sApiSet.add("hw_api_storePraiseGuide");
        sApiSet.add("hw_api_fbShowShareDialog") ;
        sApiSet.add("hw_api_facebookShareAndLike") ;
        sApiSet.add("hw_api_fbShowLikeDialog") ;
        sApiSet.add("hw_api_isRewardedVideoAvailable") ;
        sApiSet.add("hw_api_showRewardedVideo") ;
        sApiSet.add("hw_api_selectLanguage") ;
        sApiSet.add("hw_api_getCzkgInfo");
        sApiSet.add("hw_api_open_cz_website");
        // Adds a second batch of names the same way as the single add calls above. The set has no
        // order, so where a name is added makes no difference.
        for (String api : new String[]{"hw_api_logloadStartBeforeLogin", "hw_api_logloadFinishBeforeLogin", "hw_api_logClickEnterLog",
                "hw_api_loginServerLog", "hw_api_logFinishGuide", "hw_api_logMarry", "hw_api_logJoinGangs", "hw_api_logSpeakWorld",
                "hw_api_cafe_showCafePage", "hw_api_showActivityFullBanner", "hw_api_requestGoogleConsentModelDialog"}) {
            sApiSet.add(api);
        }

        // These three names are added only when the channel from FNInfo.getSYChannel() is "11",
        // compared ignoring case. On every other channel isSurportApi reports false for
        // storeGuide, hw_api_storePraise and hw_api_getPurchaseProductCurrencyCode, although
        // invoke still routes them if called directly.
        if ("11".equalsIgnoreCase(FNInfo.getSYChannel())){
            sApiSet.add("storeGuide");
            sApiSet.add("hw_api_storePraise") ;
            sApiSet.add("hw_api_getPurchaseProductCurrencyCode");
        }
    }

    /**
     * Every call is wrapped in runOnUiThread, so each handler and the SDK call it makes start on
     * the UI thread. When invoke is already on that thread, Android runs the Runnable at once;
     * otherwise it is queued and invoke returns before any handler runs. Names are matched by a
     * chain of string comparisons, most exact and a few ignoring case. A name with no matching
     * branch falls through, and its listener is never called.
     */
    @Override
    public void invoke(final Activity activity, final String funcName, final SsjjFNParams params, final SsjjFNListener listener) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                  if ("hw_api_openCustomerServices".equals(funcName)) {

                    openCustomerServices(activity, params, listener);

                } else if ("hw_api_bindTempAccount".equals(funcName)) {

                    bindTempAccount(activity, listener);

                } else if ("hw_api_uploadEmail".equals(funcName)) {

                    uploadEmail(activity, listener);

                } else if ("hw_api_cancelUser".equals(funcName)
                        || "hw_api_deleteAccount".equals(funcName)) {

                    // Two public names share one handler, which calls the SDK cancelUser.
                    deleteAccount(activity, listener);

                } else if ("hw_api_uploadHeadImage".equals(funcName)) {

                    uploadHeadImage(activity, params, listener);

                } else if ("hw_api_pickImageFromCamera".equals(funcName)) {

                    pickImageFromCamera(activity, params, listener);

                } else if ("hw_api_pickImageFromLocal".equals(funcName)) {

                    pickImageFromLocal(activity, params, listener);

                } else if ("hw_api_pickImageFromCrop".equals(funcName)) {
                    pickImageFromCrop(activity, params, listener);
                } else if ("hw_api_getHeadImage".equals(funcName)) {

                    getHeadImage(activity, params, listener);
                } else if("hw_api_storePraiseGuide".equals(funcName)) {

                    storePraiseGuide(activity, params, listener);

                } else if ("storeGuide".equals(funcName)){

                    storeGuide(activity, params, listener);

                } else if ("hw_api_storePraise".equals(funcName)){

                    storePraise(activity, params, listener);

                }else if ("hw_api_logPaySuccess".equals(funcName)){
                    logPaySuccess(activity, params, listener);

                } else if ("func_logPayFinish".equals(funcName)) {

                    logPayFinish(activity, params, listener);

                } else if ("hw_api_logloadStartBeforeLogin".equals(funcName)) {

                    logloadStartBeforeLogin(activity, params, listener);

                } else if ("hw_api_logloadFinishBeforeLogin".equals(funcName)) {

                    logloadFinishBeforeLogin(activity, params, listener);

                } else if ("hw_api_logClickEnterLog".equals(funcName)) {

                    logClickEnterGame(activity, params, listener);

                } else if ("hw_api_logRoleLoginLog".equals(funcName)) {

                    logRoleLogin(activity, params, listener);

                } else if ("hw_api_loginServerLog".equals(funcName)) {

                    loginServerLog(activity, params, listener);

                } else if ("hw_api_logFinishGuide".equals(funcName)) {

                    logFinishGuide(activity, params, listener);

                } else if ("hw_api_logMarry".equals(funcName)) {

                    logMarry(activity, params, listener);

                } else if ("hw_api_logJoinGangs".equals(funcName)) {

                    logJoinGangs(activity, params, listener);
                } else if ("hw_api_logSpeakWorld".equals(funcName)) {

                    logSpeakWorld(activity, params, listener);
                } else if ("hw_api_logEventLog".equals(funcName)) {

                    logEventLog(activity, params, listener);
                } else if ("hw_api_selectLanguage".equals(funcName)) {

                      selectLanguage(activity, params, listener);
                } else if ("hw_api_getRegionInfo".equals(funcName)){

                      getRegionInfo(activity, params, listener);
                } else if ("hw_api_isRewardedVideoAvailable".equals(funcName)){

                      isRewardedVideoAvailable(activity, params, listener);
                } else if ("hw_api_showRewardedVideo".equals(funcName)){

                      showRewardedVideo(activity, params, listener);
                } else if ("hw_api_fbShowShareDialog".equals(funcName) || "hw_api_facebookShareAndLike".equals(funcName)) {
                    // Both share names open the share dialog. The like name below is matched
                    // ignoring case, unlike these two.
                    showShareAndLike(activity, params, listener, SHRAE_TYPE);
                } else if ("hw_api_fbShowLikeDialog".equalsIgnoreCase(funcName)) {
                    showShareAndLike(activity, params, listener, LIKE_TYPE);
                } else if ("hw_api_translateContent".equals(funcName)) {

                    translateContent(activity, params, listener);
                } else if ("hw_api_translateBatch".equals(funcName)) {

                    translateBatch(activity, params, listener);
                } else if ("hw_api_invoke".equals(funcName)) {

                    invokeSdk(activity, params, listener);

                } else if ("hw_api_getFirebaseToken".equals(funcName)) {

                    getFirebaseToken(activity, params, listener);

                } else if ("hw_api_cafe_showCafePage".equals(funcName) || "kr_api_cafe_showCafePage".equals(funcName)) {

                    // The kr_api_ variants reach this branch too, though init never adds them to
                    // sApiSet.
                    showCafePage(activity, params, listener);

                } else if ("hw_api_showActivityFullBanner".equals(funcName) || "kr_api_showActivityFullBanner".equals(funcName)) {

                    showActivityFullBanner(activity, params, listener);

                } else if ("hw_api_joinVKGroup".equals(funcName)) {

                    joinVkGroup(activity, params, listener);

                } else if ("hw_api_showBbs".equals(funcName)) {

                    openGameBbs(activity, params, listener);

                } else if ("hw_api_openSdkWebview".equals(funcName)){

                    openSdkWebview(activity, params, listener);

                } else if ("setCallbackHWCustomerServiceState".equalsIgnoreCase(funcName)){
                    setCallbackHWCustomerServiceState(activity, params, listener);
                } else if ("hw_api_getHFGameInfo".equalsIgnoreCase(funcName)){

                    getHFGameInfo(activity, params, listener);
                } else if ("hw_api_showHFGame".equalsIgnoreCase(funcName)){
                    showHFGame(activity, params, listener);
                } else if("hw_api_getSdkData".equals(funcName)) {
                    getSdkData(activity, params, listener);
                }  else if ("checkUpdateHW".equals(funcName)) {
                    checkUpdate(activity, params, listener);
                }  else if ("checkPermissionsHW".equals(funcName)) {
                    checkPermissions(activity, params, listener);

                } else if ("hw_api_getPurchaseProductCurrencyCode".equals(funcName)){
                    getPurchaseProductCurrencyCode(activity, params, listener);
                } else if ("hw_api_requestGoogleConsentModelDialog".equals(funcName)){
                    requestGoogleConsentModeDialog(activity, listener);
                } else if ("hw_api_getCzkgInfo".equalsIgnoreCase(funcName)){
                    getCzkgInfo(activity, params, listener);
                } else if ("hw_api_open_cz_website".equalsIgnoreCase(funcName)){
                    openCzWebsite(activity, params, listener);
                }

            }
        });

    }

    /**
     * Relays the call as is. Every FN parameter goes to the SDK, and the SDK's code and message
     * come back unchanged with the result converted. When the listener is null, nothing is
     * reported.
     */
    private void checkPermissions(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        SsjjHaiWaiParams ssjjHaiWaiParams = convertFnParams(params);
        Welvaren.getInstance().checkPermissions(activity, ssjjHaiWaiParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams ssjjHaiWaiParams) {
                if (listener !=null){
                    listener.onCallback(code,msg,convertSsjjHaiWaiParams(ssjjHaiWaiParams));
                }
            }
        });
    }

    /**
     * Collapses the SDK code to two outcomes: 0 stays 0 and any other code becomes 1. The SDK
     * message and result are dropped; the listener gets a fixed message and an empty SsjjFNParams.
     */
    private void requestGoogleConsentModeDialog(Activity activity, final SsjjFNListener listener) {
        Welvaren.getInstance().showRequestConsentModeDialog(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams ssjjHaiWaiParams) {
                if (code ==0){
                    if (listener !=null){
                        listener.onCallback(0,"同意",new SsjjFNParams());
                    }
                }else{
                    if (listener !=null){
                        listener.onCallback(1,"不同意",new SsjjFNParams());
                    }
                }
            }
        });
    }

    /**
     * Needs the product id under hw_param_product_id. Without it, the SDK is not called, and the
     * listener gets code 0 with an error message and empty params. On SDK code 0,
     * price_currency_code is returned under hw_param_product_currency_code with code 0. Any other
     * SDK code gives 1 and empty params.
     */
    private void getPurchaseProductCurrencyCode(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        String productId = params.get("hw_param_product_id");
        if (productId ==null){
            listener.onCallback(0,"productId 错误",new SsjjFNParams());
            return;
        }
        Welvaren.getInstance().getPurchaseProductCurrencyCode(activity, productId, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams ssjjHaiWaiParams) {
                if (code == 0) {
                    String currencyCode = ssjjHaiWaiParams.get("price_currency_code");
                    if (listener !=null){
                        SsjjFNParams result = new SsjjFNParams();
                        result.put("hw_param_product_currency_code",currencyCode);
                        listener.onCallback(0,"获取成功",result);
                    }
                }else{
                    if (listener!=null){
                        listener.onCallback(1,"获取失败",new SsjjFNParams());
                    }
                }
            }
        });
    }

    /**
     * Same relay pattern as checkPermissions: all params go out, and the SDK code, message and
     * converted result come back unchanged.
     */
    private void getCzkgInfo(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {

        SsjjHaiWaiParams sdkParams = convertFnParams(params) ;
        Welvaren.getInstance().getCzkgInfo(activity, sdkParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams ssjjHaiWaiParams) {
                SsjjFNParams result = convertSsjjHaiWaiParams(ssjjHaiWaiParams) ;


                if (listener !=null){
                    listener.onCallback(code, msg, result);
                }
            }
        });
    }

    /**
     * Same relay pattern as getCzkgInfo, with the code and message passed through untouched.
     */
    private void openCzWebsite(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {

        SsjjHaiWaiParams sdkParams = convertFnParams(params) ;
        Welvaren.getInstance().openCzWebsite(activity, sdkParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams ssjjHaiWaiParams) {
                SsjjFNParams result = convertSsjjHaiWaiParams(ssjjHaiWaiParams) ;


                if (listener !=null){
                    listener.onCallback(code, msg, result);
                }
            }
        });

    }

    /**
     * Reports success only when three things hold together: code 0, a non-null result and a
     * non-empty hFGameInfo string, which is renamed to hw_param_hFGameInfo. A null result or an
     * empty string gives code 1 with a fixed message. Any non-zero SDK code gives 1 with the SDK's
     * own message. The incoming params are not read.
     */
    private void getHFGameInfo(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {

        Welvaren.getInstance().getHFGameInfo(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams ssjjHaiWaiParams) {
                if (code == 0){
                    if (ssjjHaiWaiParams !=null){
                        String rlt = ssjjHaiWaiParams.get("hFGameInfo") ;
                        if (!TextUtils.isEmpty(rlt)){
                            SsjjFNParams rltData = new SsjjFNParams() ;
                            rltData.put("hw_param_hFGameInfo", rlt);

                            if (listener !=null){
                                listener.onCallback(0, msg, rltData);
                            }
                        }else{
                            if (listener !=null){
                                listener.onCallback(1, "hf game info is empty", new SsjjFNParams());
                            }
                        }

                    }else{
                        if (listener !=null){
                            listener.onCallback(1, "hf game info is empty", new SsjjFNParams());
                        }
                    }

                }else {
                    if (listener !=null){
                        listener.onCallback(1, msg, new SsjjFNParams());
                    }
                }

            }
        });
    }


    /**
     * Forwards the game id, mode and chapter, then relays a stream of SDK callbacks, each tagged
     * with a string _keep_ flag. With null params the SDK is not called, and the listener gets
     * code 1 with _keep_ set to "false".
     */
    private void showHFGame(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {

        SsjjHaiWaiParams ssjjHaiWaiParams = new SsjjHaiWaiParams() ;
        if (params !=null){
            String hfGameId = params.get("hw_param_hFGameId") ;
            String hfGameMode = params.get("hw_param_hFGameMode") ;
            String hfGameChapter = params.get("hw_param_hFGameChapter") ;

            ssjjHaiWaiParams.add("hFGameId", hfGameId);
            ssjjHaiWaiParams.add("hFGameMode", hfGameMode);
            ssjjHaiWaiParams.add("hFGameChapter", hfGameChapter);
            Welvaren.getInstance().showHFGame(activity, ssjjHaiWaiParams, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                    SsjjFNParams rltData = new SsjjFNParams() ;
                    // Code 109 is the only SDK code that sets _keep_ to "false", marking the last
                    // callback. It copies the exit info to hw_param_hFGameExitInfo.
                    if (code == 109){ // 退出游戏，回调结束
                        String rlt = data.get("hFGameExitInfo") ;
                        rltData.put("hw_param_hFGameExitInfo", rlt);
                        rltData.put("_keep_", "false");
                    }else if (code == 104){ // 打点信息，上报自定义日志
                        // For code 104 the JSON string is parsed into params and sent as a custom
                        // log event of type hfgame, and the raw JSON is echoed under data. A
                        // missing data value skips both, so only _keep_ is set.
                        String dataJson = data.get("data") ;
                        if (dataJson !=null){
                            // This local params shadows the method parameter of the same name and
                            // holds only the parsed event fields.
                            SsjjFNParams params = new SsjjFNParams() ;
                            params.fromJson(dataJson);
                            LogUtil.i("打点自定义日志：" + dataJson);
                            String eventType = "hfgame" ;
                            FNLog2Manager.getInstance().logCustomEventAdv(eventType,params);
                            rltData.put("data", dataJson);
                        }

                    }else if (code == 105){// 返回角色id
                        // Code 105 renames hfGameRoleId to role_id. Despite the local name, the
                        // value here is a plain id, not JSON.
                        String dataJson = data.get("hfGameRoleId") ;
                        rltData.put("role_id", dataJson);

                    }

                    // Every code other than 109, including codes with no branch above, gets _keep_
                    // "true" and reaches the listener with the SDK code unchanged. For example,
                    // code 104 arrives as 104 with data and _keep_ "true".
                    if (code != 109){
                        rltData.put("_keep_", "true");
                    }

                    if (listener !=null){
                        listener.onCallback(code, msg, rltData);
                    }

                }
            });

        }else{

            if (listener !=null){
                SsjjFNParams params1 = new SsjjFNParams();
                params1.put("_keep_", "false");
                listener.onCallback(1, "show hf game failed", params1);
            }
        }

    }

    /**
     * Returns silently when activity is null or the url is null or empty. A null title is sent as
     * an empty string. The listener is not called on any path.
     */
    private void openGameBbs(Activity activity, SsjjFNParams params, SsjjFNListener listener) {

        String url = params.get("hw_param_url") ;
        String title = params.get("hw_param_title") ;
        if (activity == null || TextUtils.isEmpty(url)){
            return;
        }

        if (title == null){
            title = "" ;
        }

        Welvaren.getInstance().openBBS(activity, url, title);
    }

    /**
     * Registers an SDK callback that fires per push. Each push reaches the listener as code 0 with
     * a fixed message and unreadMessageCount copied across, whatever code the SDK gave. Each call
     * passes a new SDK listener to setCustomerServicesStateCallback.
     */
    private void setCallbackHWCustomerServiceState(Activity activity, SsjjFNParams ssjjFNParams, final SsjjFNListener listener) {

        Welvaren.getInstance().setCustomerServicesStateCallback(new SsjjHaiWaiListener() {

            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                if (listener !=null){
                    String count = data.get("unreadMessageCount") ;
                    SsjjFNParams params = new SsjjFNParams() ;
                    params.put("unreadMessageCount", count);
                    listener.onCallback(0, "推送成功", params);
                }
            }
        });

    }

    /**
     * Relays all params to the SDK webview call, and the SDK's code, message and converted result
     * come back unchanged.
     */
    private void openSdkWebview(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {

        SsjjHaiWaiParams ssjjHaiWaiParams = convertFnParams(params) ;
        Welvaren.getInstance().openSdkWebview(activity, ssjjHaiWaiParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(final int code, final String msg, final SsjjHaiWaiParams ssjjHaiWaiParams) {
                SsjjFNParams params = convertSsjjHaiWaiParams(ssjjHaiWaiParams) ;
                if (listener !=null){
                    listener.onCallback(code, msg, params);
                }
            }
        });
    }


    /**
     * Always reports code 1 with "no update". invoke routes "checkUpdateHW" to this method.
     */
    private void checkUpdate(Activity activity, SsjjFNParams params, SsjjFNListener listener){
        if (listener !=null){
            listener.onCallback(1, "no update", new SsjjFNParams());
        }
    }


    /**
     * Requires hw_param_vk_group_id to be all digits before the SDK is called. A group id with any
     * non-digit character is logged and reported as a failure with null params, and the SDK is not
     * called. The group link is passed as read, even if null.
     */
    private void joinVkGroup(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        String groupId = params.get("hw_param_vk_group_id");
        if (!TextUtils.isDigitsOnly(groupId)) {
            LogUtil.e("Invalid groupId: " + groupId);
            if (listener != null) {
                // Result-code convention used by most handlers: when fn config
                // isTransformSpecialApiResultCode is true, success is 0 and failure 1. With the
                // default false the two are swapped, so success is 1 and failure is 0. For
                // example, a group id of "12a" gives code 0 by default and 1 with the flag on.
                if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                    listener.onCallback(1, "Invail groupId: " + groupId, null);
                } else {
                    listener.onCallback(0, "Invail groupId: " + groupId, null);
                }
            }
            return;
        }
        String groupLink = params.get("hw_param_vk_group_link");
        // The id is parsed only after the digit check above.
        Welvaren.getInstance().joinVKGroup(activity, Integer.parseInt(groupId), groupLink, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                // Without a listener the SDK join still happens; only the report is skipped.
                if (listener == null) {
                    return;
                }
                if (code == 0) {
                    LogUtil.i("Join vk group successful");
                    if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                        listener.onCallback(0, "Join vk group success", null);
                    } else {
                        listener.onCallback(1, "Join vk group success", null);
                    }
                } else {
                    LogUtil.e("Join vk group fail: " + msg);
                    if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                        listener.onCallback(1, msg, null);
                    } else {
                        listener.onCallback(0, msg, null);
                    }
                }
            }
        });
    }

    /**
     * A null activity returns with no callback. The work is posted once more with runOnUiThread,
     * which runs it at once when already on the UI thread, as it is under invoke. On code 0 the
     * firebaseToken value is returned as hw_param_firebaseToken. Failure returns empty params.
     * Codes follow the isTransformSpecialApiResultCode convention.
     */
    private void getFirebaseToken(final Activity activity, SsjjFNParams param, final SsjjFNListener listener) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Welvaren.getInstance().getFireBaseData(activity, new SsjjHaiWaiListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                        if (code == 0) {
                            String firebaseToken = params.get("firebaseToken");
                            SsjjFNParams retData = new SsjjFNParams();
                            retData.put("hw_param_firebaseToken", firebaseToken);
                            if (listener != null) {
                                if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                                    listener.onCallback(0, "FirebaseToken获取成功", retData);
                                } else {
                                    listener.onCallback(1, "FirebaseToken获取成功", retData);
                                }

                                LogUtil.i("FirebaseToken获取成功");
                            }
                        } else {
                            if (listener != null) {
                                SsjjFNParams retData = new SsjjFNParams();
                                if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                                    listener.onCallback(1, "FirebaseToken获取失败", retData);
                                } else {
                                    listener.onCallback(0, "FirebaseToken获取失败", retData);
                                }

                                LogUtil.e("FirebaseToken获取失败");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Takes the forum URL from fn config cafeForumUrl rather than from params. Neither params nor
     * the listener is used, so no result is reported.
     */
    private void showCafePage(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        String cafeForumUrl = FNPlatInternalMgr.getStringFnConfig("cafeForumUrl");
        Welvaren.getInstance().showCafePage(activity, cafeForumUrl);
    }

    /**
     * Shows the full banner with no arguments and reports nothing to the listener.
     */
    private void showActivityFullBanner(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        Welvaren.getInstance().showNaverSdkFullBanner(activity);
    }

    /**
     * Reads server id, role id, story node and ext from params and passes them on as read, nulls
     * included. No result callback is made.
     */
    private void openCustomerServices(final Activity activity, SsjjFNParams parms, final SsjjFNListener listener) {
        String serverId = parms.get("hw_param_serverId") ;
        String roleId = parms.get("hw_param_roleId");
        String storyNode = parms.get("hw_param_storyNode");
        String ext = parms.get("hw_param_ext") ;
        Welvaren.getInstance().openCustomerServices(activity, serverId, roleId, storyNode, ext);
    }

    /**
     * On code 0, copies username, timestamp, suid and suidSignStr into keys with the
     * hw_param_bind_ prefix; for example, username becomes hw_param_bind_username. The SDK message
     * is passed through in both outcomes, failure returns empty params, and codes follow the
     * config convention.
     */
    private void bindTempAccount(final Activity activity, final SsjjFNListener listener) {
        Welvaren.getInstance().bindTmpAccount(activity, new SsjjHaiWaiListener() {

            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                if (code == 0) {
                    String userName = data.get("username");
                    String timestamp = data.get("timestamp");
                    String suid = data.get("suid");
                    String suidSignStr = data.get("suidSignStr");

                    if (listener != null) {
                        SsjjFNParams retData = new SsjjFNParams();
                        retData.put("hw_param_bind_username", userName);
                        retData.put("hw_param_bind_timestamp", timestamp);
                        retData.put("hw_param_bind_suid", suid);
                        retData.put("hw_param_bind_suidSignStr", suidSignStr);
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(0, msg, retData);
                        } else {
                            listener.onCallback(1, msg, retData);
                        }
                        LogUtil.i("bind temp account successful");
                    }

                } else {

                    if (listener != null) {
                        SsjjFNParams retData = new SsjjFNParams();
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(1, msg, retData);
                        } else {
                            listener.onCallback(0, msg, retData);
                        }
                        LogUtil.i("bind temp account failed");
                    }
                }
            }
        });

    }

    /**
     * Ignores the config flag and always reports 0 for success and 1 for failure, with null params
     * and the SDK's message.
     */
    private void uploadEmail(Activity activity, final SsjjFNListener listener) {
        Welvaren.getInstance().uploadEmail(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                if (code == 0) {

                    if (listener != null) {
                        listener.onCallback(0, msg, null);
                        LogUtil.i("upload email successful");
                    }
                } else {
                    if (listener != null) {
                        listener.onCallback(1, msg, null);
                        LogUtil.e("upload email failed");
                    }
                }
            }
        });

    }

    /**
     * Serves both hw_api_cancelUser and hw_api_deleteAccount. It uses the same fixed 0/1 mapping
     * and null params as uploadEmail, whatever the config flag says.
     */
    private void deleteAccount(Activity activity, final SsjjFNListener listener) {
        Welvaren.getInstance().cancelUser(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                if (code == 0) {

                    if (listener != null) {
                        listener.onCallback(0, msg, null);
                        LogUtil.i("cancel user successful");
                    }
                } else {
                    if (listener != null) {
                        listener.onCallback(1, msg, null);
                        LogUtil.e("cancel user failed");
                    }
                }
            }
        });

    }

    /**
     * The image path is read out and passed as its own argument, and the whole param set, that
     * path included, is also converted and passed. On success every SDK result field is copied
     * back. On failure params are empty, and the message gets an "upload image failed: " prefix.
     * Codes follow the convention.
     */
    private void uploadHeadImage(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        String imagePath = params.get("hw_param_imagePath");
        SsjjHaiWaiParams sdkParams = convertFnParams(params) ;
        Welvaren.getInstance().uploadHeadImage(imagePath, sdkParams,  new SsjjHaiWaiListener() {

            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                LogUtil.i("上传结果，code: " + code + " ,msg: " + msg);
                if (code == 0) {

                    SsjjFNParams retData = convertSsjjHaiWaiParams(data);
                    LogUtil.i("上传成功: " + retData.toJson());

                    if (listener != null) {
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(0, "upload image success", retData);
                        } else {
                            listener.onCallback(1, "upload image success", retData);
                        }
                    }
                } else {
                    if (listener != null) {
                        SsjjFNParams retData = new SsjjFNParams();
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(1, "upload image failed: " + msg, retData);
                        } else {
                            listener.onCallback(0, "upload image failed: " + msg, retData);
                        }
                        LogUtil.e("上传失败，code: " + code + " ,msg: " + msg);
                    }
                }
            }
        });
    }

    /**
     * The output path is sent both as its own argument and inside the converted params. On success
     * the path is read from the SDK result under the same key hw_param_camera_outputPath and
     * returned under it, so the caller reads it back with the key it sent. Failure returns empty
     * params; codes follow the convention.
     */
    private void pickImageFromCamera(Activity activity, final SsjjFNParams params, final SsjjFNListener listener) {
        String outputPath = params.get("hw_param_camera_outputPath");
        SsjjHaiWaiParams sdkParams = convertFnParams(params) ;
        Welvaren.getInstance().pickImageFromCamera(activity, outputPath,sdkParams, new SsjjHaiWaiListener() {

            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                LogUtil.i("拍照结果，code: " + code + " ,msg: " + msg);
                if (code == 0) {
                    String imagePath = data.get("hw_param_camera_outputPath");
                    if (listener != null) {
                        SsjjFNParams retData = new SsjjFNParams();
                        retData.put("hw_param_camera_outputPath", imagePath);
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(0, "pick image from camera success", retData);
                        } else {
                            listener.onCallback(1, "pick image from camera success", retData);
                        }
                        LogUtil.i("pick image from camera successful");
                    }

                } else {
                    if (listener != null) {
                        SsjjFNParams retData = new SsjjFNParams();
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(1, "pick image from camera failed: " + msg, retData);
                        } else {
                            listener.onCallback(0, "pick image from camera failed: " + msg, retData);
                        }
                        LogUtil.e("pick image from camera failed:" + msg);
                    }
                }
            }
        });

    }

    /**
     * Sends nothing from params to the SDK. On success the chosen file's path comes back under
     * hw_param_local_outputPath. Failure gives empty params and a message prefixed with the SDK
     * text. Codes follow the convention.
     */
    private void pickImageFromLocal(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        Welvaren.getInstance().pickImageFromLocal(activity, new SsjjHaiWaiListener() {

            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                LogUtil.i("选择图片结果，code: " + code + " ,msg: " + msg);
                if (code == 0) {
                    String imagePath = data.get("hw_param_local_outputPath");
                    if (listener != null) {
                        SsjjFNParams retData = new SsjjFNParams();
                        retData.put("hw_param_local_outputPath", imagePath);
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(0, "pick image from local success", retData);
                        } else {
                            listener.onCallback(1, "pick image from local success", retData);
                        }
                        LogUtil.i("pick image from local successful");
                    }
                } else {
                    if (listener != null) {
                        SsjjFNParams retData = new SsjjFNParams();
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(1, "pick image from local failed: " + msg, retData);
                        } else {
                            listener.onCallback(0, "pick image from local failed: " + msg, retData);
                        }
                        LogUtil.e("pick image from local failed:" + msg);
                    }
                }
            }
        });
    }

    private void pickImageFromCrop(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        // Final so the callback can use it: on either failure path this source path is returned
        // under hw_param_crop_outputPath in place of a cropped image path.
        final String imagePath = params.get("hw_param_imagePath");
        String outputPath = params.get("hw_param_crop_outputPath");
        SsjjHaiWaiParams sdkParams = convertFnParams(params) ;

        Welvaren.getInstance().pickImageFromCrop(activity, imagePath, outputPath,sdkParams,  new SsjjHaiWaiListener() {

            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                LogUtil.i("裁剪结果，code: " + code + " ,msg: " + msg);
                if (code == 0) {
                    // Code 0 with null data counts as a failure. The listener's message names the
                    // null data, while the log line keeps the SDK message.
                    if (data != null) {


                        String outputImagePath = data.get("hw_param_crop_outputPath");
                        if (listener != null) {
                            SsjjFNParams retData = new SsjjFNParams();
                            retData.put("hw_param_crop_outputPath", outputImagePath);
                            if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                                listener.onCallback(0, "pick image from crop success", retData);
                            } else {
                                listener.onCallback(1, "pick image from crop success", retData);
                            }
                            LogUtil.i("pick image from crop successful");
                        }
                    } else {
                        if (listener != null) {
                            SsjjFNParams retData = new SsjjFNParams();
                            retData.put("hw_param_crop_outputPath", imagePath);
                            if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                                listener.onCallback(1, "pick image from crop failed: data = null", retData);
                            } else {
                                listener.onCallback(0, "pick image from crop failed: data = null", retData);
                            }
                            LogUtil.e("pick image from crop failed:" + msg);
                        }
                    }
                } else {
                    if (listener != null) {
                        SsjjFNParams retData = new SsjjFNParams();
                        retData.put("hw_param_crop_outputPath", imagePath);
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(1, "pick image from crop failed: " + msg, retData);
                        } else {
                            listener.onCallback(0, "pick image from crop failed: " + msg, retData);
                        }
                        LogUtil.e("pick image from crop failed:" + msg);
                    }
                }
            }
        });

    }

    /**
     * Whatever thread the SDK calls back on, both outcomes are posted through a Handler on the
     * main looper, so the listener runs on the main thread after the callback returns. code, msg
     * and data are final so the posted Runnables can read them.
     */
    private void getHeadImage(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        String imageUrl = params.get("hw_param_imageUrl");

        Welvaren.getInstance().getHeadImage(activity, imageUrl, new SsjjHaiWaiListener() {

            @Override
            public void onCallback(final int code, final String msg, final SsjjHaiWaiParams data) {
                if (code == 0) {

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The image arrives as an untyped object under imageData and goes on,
                            // as the same reference and with no cast, under hw_param_imageData.
                            Object bitMapObj = data.getObj("imageData");
                            if (listener != null) {
                                SsjjFNParams retData = new SsjjFNParams();
                                retData.putObj("hw_param_imageData", bitMapObj);
                                if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                                    listener.onCallback(0, msg, retData);
                                } else {
                                    listener.onCallback(1, msg, retData);
                                }
                                LogUtil.i("get head image successful");
                            }
                        }
                    });
                } else {

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                SsjjFNParams retData = new SsjjFNParams();
                                if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                                    listener.onCallback(1, msg, retData);
                                } else {
                                    listener.onCallback(0, msg, retData);
                                }
                                LogUtil.e("get head image failed");
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Sends all params to the SDK store-praise guide. Both outcomes pass the SDK message with
     * empty params, and codes follow the config convention.
     */
    private void storePraiseGuide(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        SsjjHaiWaiParams ssjjHaiWaiParams = convertFnParams(params);
        Welvaren.getInstance().storePraiseGuide(activity, ssjjHaiWaiParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams data) {

                if (code == 0) {

                    if (listener != null) {
                        SsjjFNParams retData = new SsjjFNParams();
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(0, msg, retData);
                        } else {
                            listener.onCallback(1, msg, retData);
                        }
                        LogUtil.i("store praise guide successful");
                    }
                } else {

                    if (listener != null) {
                        SsjjFNParams retData = new SsjjFNParams();
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(1, msg, retData);
                        } else {
                            listener.onCallback(0, msg, retData);
                        }
                        LogUtil.e("store praise guide failed");
                    }
                }
            }
        });
    }

    /**
     * Calls the same SDK storePraiseGuide as storePraiseGuide but ignores the config flag. Success
     * is always 0 with an empty message, and failure is always 1. The "" + msg prefix turns a null
     * SDK message into the text "null" instead of passing null.
     */
    private void storeGuide(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        SsjjHaiWaiParams ssjjHaiWaiParams = convertFnParams(params);
        Welvaren.getInstance().storePraiseGuide(activity, ssjjHaiWaiParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                if (code == 0) {
                    if (listener != null) {
                        SsjjFNParams retData = new SsjjFNParams();
                        listener.onCallback(0, "", retData);
                        LogUtil.i("store praise guide successful");
                    }
                } else {
                    if (listener != null) {
                        SsjjFNParams retData = new SsjjFNParams();
                        listener.onCallback(1, "" + msg, retData);
                        LogUtil.e("store praise guide failed");
                    }
                }
            }
        });
    }

    private void storePraise(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        // Sends no params. Both outcomes pass the SDK message with empty params, and codes follow
        // the config convention.
        Welvaren.getInstance().storePraise(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                if (code == 0) {
                    if (listener != null) {
                        SsjjFNParams retData = new SsjjFNParams();
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(0, msg, retData);
                        } else {
                            listener.onCallback(1, msg, retData);
                        }
                        LogUtil.i("store praise successful");
                    }
                } else {

                    if (listener != null) {
                        SsjjFNParams retData = new SsjjFNParams();
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(1, msg, retData);
                        } else {
                            listener.onCallback(0, msg, retData);
                        }
                        LogUtil.e("store praise failed");
                    }
                }
            }
        });
    }
    /**
     * Builds the SDK params from fn config only. The caller supplies just the role id and server
     * id, read from hw_param_fb_roleId and hw_param_fb_serverId. The same listener serves both
     * dialogs, and type chooses which dialog opens.
     */
    private void showShareAndLike(Activity activity, SsjjFNParams params, final SsjjFNListener listener, String type) {

        LogUtil.i("调用showShareAndLike：" + type);
        SsjjHaiWaiParams socialParams = new SsjjHaiWaiParams();
        socialParams.add("fbPageId", FNPlatInternalMgr.getStringFnConfig("fbPageId"));
        socialParams.add("fbLikeUrl", FNPlatInternalMgr.getStringFnConfig("fbLikeUrl"));
        socialParams.add("fbShareLink", FNPlatInternalMgr.getStringFnConfig("fbShareLink"));
        socialParams.add("fbShareImageUrl", FNPlatInternalMgr.getStringFnConfig("fbShareImageUrl"));
        // The VK group id is the one value read as an int, so it goes in through addObj; every
        // other value is a string.
        socialParams.addObj("vkJoinGroupID", FNPlatInternalMgr.getIntFnConfig("vkJoinGroupID"));
        socialParams.add("vkJoinGroupLink", FNPlatInternalMgr.getStringFnConfig("vkJoinGroupLink"));
        socialParams.add("vkShareTitle", FNPlatInternalMgr.getStringFnConfig("vkShareTitle"));
        socialParams.add("vkShareLink", FNPlatInternalMgr.getStringFnConfig("vkShareLink"));
        socialParams.add("vkShareImageUrl", FNPlatInternalMgr.getStringFnConfig("vkShareImageUrl"));
        socialParams.add("vkShareDescription", FNPlatInternalMgr.getStringFnConfig("vkShareDescription"));

        String roleID = params.get("hw_param_fb_roleId");
        String serverId = params.get("hw_param_fb_serverId");

        // Copies type_shared and msg from the SDK result when present. The callback's own msg
        // argument is never used, so the reported message always comes from the result params.
        // Codes follow the config convention.
        SsjjHaiWaiListener ssjjHaiWaiListener = new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams ssjjHaiWaiParams) {
                if (listener != null) {
                    SsjjFNParams data = new SsjjFNParams();
                    if (ssjjHaiWaiParams != null) {
                        data.put("type_shared", ssjjHaiWaiParams.get("type_shared"));
                        data.put("msg", ssjjHaiWaiParams.get("msg"));
                    }
                    if (code == 0) {

                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            // Reads msg from data, which holds it only when the SDK passed a result.
                            listener.onCallback(0, data.get("msg"), data);
                        } else {
                            listener.onCallback(1, data.get("msg"), data);
                        }
                        LogUtil.i("show share and like successful");
                    } else {
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(1, data.get("msg"), data);
                        } else {
                            listener.onCallback(0, data.get("msg"), data);
                        }
                        LogUtil.e("show share and like failed");
                    }

                }
            }
        };

        // Compared against the share marker; any other type string opens the like dialog.
        if (SHRAE_TYPE.equals(type)) {
            Welvaren.getInstance().showShareDialog(activity, socialParams, roleID, serverId, ssjjHaiWaiListener);
        } else {
            Welvaren.getInstance().showLikeDialog(activity, socialParams, roleID, serverId, ssjjHaiWaiListener);
        }

    }

    /**
     * Still routed by invoke despite the annotation. It sends nothing once logPayFinish has sent
     * an event. The amount comes from hw_param_log_money and the order id from hw_param_order_id;
     * the order id goes out under two keys, event_purchase_orderId and event_order_id. With null
     * params both values are empty strings. The listener is never called.
     */
    @Deprecated
    private void logPaySuccess(Activity activity, SsjjFNParams params, SsjjFNListener listener) {

        if (! isUseLogPayFinish){
            String price = "" ;
            String orderId = "" ;

            if (params != null){
                price = params.get("hw_param_log_money") ;
                orderId = params.get("hw_param_order_id") ;
            }

            Map<String, Object> data = new HashMap<>();
            data.put("event_purchase_amount", price);
            data.put("event_purchase_orderId", orderId);
            data.put("event_order_id", orderId);

            Welvaren.getInstance().purchaseEvent(activity, data);
            // Set only after the send. From here on, logPayFinish returns without sending.
            isUseLogPaySuc = true ;
            LogUtil.i("logPaySuccess：" + "price=" + price + ",orderId=" + orderId);
        }

    }

    /**
     * Counterpart of logPaySuccess: it reads param_pay_money and param_pay_orderid and sends one
     * order-id key. It is skipped once logPaySuccess has sent. For example, calling logPayFinish
     * then logPaySuccess sends one event, from logPayFinish, while calling logPayFinish twice
     * sends two.
     */
    private void logPayFinish(Activity activity, SsjjFNParams params, SsjjFNListener listener) {

        if (!isUseLogPaySuc){
            String price = "" ;
            String orderId = "" ;
            if (params != null){
                price = params.get("param_pay_money") ;
                orderId = params.get("param_pay_orderid") ;
            }

            Map<String, Object> data = new HashMap<>();
            data.put("event_purchase_amount", price);
            data.put("event_order_id", orderId);

            Welvaren.getInstance().purchaseEvent(activity, data);
            isUseLogPayFinish = true ;
            LogUtil.i("logPayFinish：" + "price=" + price + ",orderId=" + orderId);
        }

    }

    private void logloadStartBeforeLogin(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        LogUtil.i("logloadStartBeforeLogin");
        // This and the next two load and enter logs pass a null data map and never report to the
        // listener.
        Welvaren.getInstance().loadStartBeforeLoginLog(activity, null);

    }

    private void logloadFinishBeforeLogin(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        LogUtil.i("logloadFinishBeforeLogin");
        Welvaren.getInstance().loadFinishBeforeLoginLog(activity, null);

    }

    private void logClickEnterGame(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        LogUtil.i("logClickEnterGame");
        Welvaren.getInstance().clickEnterLog(activity, null);
    }

    /**
     * Sends the role name and role id under event_role_name and event_role_id. No result is
     * reported.
     */
    private void logRoleLogin(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        LogUtil.i("logRoleLogin");

        String roleName = params.get("hw_param_log_roleName") ;
        String roleId = params.get("hw_param_log_roleId") ;

        Map<String, Object> data = new HashMap<>();
        data.put("event_role_name", roleName);
        data.put("event_role_id", roleId);

        Welvaren.getInstance().roleLoginLog(activity, data);

    }


    /**
     * The select-server log, as FNAdapterHW.logSelectServer sends it; the listener is never called.
     */
    private void loginServerLog(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("event_server_id", params.get("hw_param_serverId"));
        Welvaren.getInstance().loginServerLog(activity, data);
    }

    /**
     * Null params sends an empty content id. A present params object sends whatever get returns
     * for hw_param_logFinishGuide_contentId.
     */
    private void logFinishGuide(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        String contentId = "" ;

        if (params !=null){
            contentId = params.get("hw_param_logFinishGuide_contentId") ;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("event_finish_guide_content_id", contentId);
        Welvaren.getInstance().finishGuideEvent(activity, data);
    }

    private void logMarry(Activity activity, SsjjFNParams params, SsjjFNListener listener) {

        // The marry, join-gang and speak-world events each send a new empty map and ignore params
        // and the listener.
        Welvaren.getInstance().marryEvent(activity, new HashMap<String, Object>());
    }

    private void logJoinGangs(Activity activity, SsjjFNParams params, SsjjFNListener listener) {

        Welvaren.getInstance().joinGangsEvent(activity, new HashMap<String, Object>());
    }

    private void logSpeakWorld(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        Welvaren.getInstance().speakWorld(activity, new HashMap<String, Object>());
    }



    /**
     * Sends only the event name from hw_param_logEventName, with no extra data and no callback.
     */
    private void logEventLog(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        String name = params.get("hw_param_logEventName") ;
        Welvaren.getInstance().eventLog(activity, name);
    }

    /**
     * The language switch runs before the listener check, so it happens even when there is no
     * listener. The SDK's boolean is reported under the config convention with null params; for
     * example, true gives 1 by default and 0 with the flag on.
     */
    private void selectLanguage(Activity activity, SsjjFNParams params, SsjjFNListener listener) {

        String lang = params.get("hw_param_language_type") ;
        boolean ret = Welvaren.getInstance().selectLanguage(activity, lang) ;
        if (listener == null){
            return;
        }

        if (ret){
            if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                listener.onCallback(0, "Switch success", null);
            } else {
                listener.onCallback(1, "Switch success", null);
            }
        } else{
            if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                listener.onCallback(1, "Switch fail", null);
            } else {
                listener.onCallback(0, "Switch fail", null);
            }
        }
    }

    private void getRegionInfo(Activity activity, SsjjFNParams params, SsjjFNListener listener) {

    }

    /**
     * Returns before asking the SDK when there is no listener. The check is synchronous: an
     * available ad maps to the success code and an unavailable one to the failure code under the
     * convention, with null params.
     */
    private void isRewardedVideoAvailable(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        if (listener == null) {
            return;
        }
        if (Welvaren.getInstance().isRewardedVideoAdAvailable()) {
            if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                listener.onCallback(0, "广告加载成功", null);
            } else {
                listener.onCallback(1, "广告加载成功", null);
            }

        } else {
            if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                listener.onCallback(1, "广告正在加载", null);
            } else {
                listener.onCallback(0, "广告正在加载", null);
            }
        }
    }

    /**
     * With no listener the ad is not shown at all. A user who is not logged in gets the failure
     * code and the SDK is not asked. Otherwise the placement name and position go to the SDK as
     * read.
     */
    private void showRewardedVideo(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        if (listener == null) {
            return;
        }
        if (!Welvaren.getInstance().isLogin()) {
            if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                listener.onCallback(1, "Please login first", null);
            } else {
                listener.onCallback(0, "Please login first", null);
            }
            return;
        }

        String placementName = params.get("hw_param_video_placementName");
        String position = params.get("hw_param_video_position");
        Welvaren.getInstance().showRewardedVideoAd(placementName, position,new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams result) {
                // On success four result fields are renamed to hw_param_video_ keys, such as
                // rewardAmount to hw_param_video_rewardAmount. Failure returns null params. Codes
                // follow the convention.
                if (code == 0){
                    SsjjFNParams data = new SsjjFNParams();
                    data.put("hw_param_video_placementId", result.get("placementId"));
                    data.put("hw_param_video_placementName", result.get("placementName"));
                    data.put("hw_param_video_rewardName", result.get("rewardName"));
                    data.put("hw_param_video_rewardAmount",result.get("rewardAmount"));
                    if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                        listener.onCallback(0, "Play video success", data);
                    } else {
                        listener.onCallback(1, "Play video success", data);
                    }

                }else {
                    if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                        listener.onCallback(1, "Play video fail", null);
                    } else {
                        listener.onCallback(0, "Play video fail", null);
                    }

                }
            }
        });

    }


    /**
     * All params go to the SDK. On success the whole SDK result is copied back, and on failure
     * params are empty. Codes follow the config convention, and the outcome is logged even without
     * a listener.
     */
    private void translateContent(Activity activity, SsjjFNParams params, final SsjjFNListener listener){
        LogUtil.i("调用单个翻译接口...");
        Welvaren.getInstance().translateContent(activity, convertFnParams(params), new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams ssjjHaiWaiParams) {
                if (code == 0) {
                    SsjjFNParams result = convertSsjjHaiWaiParams(ssjjHaiWaiParams);
                    if (listener != null) {
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(0, msg, result);
                        } else {
                            listener.onCallback(1, msg, result);
                        }

                    }
                    LogUtil.i("翻译成功：" + msg);
                } else {
                    if (listener != null) {
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(1, msg, new SsjjFNParams());
                        } else {
                            listener.onCallback(0, msg, new SsjjFNParams());
                        }
                    }
                    LogUtil.e("翻译失败：" + msg);
                }

            }
        });

    }

    /**
     * Turns a list of content items into a JSON array string before the SDK call. For example, two
     * items whose toJson gives {"t":"a"} and {"t":"b"} become [{"t":"a"},{"t":"b"}]. The string is
     * written back into the caller's params, so the caller's object is changed. Unlike
     * translateContent, it always reports 0 for success and 1 for failure.
     */
    private void translateBatch(Activity activity, SsjjFNParams params, final SsjjFNListener listener){
        LogUtil.i("调用批量翻译接口...");

        StringBuilder content = new StringBuilder() ;
        try {
            // Because of erasure, the cast checks only that the object is a List. An element of
            // another type fails when the loop reads it; that error, or any other, is caught below
            // and empties the builder so the string fallback runs.
            List<FNParam> contentList = (List<FNParam>) params.getObj("hw_param_translate_content") ;
            if (contentList !=null && !contentList.isEmpty()){
                content = new StringBuilder("[");
                for (int i=0, length=contentList.size(); i<length; i++){
                    FNParam param = contentList.get(i) ;
                    String itemJson = param.toJson() ;
                    content.append(itemJson) ;
                    // The comma goes between items only, so the last item is followed directly by
                    // the closing bracket.
                    if (i < length-1){
                        content.append(",") ;
                    }
                }
                content.append("]");
            }

        } catch (Throwable e) {
            content = new StringBuilder() ;
        }

        if (TextUtils.isEmpty(content.toString())){
            // An empty builder means there was no usable list, so the raw string value is used.
            // A missing value gives an empty string.
            String rawContent = params.get("hw_param_translate_content") ;
            content = new StringBuilder(rawContent == null ? "" : rawContent) ;
        }

        // Stored as a string under the same key that held the list, so convertFnParams sends it in
        // the string map.
        params.put("hw_param_translate_content", content.toString());

        Welvaren.getInstance().translateBatch(activity, convertFnParams(params), new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams ssjjHaiWaiParams) {
                if (code == 0) {
                    SsjjFNParams result = convertSsjjHaiWaiParams(ssjjHaiWaiParams);
                    if (listener != null) {
                        listener.onCallback(0, msg, result);
                    }
                } else {
                    if (listener != null) {
                        listener.onCallback(1, msg, new SsjjFNParams());
                    }
                }

            }
        });

    }

    /**
     * A null activity returns with no callback. All params go to the SDK. Success returns the
     * converted result with code 0 and a fixed message; failure returns empty params with code 1.
     */
    private void getSdkData(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {

        if (activity == null){
            return;
        }
        SsjjHaiWaiParams ssjjHaiWaiParams = convertFnParams(params) ;
        Welvaren.getInstance().getSdkData(activity, ssjjHaiWaiParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams ssjjHaiWaiParams) {
                if (code == 0) {
                    SsjjFNParams params = convertSsjjHaiWaiParams(ssjjHaiWaiParams) ;
                    if (listener != null) {

                        listener.onCallback(0, "获取成功", params);
                    }

                } else {
                    if (listener != null) {
                        listener.onCallback(1, "获取失败", new SsjjFNParams());
                    }
                }
            }
        });
    }

    /**
     * Calls an SDK method chosen by name. A null activity or a null listener returns before
     * anything is invoked. The name comes from hw_param_invoke_method_name, and the method's
     * params travel as an SsjjFNParams object under hw_param_invoke_method_params; if that is
     * missing, convertFnParams gives empty SDK params.
     */
    private void invokeSdk(Activity activity, SsjjFNParams params, final SsjjFNListener listener){

        if (activity == null){
            return;
        }

        if (listener==null){
            return;
        }

        String methodName = params.get("hw_param_invoke_method_name") ;
        SsjjFNParams methodParams = (SsjjFNParams) params.getObj("hw_param_invoke_method_params") ;

        SsjjHaiWaiParams sdkParams = convertFnParams(methodParams) ;
        boolean ret = Welvaren.getInstance().invoke(activity, methodName, sdkParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams ssjjHaiWaiParams) {

                if (code == 0){
                    if (listener !=null){
                        // The SDK result is nested, as one SsjjFNParams object, under
                        // hw_param_invoke_method_result instead of being spread into the top
                        // level. Both its string and object entries are copied.
                        SsjjFNParams result = new SsjjFNParams() ;
                        SsjjFNParams resultParams = new SsjjFNParams() ;
                        resultParams.map().putAll(ssjjHaiWaiParams.toStrMap());
                        resultParams.mapObj().putAll(ssjjHaiWaiParams.toObjMap());
                        result.putObj("hw_param_invoke_method_result", resultParams);
                        listener.onCallback(0, msg, result);
                    }
                }else{
                    listener.onCallback(1, msg, new SsjjFNParams()) ;
                }

            }
        });

        // A false return from the SDK invoke is reported as code 1, with the method name in the
        // message; for example, name foo gives "method：foo is not exist".
        if (!ret){
            listener.onCallback(1, "method：" + methodName + " is not exist", new SsjjFNParams());
        }
    }




    /**
     * Null input gives empty SDK params, never null, so handlers can pass a missing param set
     * straight through. Object entries are added before string entries.
     */
    private SsjjHaiWaiParams convertFnParams(SsjjFNParams fnParams){
        SsjjHaiWaiParams sdkParams = new SsjjHaiWaiParams() ;
        if (fnParams !=null){
            sdkParams.toObjMap().putAll(fnParams.mapObj());
            sdkParams.toStrMap().putAll(fnParams.map());
        }

        return sdkParams ;
    }

    private JSONObject transformJson(String funcType, String apiName, String apiDescription, boolean needEditText) {
        JSONObject json = new JSONObject();
        try {
            json.put("funcType", funcType);
            json.put("apiName", apiName);
            json.put("apiDescription", apiDescription);
            json.put("needEditText", needEditText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    abstract String getRegion() ;

    /**
     * Reverse of convertFnParams. A null SDK result gives empty FN params, so callbacks can hand
     * the result to the listener without a null check.
     */
    private SsjjFNParams convertSsjjHaiWaiParams(SsjjHaiWaiParams ssjjHaiWaiParams) {

        SsjjFNParams params = new SsjjFNParams();
        if (ssjjHaiWaiParams != null) {
            params.map().putAll(ssjjHaiWaiParams.toStrMap());
            params.mapObj().putAll(ssjjHaiWaiParams.toObjMap());
        }
        return params;
    }
}
