/*
 * Asks the server to email a verification code for registration, password recovery, binding,
 * account cancellation or real-name checks. sendVerifyCode checks its inputs and sends the user
 * name in encoded form. It adds verification fields according to ver_type, then posts
 * asynchronously through HttpHelper.createWithTimeout(10). It returns true as soon as the request
 * is dispatched; the outcome reaches ISendEmailCallback later. Every failure branch except a
 * null-exception network failure is also reported to ReportManager.
 */
package com.welvaren.base.plugin.base.login.verify;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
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

import org.json.JSONObject;

/**
 * 注册、绑定、找回 账号邮箱验证 发送
 */
public class EMailVerify {


    /**
     * onSuccess receives the string produced by ResultParser; onFailed receives a message to show,
     * which may be empty.
     */
    public interface ISendEmailCallback{
        void onSuccess(String msg);
        void onFailed(String msg);
    }

    /**
     * Each constant's value is the send_type code posted to the server.
     */
    public enum EmailSendType{
        REGISTER_EMAIL("1"),      // 邮箱注册验证码
        FIND_PASSWORD("2"),       // 邮箱找回密码验证码
        BIND_EMAIL("3"),          // 邮箱绑定
        CANCEL_USER("4"),         // 账号注销
        REAL_NAME("5"),           // 用户实名
        /**
         * "-1" is the fallback that obtain returns for any code it does not recognise.
         */
        UK("-1");                 // 未知的
        ;
        private final String value;

        EmailSendType(String value){
            this.value = value;
        }

        public String value(){
            return value;
        }

        /**
         * This is an instance method, so it must be called on an existing constant. It maps "1" to
         * "5" to their constants; for example, obtain("5") gives REAL_NAME, while obtain("9") or
         * obtain(null) gives UK.
         */
        public EmailSendType obtain(String value){
            if("1".equals(value)){
                return REGISTER_EMAIL;
            }else if("2".equals(value)){
                return FIND_PASSWORD;
            }else if("3".equals(value)){
                return BIND_EMAIL;
            }else if("4".equals(value)){
                return CANCEL_USER;
            }else if("5".equals(value)){
                return REAL_NAME;
            }

            return UK;
        }


    }

    // EMAIL 获取验证码
    public static boolean sendVerifyCode(String nameType, String imgVerifyId, String imgCode, String emailUserName, String ver_type, EmailSendType type, final ISendEmailCallback callback){

        // 前置检查
        if(Ut.isStringEmpty(nameType) || type == null ){
            // An empty nameType or a null type ends the call with a localised error and false; no
            // request is sent.
            if(callback != null){
                callback.onFailed(BaseLanguageUtils.getValue("輸入用戶名不能為空"));
            }
            return false;
        }

        String lang = Language.getCurrentLanguage();
        // Only this encoded form of the name is sent and logged; the raw nameType never leaves
        // this method.
        String sendUserName = SaltedBase64Utils.encode(nameType);
        Ut.logBaseI("邮箱参数信息,"+lang+","+sendUserName);

        // Common headers and parameters are added first, and the email-specific fields are added
        // after them.
        RequestParams2 inHk = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setUrl(ApiEndpoints.sEMailVerifyUrl)
                .setMethod(HttpRequest.HttpMethod.POST)
                .addHeaders(inHk.getHeaders())
                .addParams(inHk.getParams())
                .addParam("spec_lang", lang)
                .addParam("send_type", type.value())
                .addParam("user_name", sendUserName);

        // 检查处理使用疯控验证还是SDK验证
        if("1".equals(ver_type)){  //疯控验证码
            // ver_type "1" is the web captcha type used by CaptchaCenter; it sends the verify id
            // and data, and rc_v_code repeats the type.
            builder.addParam("verify_id", imgVerifyId);
            builder.addParam("verify_data", imgCode);
            builder.addParam("rc_v_code", ver_type);
        }else if("0".equals(ver_type)){  //SDK验证码
            // ver_type "0" is the manual captcha type; emailUserName is sent as api_code. Any
            // other ver_type, such as "3" for skipped verification, adds no verification fields.
            builder.addParam("api_code", emailUserName);
            builder.addParam("verify_id", imgVerifyId);
            builder.addParam("rc_v_code", ver_type);
        }

        final HttpRequest request =  builder.build();

        HttpHelper.createWithTimeout(10).executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                Ut.logBaseI("邮箱验证信息： "+response.getMessage());
                if(response != null && response.isSuccessful()){
                    // The server answered; ResultParser decides whether its body is a success or a
                    // failure.
                    ResultParser.parseStringResult(response.getMessage(), new ResultParser.ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            String json = (String)result;
                            handleResult(json);
                        }

                        public void handleResult(String json) {
                            if(callback != null){
                                callback.onSuccess(json);
                            }
                        }

                        @Override
                        public void onFailed(String error, JSONObject obj) {
                            if(callback != null){
                                callback.onFailed(error);
                            }

                            ReportManager.getInstance().reportError(103034, error, request);
                        }

                        @Override
                        public void onException(Exception e) {
                            Ut.logBaseException(e);
                            if(callback != null){
                                callback.onFailed(e.getMessage());
                            }
                            ReportManager.getInstance().reportError(103034, e.getMessage(), request);
                        }
                    });
                }else{
                    if(callback != null){
                        // A non-successful response gets a fixed message, because there is no
                        // parsed error text to pass on.
                        callback.onFailed("获取验证码失败");
                    }
                    ReportManager.getInstance().reportError(103034, "get verify code failed", request);
                }
            }

            @Override
            public void onFailure(HttpErrorException e) {
                if(callback != null){
                    // A null exception gives the callback an empty message and is not reported
                    // below.
                    String err = e != null ? e.getMessage() : "";
                    callback.onFailed(err);
                }

                if(e != null){
                    // The network failure report uses its own code and includes the HTTP status.
                    ReportManager.getInstance().reportError(203035, e.getHttpStatus(),e.getMessage(), request);
                }
            }
        });

        // true means only that the request was dispatched; whether an email was sent is known only
        // through the callback.
        return true;
    }
}
