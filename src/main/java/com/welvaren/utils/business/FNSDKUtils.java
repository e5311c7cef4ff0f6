/*
 * Holds fixed event label strings and three static bridges into the FN SDK, which is reached only
 * by reflection through fully qualified class names. logFNCustomLogEvent builds an SsjjFNParams
 * object, fills three fields and hands it to the SsjjFNLogManager instance. setHwDidToFnSDK writes
 * a static device-id field and then asks FNInfo to refresh, and getFNInfoValue reads one FNInfo
 * value by key. This class keeps no state of its own; everything it touches lives in the SDK's
 * static fields and manager instance. logFNCustomLogEvent and getFNInfoValue catch any Exception
 * and log it, so a missing SDK class does not escape them; setHwDidToFnSDK has no catch of its
 * own.
 */
package com.welvaren.utils.business;

import android.app.Activity;
import android.content.Context;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.log.DebugLogger;

import java.lang.reflect.Method;

/**
 * FNSDK 相关工具
 */
public class FNSDKUtils {

    /**
     * The values below are the literal strings handed on, and their prefixes differ by group:
     * login, switch and Google keys begin with hw_sdk_, while pay and rn keys carry none, so
     * search by value rather than by constant name.
     */
    public static final String FN_CUSTOM_LOG_TAG_REALNAME = "realname";
    public static final String FN_CUSTOM_LOG_KEY_GOOGLE_CLIENT_AUTH_RESULT = "hw_sdk_google_client_auth_result";
    public static final String FN_CUSTOM_LOG_KEY_FIRST_GOOGLE_CLIENT_AUTH_SUC = "hw_sdk_first_gl_client_auth_suc";
    public static final String FN_CUSTOM_LOG_KEY_FIRST_GOOGLE_CLIENT_AUTH_FAIL = "hw_sdk_first_gl_client_auth_fail";
    public static final String FN_CUSTOM_LOG_KEY_SECOND_GOOGLE_CLIENT_AUTH_SUC = "hw_sdk_second_gl_client_auth_suc";
    public static final String FN_CUSTOM_LOG_KEY_SECOND_GOOGLE_CLIENT_AUTH_FAIL = "hw_sdk_second_gl_client_auth_fail";
    public static final String FN_CUSTOM_LOG_KEY_THIRD_GOOGLE_CLIENT_AUTH_SUC = "hw_sdk_third_gl_client_auth_suc";
    public static final String FN_CUSTOM_LOG_KEY_THIRD_GOOGLE_CLIENT_AUTH_FAIL = "hw_sdk_third_gl_client_auth_fail";
    public static final String FN_CUSTOM_LOG_KEY_THIRD_GOOGLE_CLIENT_AUTH_CANCEL = "hw_sdk_third_gl_client_auth_cancel";
    public static final String FN_CUSTOM_LOG_TAG_LOGIN = "sdk login";
    public static final String FN_CUSTOM_LOG_KEY_LOGIN_REQUEST = "hw_sdk_login_request";
    public static final String FN_CUSTOM_LOG_KEY_LOGIN_CANCEL = "hw_sdk_login_cancel";
    public static final String FN_CUSTOM_LOG_KEY_LOGIN_FAIL = "hw_sdk_login_fail";
    public static final String FN_CUSTOM_LOG_KEY_LOGIN_LOAD_TERM_ERROR = "hw_sdk_load_term_error";
    public static final String FN_CUSTOM_LOG_KEY_LOGIN_SHOW_PROTOCOL_VIEW = "hw_sdk_show_protocol_view";
    public static final String FN_CUSTOM_LOG_KEY_LOGIN_SHOW_CONSENT_MODE = "hw_sdk_show_cs_mode";
    public static final String FN_CUSTOM_LOG_KEY_LOGIN_AGREE_CONSENT_MODE = "hw_sdk_agree_cs_mode";
    public static final String FN_CUSTOM_LOG_KEY_LOGIN_DISAGREE_CONSENT_MODE =
            "hw_sdk_disagree_cs_mode";
    public static final String FN_CUSTOM_LOG_KEY_LOGIN_AGREE_TERMS = "hw_sdk_agree_terms";
    public static final String FN_CUSTOM_LOG_KEY_LOGIN_SECOND_AGREE_TERMS =
            "hw_sdk_second_agree_terms";
    public static final String FN_CUSTOM_LOG_KEY_LOGIN_DISAGREE_TERMS = "hw_sdk_disagree_terms";
    public static final String FN_CUSTOM_LOG_KEY_LOGIN_CLICK_TERM = "hw_sdk_click_term";
    public static final String FN_CUSTOM_LOG_KEY_START_GOOGLE_LOGIN = "hw_sdk_start_google_login";
    public static final String FN_CUSTOM_LOG_KEY_START_GOOGLE_WEB_LOGIN =
            "hw_sdk_start_google_web_login";
    /**
     * The value leaves out the start_ that appears in the constant name, and so does the fail key
     * below it.
     */
    public static final String FN_CUSTOM_LOG_KEY_START_GOOGLE_WEB_LOGIN_SUC =
            "hw_sdk_google_web_login_suc";
    public static final String FN_CUSTOM_LOG_KEY_START_GOOGLE_WEB_LOGIN_FAIL =
            "hw_sdk_google_web_login_fail";
    public static final String FN_CUSTOM_LOG_KEY_LOGIN_SUCCESSFUL = "hw_sdk_login_succ";
    public static final String FN_CUSTOM_LOG_KEY_ENTER_GAME = "hw_sdk_enter_game";
    public static final String FN_CUSTOM_LOG_TAG_PAY = "pay";
    public static final String FN_CUSTOM_LOG_KEY_PAY_SHOW_SELECT_PAY_DIALOG =
            "show_select_pay_dialog";
    public static final String FN_CUSTOM_LOG_KEY_PAY_CHECK_ORDER_REQUEST = "check_order_request";
    public static final String FN_CUSTOM_LOG_KEY_PAY_GOOGLE_PAY_CHECK_ORDER_BEFORE_LAUNCH =
            "google_pay_check_order_before_launch";
    public static final String FN_CUSTOM_LOG_KEY_PAY_GOOGLE_PAY_LAUNCH = "google_pay_launch";
    public static final String FN_CUSTOM_LOG_KEY_PAY_GOOGLE_PAY_CHECK_ORDER =
            "google_pay_check_order";
    public static final String FN_CUSTOM_LOG_KEY_PAY_GOOGLE_PAY_FINISH = "google_pay_finish";
    public static final String FN_CUSTOM_LOG_KEY_PAY_THIRD_PAY_LAUNCH = "third_pay_launch";
    public static final String FN_CUSTOM_LOG_KEY_SWITCH_REQUEST = "hw_sdk_switch_request";
    public static final String FN_CUSTOM_LOG_KEY_SWITCH_CANCEL = "hw_sdk_switch_cancel";
    public static final String FN_CUSTOM_LOG_KEY_SWITCH_FAIL = "hw_sdk_switch_fail";
    public static final String FN_CUSTOM_LOG_KEY_SWITCH_START = "hw_sdk_switch_start";
    public static final String FN_CUSTOM_LOG_KEY_SWITCH_SUCCESSFUL = "hw_sdk_switch_succ";

