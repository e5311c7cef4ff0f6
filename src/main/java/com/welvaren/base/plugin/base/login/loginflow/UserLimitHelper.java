/*
 * Fetches a user's restriction from the server and decides, by status and scene, whether to report
 * a normal state or show a warning dialog whose buttons lead to a supplement page or customer
 * service. requestLoginLimit clears the stored limit, sends a signed POST, parses the reply into
 * the static currentLimit, then passes control to checkLimit, which chooses between onNormal and
 * showLimitDialog. The dialog's click handlers read currentLimit again to pick onLimit for FORBID
 * or onWarm otherwise. Two static flags decide which buttons appear, and initPlatformLimit lets an
 * optional platform class configure them reflectively.
 */
package com.welvaren.base.plugin.base.login.loginflow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.UiStateHolder;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.dialog.FrameDialogHelper;
import com.welvaren.base.plugin.base.utils.dialog.common.CommonDialog;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import org.json.JSONObject;

import java.lang.reflect.Constructor;

public class UserLimitHelper {
    /**
     * These static flags are read when a dialog is built, so changing them affects only dialogs
     * shown afterwards.
     */
    protected static boolean showPositiveButton = true;
    protected static boolean showCloseButton = true;

    /**
     * Shared static state: replaced by each request and read later by checkLimit and by the dialog
     * click handlers, so it always reflects the latest completed request.
     */
    private static UserLimitInfo currentLimit = null;

