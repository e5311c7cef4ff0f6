/*
 * Runs the second verification step of the login flows and passes the outcome to an
 * IHWCaptchaResultListener. showHWCaptcha first posts to the server through isShowCaptcha. Only a
 * "yes" answer leads to showHwCaptcha2, which probes the captcha URL with a GET and then opens
 * that URL in CaptchaManager's web dialog; every other answer or failure ends in onNoVerify with
 * type "3". getImageVerityPic is a separate path that shows a manual input dialog and reports type
 * "0"; the web dialog reports type "1". A single instance is reached through the enum holder.
 * captchaId, imageVerify and the static verifyType are shared and overwritten on each call.
 */
package com.welvaren.base.plugin.base.login.verify;

import android.content.Context;

import com.lanvelor.common.fromfn.web.CaptchaManager;
import com.lanvelor.common.fromfn.web.captcha.CaptchaParam;
import com.lanvelor.common.fromfn.web.captcha.CaptchaResultListener;
import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.net.BgpManager;
import com.welvaren.base.plugin.base.utils.SaltedBase64Utils;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 点击生成验证码
 */

public class CaptchaCenter {

    /**
     * Type codes passed to the listener: "0" for manual input, "1" for the web dialog, "3" when
     * verification is skipped.
     */
    public final static String VERIFY_TYPE_SDK = "0";         //SDK验证码验证
    public final static String VERIFY_TYPE_FENG_KONG = "1";   //疯控验证码
    public final static String VERITY_TYPE_NO_VERIFY = "3";   //验证码获取失败/不需要验证
    /**
     * Starts as "1" and is only ever set back to "1"; it is the type reported when showHWCaptcha
     * gets a null context.
     */
    private static String verifyType = VERIFY_TYPE_FENG_KONG;
    /**
     * Set on each showHwCaptcha2 call and read later in its async callback, so overlapping calls
     * share the newest id.
     */
    private String captchaId = "";

    /**
     * Carries the outcome of either path. onVerifySuc gets the typed code on the manual path, or
     * data, challenge, validate and seqNum from the web dialog.
     */
    public interface IHWCaptchaResultListener {
        void onVerifySuc(String type, String code, String data, String challenge, String validate, String seqNum);

        void onVerifyFail(String type, String code, String message);

        void onNoVerify(String verType);

        void onLoadErr(String type);

        void onVerifyCancel(String type);
    }

    /**
     * Answer of the server check in isShowCaptcha; every failure path there calls
     * onSkipSecondVerify.
     */
    public interface CaptchaShowCallback{
        void onShowSecondVerify();
        void onSkipSecondVerify();
    }

    // 单例模式
    private enum SingletonHolder {
        /**
         * The JVM builds this constant, and so the one CaptchaCenter, once, when the enum class is
         * first initialised.
         */
        INSTANCE;
        private CaptchaCenter center;

        SingletonHolder(){
            this.center = new CaptchaCenter();
        }

        public CaptchaCenter get(){
            return center;
        }
    }

    public static CaptchaCenter getInstance() {
        return CaptchaCenter.SingletonHolder.INSTANCE.get();
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private CaptchaCenter(){}


    /**
     * 手动填写验证码
     */
    private CaptchaInputDialog imageVerify;

    // 示例验证码地址，未被使用
    private String captchaUrl = "https://captcha.example/captcha/show?id=CAPTCHA_ID&uid=0";


    /**
     * 改版验证码显示流程
     * @param userName 用户名
     * @param type 类型
     * @param listener 结果监听
     */
    public void showHWCaptcha(Context context, String userName, String type, final IHWCaptchaResultListener listener){
        // With no listener, no result could be delivered, so no request is made.
        if (listener == null) {
            return;
        }

        if(context == null){
            // A null context reports a load error before any network call.
            listener.onLoadErr(verifyType);
            return;
        }

        // The check is asynchronous: showHWCaptcha returns at once, and the listener is called
        // later from the HTTP callbacks.
        isShowCaptcha(userName, type, new CaptchaShowCallback() {
            @Override
            public void onShowSecondVerify() {
                Ut.logBaseI("显示验二次证码");
                showHwCaptcha2(context, listener);
            }

            @Override
            public void onSkipSecondVerify() {
                Ut.logBaseI("不显示二次验证码");
                // Skipping is reported as onNoVerify with type "3", not as a failure, so the
                // caller can go on without a captcha.
                listener.onNoVerify(VERITY_TYPE_NO_VERIFY);
            }
        });
    }

    public void isShowCaptcha(String userName, String type, final CaptchaShowCallback callback){
        // The user name is sent only in encoded form; if the encoded value is empty, no user_name
        // parameter is added.
        userName = SaltedBase64Utils.encode(userName);
        RequestParams2 params = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest.RequestBuilder()
                                    .setMethod(HttpRequest.HttpMethod.POST)
                                    .setUrl(ApiEndpoints.sIsShowGraphicsUrl)
                                    .addHeaders(params.getHeaders())
                                    .addParams(params.getParams())
                                    .addParam("type", type)
                                    .build();

        // user_name is put straight into the params map of the already built request.
        if(!Ut.isStringEmpty(userName)){
            request.getParams().put("user_name",userName);
        }

        // Each failure path below, whether a bad response, a parse failure, an exception or a
        // network error, calls onSkipSecondVerify, so verification is skipped rather than blocking
        // the caller.
        HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                if(response == null || !response.isSuccessful()){
                    if(callback != null){
                        callback.onSkipSecondVerify();
                    }
                    return;
                }

                String json = response.getMessage();
                ResultParser.parseStringResult(json, new ResultParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // Only a case-insensitive "yes" shows the captcha; for example, "YES"
                        // shows it, while "no" or "" skips it.
                        String json = (String)result;
                        handleResult(json);
                    }

                    public void handleResult(String value) {
                        // 无验证码 和 显示验证码，都是响应成功
                        if("yes".equalsIgnoreCase(value)){
                            if(callback != null){
                                callback.onShowSecondVerify();
                            }
                        }else{
                            Ut.logBaseE("无需获取二次验证码");
                            if(callback != null){
                                callback.onSkipSecondVerify();
                            }
                        }

                    }

                    @Override
                    public void onFailed(String error, JSONObject obj) {
                        if(callback != null){
                            callback.onSkipSecondVerify();
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseException("43_captcha", e);
                        if(callback != null){
                            callback.onSkipSecondVerify();
                        }
                    }
                });

            }