    public static final String FN_CUSTOM_LOG_KEY_RN_NEW_USER_REQUIRED = "rn_new_user_required";
    public static final String FN_CUSTOM_LOG_KEY_RN_OLD_USER_REQUIRED = "rn_old_user_required";
    public static final String FN_CUSTOM_LOG_KEY_RN_DISABLE = "rn_disable";
    public static final String FN_CUSTOM_LOG_KEY_RN_OLD_USER_EXEMPTED = "rn_old_user_exempted";

    public static final String FN_CUSTOM_LOG_KEY_RN_ENABLE = "rn_enable";
    public static final String FN_CUSTOM_LOG_KEY_RN_VIEW_OPEN = "rn_view_open";
    public static final String FN_CUSTOM_LOG_KEY_RN_VIEW_OPEN_TIMEOUT = "rn_view_open_timeout";
    public static final String FN_CUSTOM_LOG_KEY_RN_VIEW_OPEN_EXCEPTION = "rn_view_open_exception";

    public static final String FN_CUSTOM_LOG_KEY_RN_OLD_USER_FT_VERIFY_SUCC =
            "rn_old_user_ft_verify_succ";
    public static final String FN_CUSTOM_LOG_KEY_RN_OLD_USER_FT_VERIFY_FAILED =
            "rn_old_user_ft_verify_failed";
    public static final String FN_CUSTOM_LOG_KEY_RN_OLD_USER_TL_VERIFY_SUCC =
            "rn_old_user_tl_verify_succ";
    public static final String FN_CUSTOM_LOG_KEY_RN_OLD_USER_TL_VERIFY_FAILED =
            "rn_old_user_tl_verify_failed";
    public static final String FN_CUSTOM_LOG_KEY_RN_OLD_USER_FT_VERIFY_EXCEPTION =
            "rn_old_user_ft_verify_exception";

    public static final String FN_CUSTOM_LOG_KEY_RN_SEND_SMS_CODE_SUCC = "rn_send_sms_code_succ";
    public static final String FN_CUSTOM_LOG_KEY_RN_SEND_SMS_CODE_FAILED =
            "rn_send_sms_code_failed";

    public static final String FN_CUSTOM_LOG_KEY_RN_SEND_EMAIL_CODE_SUCC =
            "rn_send_email_code_succ";
    public static final String FN_CUSTOM_LOG_KEY_RN_SEND_EMAIL_CODE_FAILED =
            "rn_send_email_code_failed";

    public static final String FN_CUSTOM_LOG_KEY_RN_VIEW_SUBMIT = "rn_view_submit";
    public static final String FN_CUSTOM_LOG_KEY_RN_VERIFY_SUCC = "rn_verify_succ";
    public static final String FN_CUSTOM_LOG_KEY_RN_VERIFY_FAILED = "rn_verify_failed";
    public static final String FN_CUSTOM_LOG_KEY_RN_VIEW_CLOSE = "rn_view_close";