    public static void requestLoginLimit(final Context context, String userId, final LimitScene scene, final LimitCallback callback) {
        // An empty user id returns without calling the callback at all, unlike the failure paths
        // below, which call onNormal.
        if (Ut.isStringEmpty(userId)) {
            return;
        }
        // Cleared before sending so a limit from an earlier call is not left in place while this
        // request is pending or after it fails.
        clearCurrentLimit();
        String url = ApiEndpoints.sLoginLimitUrl;
        Ut.logBaseI("UserLimit", "request login limit ,url:" + url + ",uid:" + userId);
        // Device id, client id and client key come from AppInfo and, together with the user id,
        // feed the request signature.
        final HttpRequest request = buildLimitRequest(url, userId, AppInfo.getInstance().getDid(), AppInfo.getInstance().getClientId(), AppInfo.getInstance().getClientKey());
        HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                String result = response.getMessage();
                Ut.logBaseI("UserLimit", "result success: " + result);
                ResultParser.parseContentObjectResult(result, new ResultParser.ResultCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // parseFromJson returns null for a null object, which leaves currentLimit
                        // null, so checkLimit then falls through to onNormal.
                        currentLimit = new UserLimitInfo().parseFromJson(json);
                        checkLimit(context, scene, callback);
                    }

                    @Override
                    public void onFailed(String msg, JSONObject json) {
                        // A failure reported by the server is treated as unrestricted, so login
                        // goes on normally.
                        if (callback != null) {
                            callback.onNormal();
                        }
                        Ut.logBaseI("UserLimit", "response failed,msg:"+msg);
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseE("UserLimit","parse json error  "+e.getMessage());
                        // Parse errors and network failures are reported under the same error code
                        // 203009.
                        ReportManager.getInstance().reportError(203009, e.getMessage(), request);
                        if (callback != null) {
                            callback.onNormal();
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpErrorException error) {
                Ut.logBaseE("UserLimit", "response failed");
                ReportManager.getInstance().reportError(203009, error.getHttpStatus(), error.getMessage(), request);
                if (callback != null) {
                    callback.onNormal();
                }
            }
        });
    }

    /**
     * Shows the dialog only when there is a context and a parsed limit; WARM during PAY passes
     * silently, while WARM at LOGIN and FORBID in either scene show the dialog. For example,
     * FORBID with scene PAY shows the payment message. This can be called again later, reusing the
     * limit fetched earlier.
     */
    public static void checkLimit(Context context, LimitScene scene, LimitCallback callback) {
        if (context != null && currentLimit != null) {
            if(!currentLimit.parsed){
                if(callback!=null){
                    callback.onNormal();
                }
                return;
            }
            if(currentLimit.status == LimitStatus.WARM && LimitScene.PAY == scene){
                if(callback!=null){
                    callback.onNormal();
                }
                return;
            }
            // Returns without calling the callback; from here it is invoked only by a dialog
            // button click.
            showLimitDialog(context,buildLimitMessage(currentLimit,scene), callback);
            return;
        }

        if(callback!=null){
            callback.onNormal();
        }
    }

    private static void showLimitDialog(final Context context, final String msg, final LimitCallback callback) {
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity act = (Activity) context;
        final Dialog dialog = FrameDialogHelper.createDialog(act);
        CommonDialog.Builder builder = new CommonDialog.Builder();
        builder.setTitle(BaseLanguageUtils.getValue("警告"))
                .setMessage(msg);
        if(showPositiveButton){
            // The account name from UiStateHolder is used as a URL: when it is non-empty, the
            // button opens it in a browser; otherwise it opens customer service with the current
            // server and role ids.
            final boolean hasSupplementUrl=!Ut.isStringEmpty(UiStateHolder.getInstance().getAccountName());
            builder.setFirstButton(BaseLanguageUtils.getValue(hasSupplementUrl ? "自助補款" : "聯繫客服"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Both buttons follow the same rule: FORBID calls onLimit with the
                            // fixed text, and any other status calls onWarm.
                            if(isForbidden()){
                                // The callback is null-checked here, as with the close button.
                                if(callback!=null){
                                    callback.onLimit(currentLimit,"帳號異常");
                                }
                            }else if(callback!=null){
                                callback.onWarm();
                            }
                            if(hasSupplementUrl){
                                Ut.openBrowser(context,UiStateHolder.getInstance().getAccountName());
                            }else{
                                SdkManager.getInstance().openCustomerServices(context, AppInfo.getInstance().getServerId(),AppInfo.getInstance().getRoleId(),"");
                            }
                        }
                    })
                    .setFirstButtonBackground(UiUtils.getGradientRadiusDrawable(ColorConfig.sDialogPositiveBtnColorDeep, ColorConfig.sDialogPositiveBtnColorLight, DensityUtil.dp2px(act,16f)));
        }
        if(showCloseButton){
            builder.setCancelButton(BaseLanguageUtils.getValue("關閉"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Ut.logBaseI("UserLimit","click close limit dialog ");
                    if(isForbidden()){
                        if(callback!=null){
                            callback.onLimit(currentLimit,"帳號異常");
                        }
                    }else if(callback!=null){
                        callback.onWarm();
                    }
                    dialog.dismiss();
                }
            });
        }
        FrameDialogHelper.attachViewToDialog(act,dialog,builder.build(act).getRoot(),true);
        dialog.show();
    }

    private static boolean isForbidden(){
        // Returns false when no limit is stored, which sends the buttons to onWarm.
        return currentLimit!=null && currentLimit.status == LimitStatus.FORBID;
    }

    private static void clearCurrentLimit(){
        currentLimit=null;
    }


    /**
     * Picks the template by scene and fills %s with punishedStart, formatted the English way when
     * the language is "en". For example, PAY with recordId "42" gives the payment text plus "\nid:
     * 42". A null info returns "", and a null scene falls back to the login text.
     */
    private static String buildLimitMessage(UserLimitInfo info,LimitScene scene) {
        String msg = "";
        String loginMsg = BaseLanguageUtils.getValue("您好！由於您的帳號儲值異常，系統於%s將您帳號暫時凍結處理，請您聯繫客服查詢情況並處理");
        String payMsg = BaseLanguageUtils.getValue("您好！由於您的帳號儲值異常，系統無法提交您的儲值申請，系統於%s將您帳號暫時凍結處理，請您聯繫客服處理");
        if (info != null) {
            String time;
            if("en".equals(Language.getCurrentLanguage())){
                time = Ut.getEnTimeString(info.punishedStart);
            }else{
                time = Ut.getTimeString(info.punishedStart);
            }
            if(scene==LimitScene.LOGIN){
                msg = String.format(loginMsg,time);
            }else if(scene==LimitScene.PAY){
                msg = String.format(payMsg,time);
            }else {
                msg = String.format(loginMsg,time);
            }
            if (!Ut.isStringEmpty(info.recordId)) {
                msg += ("\nid: " + info.recordId);
            }
        }

        return msg;
    }

    private static HttpRequest buildLimitRequest(String url, String uid, String did, String clientId, String clientKey) {
        // The timestamp is in seconds: 12345678 ms becomes "12345". The same value goes into the
        // common params, the timestamp param and the signature.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The signature is the MD5 of uid, did, clientId, timestamp and clientKey joined with no
        // separators, so the order must match what the server expects.
        String sign = Ut.md5(uid + did + clientId + timestamp + clientKey);
        RequestParams2 requestParams = AppInfo.getInstance().getCommonHttpRequestInfo(timestamp);
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(url)
                .setCacheable(true)
                .addHeaders(requestParams.getHeaders())
                .addParams(requestParams.getParams())
                .addParam("user_id", uid)
                .addParam("timestamp", timestamp)
                .addParam("sign", sign)
                .build();
        return request;
    }

    public enum LimitStatus {
        WARM("1"),
        FORBID("2");

        private String code;

        LimitStatus(String code) {
            this.code = code;
        }

        // 未知状态按WARM处理
        public static LimitStatus fromCode(String code) {
            if ("1".equals(code)) {
                return WARM;
            }
            if ("2".equals(code)) {
                return FORBID;
            }
            // The empty string that parseFromJson uses for a missing status also ends up here.
            return WARM;
        }
    }

    public enum LimitScene {
        LOGIN,
        PAY
    }

    public static class UserLimitInfo {
        public String punishedStart;//限制开始时间
        public String punishedEnd;//限制结束时间
        public String recordId = "";//限制记录id
        public LimitStatus status;
        public String userId;
        /**
         * Set only by parseFromJson; checkLimit treats an unparsed info as no restriction.
         */
        public boolean parsed =false;

        /**
         * Private but still callable from the outer class; it returns this so the result can be
         * assigned directly. Missing fields default to "", and a null object returns null without
         * touching any fields.
         */
        private UserLimitInfo parseFromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            parsed=true;
            recordId = Ut.getJsonString(jsonObject, "id", "");
            userId = Ut.getJsonString(jsonObject, "user_id", "");
            punishedEnd = Ut.getJsonString(jsonObject, "punished_end", "");
            punishedStart = Ut.getJsonString(jsonObject, "punished_start", "");
            status = LimitStatus.fromCode(Ut.getJsonString(jsonObject, "status", ""));
            return this;
        }
    }

    /**
     * onNormal covers no restriction and every error; onWarm and onLimit are reached only from the
     * dialog's buttons.
     */
    public interface LimitCallback {
        void onLimit(UserLimitInfo info,String msg);

        void onWarm();

        void onNormal();
    }

    public static void initPlatformLimit(){
        try {
            // Loads the class by name and calls its public no-argument constructor. The instance
            // is discarded, so any effect must come from the constructor; a missing class or any
            // other exception is only logged.
            Class clsLoginLimit = Class.forName("com.welvaren.plugin.base.login.limit.PlatUserLimit");
            Constructor constructor = clsLoginLimit.getConstructor();
            constructor.newInstance();
        } catch (Exception ex) {
            Ut.logBaseI("此平台不需对退款封禁功能进行特殊配置");
        }
    }
}