            @Override
            public void onFailure(HttpErrorException e) {
                if(callback != null){
                    callback.onSkipSecondVerify();
                }

                // Network failures are also reported with code 103026 after the skip has been
                // sent.
                ReportManager.getInstance().reportError(103026, e.getMessage());
            }
        });
    }

    private void showHwCaptcha2(final Context context,final IHWCaptchaResultListener listener){
        // Kept in a final local so the callback can rebuild the full URL from the same base.
        final String url = ApiEndpoints.sShowCaptchaUrl;
        // Falls back to the given placeholder id when the manifest has no com.welvaren.captcha.id
        // meta-data.
        captchaId = Ut.getMetaDataString(context, "com.welvaren.captcha.id", "CAPTCHA_ID_PLACEHOLDER");
        RequestParams2 params = AppInfo.getInstance().getCommonHttpRequestInfo("", false, true);
        // The SDK language is converted first and then upper-cased with Locale.ROOT, so the device
        // locale cannot change the letters; for example, "zh_cn" becomes "zh-cn" and then "ZH-CN".
        // A null language becomes "".
        String lang = transSdkLanguageToInternational(Language.getCurrentLanguage());
        final HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.GET)
                .setUrl(url)
                .addHeaders(params.getHeaders())
                .addParams(params.getParams())
                .addParam("mj", "0")
                .addParam("id", captchaId)                    // 验证码ID
                .addParam("errout", "3")
                .addParam("os_version", Ut.getOsVersion() + "")
                .addParam("timeout", "2500")
                .addParam("uid", SdkManager.getInstance().getUserInfo().suid)
                .addParam("pid", AppInfo.getInstance().getFnPid())
                .addParam("lang", lang != null ? lang.toUpperCase(Locale.ROOT) : "")
                .addParam("new_plat", "1")
                .setCacheable(true)
                .setGzipped(true)
                .build();

        // This GET only probes the page: its body is ignored, and on success the same request's
        // parameters are encoded into the URL that the dialog loads.
        HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                if(response.isSuccessful()){
                    // Builds base url + "?" + encoded parameters of the probe request, so the
                    // dialog loads the same query that just succeeded.
                    String url1 = url +"?"+ Ut.encodeUrl(request);
                    showHWCaptchaImpl(context, url1, captchaId, listener);
                }else{
                    // A non-successful probe skips verification with type "3" instead of showing a
                    // page that may not load.
                    listener.onNoVerify(VERITY_TYPE_NO_VERIFY);
                }
            }

            @Override
            public void onFailure(HttpErrorException e) {
                // 二次验证异常，直接返回
                listener.onNoVerify(VERITY_TYPE_NO_VERIFY);
                // The report includes the request so that the failing URL and parameters are
                // recorded.
                ReportManager.getInstance().reportError(103027, e.getMessage(), request);
            }
        });
    }

    /**
     * 显示验证码
     * @param context 上下文
     * @param listener 回调
     */
    private void showHWCaptchaImpl(final Context context, final String captchaUrl, String captchaId, final IHWCaptchaResultListener listener) {
        Ut.logBaseI("43_captcha", "captchaUrl:"+captchaUrl);

        // Resets the shared type to "1" before showing the dialog.
        verifyType = VERIFY_TYPE_FENG_KONG;

        CaptchaParam param = new CaptchaParam();
        param.captchaId = captchaId;
        // The URL passes through BgpManager.transformBgpUrl before it is loaded.
        param.url = BgpManager.transformBgpUrl(captchaUrl);
        param.showCloseBtn = true;    // 显示关闭按钮
        param.autoClose = true;       // 验证成功后窗口自动关闭
        param.reLoadTime = 5000;      // 验证码不出，重新加载窗口时间（毫秒）
        param.allLoadCount = 3;       // 验证码不出，最大重新加载次数
        // A new VerifyDialog is set on the shared CaptchaManager before every showCaptcha call, so
        // each display gets its own dialog object.
        CaptchaManager.getInstance().setCustomerDialog(new VerifyDialog());

        // 显示验证码
        CaptchaManager.getInstance().showCaptcha(context, param, new CaptchaResultListener() {
            @Override
            public void onLoadErr() {
                Ut.logBaseI("验证码加载失败，走保底逻辑");
                ReportManager.getInstance().reportError(203030, "");

                if (listener != null) {
                    listener.onLoadErr(VERIFY_TYPE_FENG_KONG);
                }
            }

            @Override
            public void onVerifySucc(int countValue, String strData, String strChallenge, String strValidate, String strSeqNum) {
                Ut.logBaseI("验证成功code:" + countValue);

                // Only countValue 0 is passed on as success. Any other value, even though it
                // arrives in the success callback, is reported as 203031 and sent as onVerifyFail,
                // with strValidate as the code and strSeqNum as the message.
                if (countValue == 0) {
                    listener.onVerifySuc(VERIFY_TYPE_FENG_KONG, "", strData, strChallenge, strValidate, strSeqNum);
                } else {
                    Ut.logBaseI("验证过程有问题，走保底逻辑");
                    ReportManager.getInstance().reportError(203031, "");
                    if (listener != null) {
                        listener.onVerifyFail(VERIFY_TYPE_FENG_KONG, strValidate, strSeqNum);
                    }
                }
            }

            @Override
            public void onVerifyFail(int countValue, String errData, String errDesc) {
                Ut.logBaseI("验证失败");
                // Code, errData and errDesc are joined into one report string.
                ReportManager.getInstance().reportError(103029,
                        "code:" + countValue + ",verifyTimes:" + errData + ",paramJson:" + errDesc);

                // errData is passed as the code and errDesc as the message.
                listener.onVerifyFail(VERIFY_TYPE_FENG_KONG, errData, errDesc);
            }

            @Override
            public void onVerifyCancel() {
                Ut.logBaseI("验证取消");
                // A user cancel is reported with type "1".
                listener.onVerifyCancel(VERIFY_TYPE_FENG_KONG);
            }
        });
    }

    /**
     * 手动获取验证码
     */
    public void getImageVerityPic(Context context, final IHWCaptchaResultListener listener){
        // A null context returns silently; the listener is never called on this path.
        if(context == null){
            return;
        }

        // Each call makes a new dialog and replaces the previous reference in imageVerify.
        imageVerify = new CaptchaInputDialog(context);
        imageVerify.setListener(new CaptchaInputDialog.CaptchaInputCallback() {
            @Override
            public void onVerify(String inputValue, String Challenge) {
                Ut.logBaseI("输入验证码为：" + inputValue);
                // The typed text goes in the code slot and the challenge in the data slot;
                // validate and seqNum-side fields are "" and null, with type "0".
                listener.onVerifySuc(VERIFY_TYPE_SDK, inputValue, Challenge, "", "", null);
            }

            @Override
            public void onRefresh(final boolean flag) {
                // A false flag skips verification with type "3"; a true flag is only reported, and
                // the listener is not called.
                if(!flag){
                    Ut.logBaseI("图形获取验证码失败，直接通过，不用验证");
                    listener.onNoVerify(VERITY_TYPE_NO_VERIFY);
                    ReportManager.getInstance().reportError(103032, "");
                }else{
                    Ut.logBaseI("图形获取验证码刷新失败");
                    ReportManager.getInstance().reportError(103033, "");
                }
            }

            @Override
            public void onClose() {
                Ut.logBaseI("图形验证码取消");
                // Closing the manual dialog is reported as a cancel with type "0".
                listener.onVerifyCancel(VERIFY_TYPE_SDK);
            }
        });
        
        // Nothing is loaded before the listener is set, so every callback of the first load
        // reaches this listener.
        imageVerify.loadCaptchaImage(false);
    }


    /**
     * SDK语言与国际化的语言进行转换
     *
     * @return 国际化语言
     */
    public static String transSdkLanguageToInternational(String language) {
        // Only three SDK codes are mapped; for example, "jp" becomes "ja". Any other value,
        // including null, is returned unchanged.
        if ("zh_cn".equalsIgnoreCase(language)) {
            language = "zh-cn";
        } else if ("zh_tw".equalsIgnoreCase(language)) {
            language = "zh-tw";
        } else if ("jp".equalsIgnoreCase(language)) {
            language = "ja";
        }
        return language;
    }

}