    public static final String FN_CUSTOM_LOG_KEY_RN_VERIFY_SUCC_AFTER_SUBMIT =
            "rn_verify_succ_after_submit";
    public static final String FN_CUSTOM_LOG_KEY_RN_VERIFY_FAILED_AFTER_SUBMIT =
            "rn_verify_failed_after_submit";
    public static final String FN_CUSTOM_LOG_KEY_RN_VERIFY_EXCEPTION_AFTER_SUBMIT =
            "rn_verify_exception_after_submit";

    public static final String FN_CUSTOM_LOG_KEY_RN_FT_VERIFY_SUCC_AFTER_SUBMIT =
            "rn_ft_verify_succ_after_submit";
    public static final String FN_CUSTOM_LOG_KEY_RN_FT_VERIFY_FAILED_AFTER_SUBMIT =
            "rn_ft_verify_failed_after_submit";
    public static final String FN_CUSTOM_LOG_KEY_RN_FT_VERIFY_EXCEPTION_AFTER_SUBMIT =
            "rn_ft_verify_exception_after_submit";

    /**
     * FN自定义日志标记
     *
     * @param tag       标记
     * @param eventName 事件
     * @param value     值
     */
    public static void logFNCustomLogEvent(Context context, String tag, String eventName, String value) {
        // The SDK's logCustomEvent is looked up with an Activity parameter, so any other Context
        // is turned away here with an error log and no event is sent.
        if (!(context instanceof Activity)) {
            Ut.logBaseE("FNSDKUtils", "context is not Activity, cannot log fn custom event");
            return;
        }

        try {
            Class<?> ssjjParamsClass = Class.forName("com.lanvelor.fnsdk.core.SsjjFNParams");
            // Class.newInstance needs an accessible no-argument constructor; otherwise it throws,
            // and the catch below logs it.
            Object ssjjParams = ssjjParamsClass.newInstance();

            // put is resolved once and reused for the three fixed field names, which carry tag,
            // eventName and value in that order. Example: tag "pay", eventName "google_pay_launch"
            // and value "ok" give event=pay, eventname=google_pay_launch, eventvalue=ok.
            Method putMethod = ssjjParamsClass.getMethod("put", String.class, String.class);
            putMethod.invoke(ssjjParams, "event", tag);
            putMethod.invoke(ssjjParams, "eventname", eventName);
            putMethod.invoke(ssjjParams, "eventvalue", value);

            Class<?> ssjjFnLogManagerClass = Class.forName("com.lanvelor.fnsdk.core.SsjjFNLogManager");
            // The manager instance comes from its static getInstance, called through the Ut helper
            // with no arguments.
            Object ssjjFnLogManager = Ut.invokeStaticMethod("com.lanvelor.fnsdk.core.SsjjFNLogManager", "getInstance", null);
            // getMethod matches only on the exact parameter types, so the params and listener
            // types are loaded by name in the same way as the rest.
            Method logCustomEventMethod = ssjjFnLogManagerClass.getMethod("logCustomEvent",
                    Activity.class,
                    Class.forName("com.lanvelor.fnsdk.core.SsjjFNParams"),
                    Class.forName("com.lanvelor.fnsdk.core.SsjjFNListener")
            );
            // A null listener is passed, so no listener object is supplied to receive a result.
            logCustomEventMethod.invoke(ssjjFnLogManager, context, ssjjParams, null);
            // This line is reached only if the invoke above returned normally, so it marks the
            // hand-off to the SDK, not delivery.
            Ut.logBaseI("FNSDKUtils", "fn custom log : tag = " + tag + ", eventName = " + eventName + ", eventValue = " + value);
        } catch (Exception e) {
            // This covers missing classes or methods, failed construction and exceptions raised
            // inside the SDK call, which reflection wraps; the caller sees no error.
            Ut.logBaseException(e);
        }
    }

    /**
     * 设置hw did到FNSDK
     *
     * @param hwDeviceId 设备id
     */
    public static void setHwDidToFnSDK(String hwDeviceId) {
        // The static field is written before refreshInfoData runs, so a refresh that reads that
        // field picks up the new id.
        Ut.setStaticField("com.lanvelor.fnsdk.core.log2.ChannelEnv", "hwDeviceId", hwDeviceId);
        Ut.invokeStaticMethod("com.lanvelor.fnsdk.core.FNInfo", "refreshInfoData", null);
        DebugLogger.logBaseInfo("更新di到蜂鸟:" + hwDeviceId);
    }

    /**
     * 获取FNInfo的某个值
     *
     * @param key key值
     * @return 对应的value值
     */
    public static String getFNInfoValue(String key) {
        try {
            // getValue is looked up with one String parameter and receives key. String.valueOf
            // turns a null return into the text "null", not an empty string; only an exception
            // thrown here leads to the "" below.
            return String.valueOf(Ut.invokeStaticMethod("com.lanvelor.fnsdk.core.FNInfo", "getValue",
                    "", new Class[]{String.class}, key));
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
        return "";
    }


}
