/*
 * Holds the string event names and integer error codes used for data reporting, grouped as static
 * final constants in nested classes, plus one lookup that turns an event name into a "P-" point
 * code. getEventCode takes a name string, normally one of the values below, and returns its code
 * through a switch on literal text. The case labels copy the values rather than referencing the
 * constants, so the switch and the CzEvent and CzApiEvent values must be kept in step by hand.
 * Only some CzEvent and CzApiEvent values have a code; no LoginEvent or LoginApiEvent value
 * matches any case. No state is kept and no call order is needed.
 */
package com.welvaren.utils.business.report;

/**
 * Desc: 数据上报常量
 */
public class ReportConstants {

    /**
     * 事件名映射为上报点位编号，为空或未知事件返回空串
     */
    public static String getEventCode(String eventName) {
        // A switch on a null String throws NullPointerException, so null is caught first and
        // returns the same empty string as an unknown name. Callers therefore cannot tell a null
        // input from an unmapped one by the result alone.
        if (eventName == null) {
            return "";
        }
        // String switch matching is exact and case-sensitive. "cz_start" returns "P-101-001", but
        // "CZ_START" or " cz_start" falls to default and returns "". Every case returns directly,
        // so there is no fall-through between cases.
        switch (eventName) {
            // The P-101 block covers CzEvent.CZ_START and the select dialog values, numbered 001
            // to 005 in case order. CzEvent.CZ_CANCEL and CzEvent.SELECT_CZ_DIALOG_THIRD_CLICK
            // ("event_select_cz_dialog_tbtn_click") have no case here, so both return "".
            case "cz_start":
                return "P-101-001";
            case "event_select_cz_dialog_show":
                return "P-101-002";
            case "event_select_cz_dialog_gfbtn_click":
                return "P-101-003";
            // The label must equal CzEvent.SELECT_CZ_DIALOG_CANCEL_CLICK character for character;
            // changing that constant's value without changing this label would make the lookup
            // return "" for it.
            case "event_select_cz_dialog_caneclbtn_click":
                return "P-101-004";
            // CzEvent.SELECT_CZ_DIALOG_OTHER_CLICK begins "event_select_others" rather than
            // "event_select_cz", yet it still sits in the P-101 block as 005.
            case "event_select_others_dialog_click":
                return "P-101-005";
            // The P-102 block maps only the official start, launch and finish values to 001, 002
            // and 003. CzEvent.OFFICIAL_CZ_SUCC, OFFICIAL_CZ_FAIL and OFFICIAL_CZ_CANCEL, and the
            // gf bd and gf xf values, return "".
            case "event_gf_cz_start":
                return "P-102-001";
            case "event_gf_cz_launch":
                return "P-102-002";
            case "event_gf_cz_finish":
                return "P-102-003";
            // The P-103 block numbers the third-party screen events 001 to 010 in case order, with
            // one gap: 008 is taken by "api_t_cz_start" at the end of the switch, not by any
            // event_ value.
            case "event_t_cz_start":
                return "P-103-001";
            case "event_t_cz_first_start":
                return "P-103-002";
            case "event_t_cz_default_qd_select":
                return "P-103-003";
            case "event_t_cz_area_select":
                return "P-103-004";
            case "event_t_cz_qd_select":
                return "P-103-005";
            case "event_t_cz_confirmbtn_click":
                return "P-103-006";
            case "event_t_cz_second_confirmbtn_click":
                return "P-103-007";
            // The view load value maps to 009, not 008. Trace:
            // getEventCode(CzEvent.THIRD_CZ_VIEW_LOAD) passes "event_t_cz_view_load" and returns
            // "P-103-009".
            case "event_t_cz_view_load":
                return "P-103-009";
            case "event_t_cz_close":
                return "P-103-010";
            // These names also start with "event_t_cz", but they get the P-203 prefix instead of
            // P-103. So the prefix cannot be derived from the name; each must be read from its
            // case. getEventCode(CzEvent.THIRD_CZ_VIP_CENTER_SHOW) returns "P-203-004".
            case "event_t_cz_default_yhq_use":
                return "P-203-001";
            case "event_t_cz_yhq_list_show":
                return "P-203-002";
            case "event_t_cz_yhq_select":
                return "P-203-003";
            case "event_t_cz_v_center_show":
                return "P-203-004";
            case "event_t_cz_not_use_yhq_click":
                return "P-203-005";
            case "event_t_cz_not_use_yhq_select":
                return "P-203-006";
            // This is the only "api_" name in the switch; it equals CzApiEvent.T_CZ_START and
            // fills the P-103-008 slot. Its siblings "api_t_cz_succ" and "api_t_cz_fail" have no
            // case and return "".
            case "api_t_cz_start":
                return "P-103-008";
            // The default covers every LoginEvent and LoginApiEvent value and any other text.
            // Example: CzEvent.OFFICIAL_CZ_START "event_gf_cz_start" returns "P-102-001", but
            // CzApiEvent.OFFICIAL_CZ_START "api_gf_cz_start", a constant with the same field name,
            // reaches here and returns "".
            default:
                return "";
        }
    }

    /**
     * Holds two type strings, TYPE_CZ and TYPE_LOGIN. Neither value appears in getEventCode, so
     * looking either up returns "".
     */
    public static class EventType {

        /**
         * 支付值：sy_cz
         */
        public static final String TYPE_CZ = "sy_cz";

        /**
         * 账户值：sy_login
         */
        public static final String TYPE_LOGIN = "sy_login";

    }

    /**
     * Six-digit integer codes. Within each subject, the middle two digits stay the same and the
     * last three digits form one sequence shared across different leading digits. Login codes use
     * 03 in the middle, recharge-related names use 04, the translation and image names use 06, and
     * game config and GAID use 02. No two constants in this class share a value.
     */
    public static class ApmCode {

        //**** 充值相关 104 开头
        public static final int CODE_GOOGLE_RECHARGE_ORDER_FAILED = 104006;
        /**
         * Worked split: 104005 reads as leading digit 1, middle 04, suffix 005. Across the 104 and
         * 204 codes, the suffixes 001 to 021 each appear exactly once; 002 is 204002, for example,
         * and 003 is 104003.
         */
        public static final int CODE_GOOGLE_STORE_VERSION_TOO_LOW  = 104005;
        public static final int CODE_GOOGLE_PRODUCT_ID_QUERY_FAILED  = 104004;
        public static final int CODE_GOOGLE_RECHARGE_CLIENT_PURCHASE_FAILED  = 104003;
        /**
         * Suffix 001 of the 04 group is here, while 002 is CODE_GET_RECHARGE_CONFIG_API_EXCEPTION,
         * declared further down with leading digit 2. Declaration order does not follow value
         * order.
         */
        public static final int CODE_GET_RECHARGE_CONFIG_FAILED  = 104001;

        //** 登录相关 103 开头
        public static final int CODE_AUTO_LOGIN_TOKEN_EXPIRED  = 103002;
        /**
         * Across the 103, 203 and 303 login codes in this class, the suffixes 001 to 037 each
         * appear exactly once. The leading digit changes while the suffix keeps counting: 103001
         * and 103002, then 303003, then 103004.
         */
        public static final int CODE_AUTO_LOGIN_FAILED  = 103001;

        //** 游戏配置 202 开头
        public static final int CODE_GET_GAME_CONFIG_FAILED  = 202004;

        //** 登录相关 303 开头
        public static final int CODE_GOOGLE_SERVER_LOGIN_API_EXCEPTION  = 303012;
        /**
         * The provider server API exception codes step through the login suffix sequence: 012,
         * 015, 018, 021, 023, 025. Each sits just after the same provider's 203 failure codes.
         */
        public static final int CODE_FB_SERVER_LOGIN_API_EXCEPTION  = 303015;
        public static final int CODE_VK_SERVER_LOGIN_API_EXCEPTION  = 303018;
        public static final int CODE_HUAWEI_SERVER_LOGIN_API_EXCEPTION  = 303021;
        public static final int CODE_IOS_SERVER_LOGIN_API_EXCEPTION  = 303023;
        public static final int CODE_TWITTER_SERVER_LOGIN_API_EXCEPTION  = 303025;
        /**
         * 303003 fills suffix 003 between CODE_AUTO_LOGIN_FAILED 103001 and
         * CODE_AUTO_LOGIN_TOKEN_EXPIRED 103002 on one side and CODE_TEMP_LOGIN_FAILED 103004 on
         * the other.
         */
        public static final int CODE_AUTO_LOGIN_API_EXCEPTION  = 303003;
        //** 登录相关 203 开头
        public static final int CODE_GOOGLE_SERVER_LOGIN_FAILED  = 203011;
        /**
         * For Google, FB, VK and Huawei, the client failure takes the lower suffix and the server
         * failure the next one; 203010 and 203011 are Google's. The server API exception then
         * follows at 303012.
         */
        public static final int CODE_GOOGLE_CLIENT_LOGIN_FAILED  = 203010;
        public static final int CODE_FB_SERVER_LOGIN_FAILED  = 203014;
        public static final int CODE_FB_CLIENT_LOGIN_FAILED  = 203013;
        public static final int CODE_VK_SERVER_LOGIN_FAILED  = 203017;
        public static final int CODE_VK_CLIENT_LOGIN_FAILED  = 203016;
        public static final int CODE_HUAWEI_SERVER_LOGIN_FAILED  = 203020;
        public static final int CODE_HUAWEI_CLIENT_LOGIN_FAILED  = 203019;
        /**
         * The iOS and Twitter entries have only a server failure and an API exception, so their
         * suffixes alternate 022, 023, 024, 025, with no client failure code.
         */
        public static final int CODE_IOS_SERVER_LOGIN_FAILED  = 203022;
        public static final int CODE_TWITTER_SERVER_LOGIN_FAILED = 203024;
        /**
         * 036 and 037 are the highest login suffixes shown. They come after the 103 verification
         * codes at 032 to 034 and 203035.
         */
        public static final int CODE_GOOGLE_CLIENT_FIRST_LOGIN_FAILED  = 203036;
        public static final int CODE_GOOGLE_CLIENT_SECOND_LOGIN_FAILED  = 203037;
        //** H5多语言
        public static final int CODE_TRANSLATION_FAILED = 106001;

        //**** 支付相关
        public static final int CODE_GET_RECHARGE_CONFIG_API_EXCEPTION = 204002;
        /**
         * 204015 continues the 04 suffix sequence after 104014 below. These four currency lines
         * are declared out of value order: 015, 014, 012, 013.
         */
        public static final int CODE_CURRENCY_CONVERSION_API_EXCEPTION = 204015;
        public static final int CODE_CURRENCY_CONVERSION_FAILED = 104014;
        public static final int CODE_GET_GAME_CURRENCY_EXCHANGE_RATE_FAILED = 104012;
        /**
         * Despite the API_EXCEPTION name, this value has leading digit 1 (104013), unlike most API
         * exception codes here, which use 2 or 3. A leading digit cannot be inferred from the name
         * alone.
         */
        public static final int CODE_GET_GAME_CURRENCY_EXCHANGE_RATE_API_EXCEPTION = 104013;

        //** H5多语言
        public static final int CODE_TRANSLATION_API_EXCEPTION = 206002;

        /** 上传图片 */
        public static final int CODE_IMAGE_UPLOAD_FAILED = 106005;
        /** 上传图片 */
        public static final int CODE_IMAGE_UPLOAD_API_EXCEPTION = 206006;
        /** 106开头 H5 多语言 */
        public static final int CODE_BATCH_TRANSLATION_FAILED = 106003;
        /** 206开头 H5 多语言 */
        public static final int CODE_BATCH_TRANSLATION_API_EXCEPTION = 206004;
        /**
         * 游戏语言加载失败
         */
        public static final int CODE_LANGUAGE_LOAD_FAILED = 302001;


        /** 获取游戏配置接口异常 */
        public static final int CODE_GET_GAME_CONFIG_EXCEPTION = 302005;
        /** 302开头 获取GAID */
        public static final int CODE_GET_GAID_ERROR = 302002;


        /**
         * 102003 belongs to the 02 group with leading digit 1. It sits next to CODE_GET_GAID_ERROR
         * 302002, with consecutive suffixes 002 and 003.
         */
        public static final int CODE_GET_GAID_FAILED = 102003;

        /** AF SDK 初始化失败 */
        public static final int CODE_AF_SDK_INIT_FAILED = 205001;

        /** AF SDK 打点异常 */
        public static final int CODE_AF_SDK_LOGGING_EXCEPTION = 105002;
        /** 登录相关 103 游客登录 */
        public static final int CODE_TEMP_LOGIN_FAILED = 103004;
        /**
         * Guest-login failure and API exception take consecutive login suffixes 004 and 005, with
         * different leading digits 1 and 3.
         */
        public static final int CODE_TEMP_LOGIN_API_EXCEPTION = 303005;
        /** 登录相关 账号密码登录 */
        public static final int CODE_ACCOUNT_PASSWORD_LOGIN_FAILED = 103006;
        /**
         * Account-password login follows the same failure then API exception pairing with suffixes
         * 006 and 007.
         */
        public static final int CODE_ACCOUNT_PASSWORD_LOGIN_API_EXCEPTION = 303007;
        /** 封号接口 */
        public static final int CODE_ACCOUNT_BAN_FAILED = 103008;
        /** 封号接口异常 */
        public static final int CODE_ACCOUNT_BAN_API_EXCEPTION = 203009;

        /** Google Play 内购相关 */
        public static final int CODE_GOOGLE_RECHARGE_API_EXCEPTION = 204008;
        /**
         * 104007 lies between 104006 and 204008 in suffix order, although it is declared after
         * 204008.
         */
        public static final int CODE_GOOGLE_RECHARGE_REPLENISH_ORDER_FAILED = 104007;

        /**
         * Suffixes 009, 010 and 011 continue the 04 sequence; the promotion code API exception
         * 204010 sits between two 104 codes.
         */
        public static final int CODE_GOOGLE_RECHARGE_PROMOTION_CODE_SUPPLEMENTARY_ORDER_FAILED = 104009;
        public static final int CODE_GOOGLE_RECHARGE_PROMOTION_CODE_API_EXCEPTION = 204010;
        public static final int CODE_GOOGLE_PRODUCT_CONSUMPTION_FAILED = 104011;

        /** 平台币充值 */
        public static final int CODE_PLATFORM_COIN_RECHARGE_FAILED = 104016;
        /**
         * The platform-coin pair uses 016 and 017, and the third-party order pair below uses 018
         * and 019. In each pair the failure has leading digit 1 and the API exception leading
         * digit 2.
         */
        public static final int CODE_PLATFORM_COIN_RECHARGE_API_EXCEPTION = 204017;

        /** 第三方充值创单 */
        public static final int CODE_THIRD_PARTY_RECHARGE_ORDER_FAILED = 104018;
        public static final int CODE_THIRD_PARTY_RECHARGE_ORDER_API_EXCEPTION = 204019;

        /** Google pending 充值 */
        public static final int CODE_GOOGLE_PENDING_RECHARGE = 104020;
        /** Google 充值验签失败 */
        public static final int CODE_GOOGLE_RECHARGE_VERIFY_SIGNATURE_FAILED = 104021;

        /** 获取 Google Integrity Token 失败 */
        public static final int CODE_GET_GOOGLE_INTEGRITY_TOKEN_FAILED = 206007;

        /** 图形验证码 103开头 */
        public static final int CODE_FIRST_GRAPHIC_VERIFICATION_FAILED = 103032;
        /** 图形验证码 103开头 */
        public static final int CODE_GRAPHIC_VERIFICATION_REFRESH_FAILED = 103033;
        /** 发送验证码 103开头 */
        public static final int CODE_SEND_VERIFICATION_CODE_FAILED = 103034;
        /** 发送验证码 203开头 */
        public static final int CODE_SEND_VERIFICATION_CODE_API_EXCEPTION = 203035;

        /** 二次验证*/
        public static final int CODE_SECOND_VERIFICATION_API_EXCEPTION = 103026;
        /**
         * The second-verification codes take login suffixes 026 to 031. The four 103 codes come
         * first, then the two fallback codes with leading digit 2.
         */
        public static final int CODE_SECOND_VERIFICATION_ADDRESS_UNREACHABLE = 103027;
        public static final int CODE_SECOND_VERIFICATION_PAGE_LOAD_ERROR = 103028;
        public static final int CODE_SECOND_VERIFICATION_PAGE_VALIDATION_FAILED = 103029;
        /**
         * The two fallback codes differ only in suffix (030 and 031); both share leading digit 2
         * and middle digits 03.
         */
        public static final int CODE_SECOND_VERIFICATION_FALLBACK_GRAPHIC_VERIFICATION = 203030;
        public static final int CODE_SECOND_VERIFICATION_PROCESS_ISSUE_FALLBACK_GRAPHIC_VERIFICATION = 203031;
    }

    /**
     * Login and UI event names, mostly formed as event_, then a screen, then a control, then an
     * action. None of these values matches a case in getEventCode, so looking any of them up
     * returns "".
     */
    public static class LoginEvent {

        /**
         * 登录开始
         */
        public static final String LOGIN_START = "login_start";

        /**
         * 登录暂停
         */
        public static final String LOGIN_ON_PAUSE = "login_onpause";

        /**
         * 登录重新开启
         */
        public static final String LOGIN_ON_RESUME = "login_onresume";

        /**
         * 登录取消
         */
        public static final String LOGIN_CANCEL = "login_cancel";

        /**
         * 登录成功
         */
        public static final String LOGIN_SUCC = "login_succ";

        /**
         * 切换开始
         */
        public static final String SWITCH_START = "switch_start";

        /**
         * 切换取消
         */
        public static final String SWITCH_CANCEL = "switch_cancel";

        /**
         * 切换成功
         */
        public static final String SWITCH_SUCC = "switch_succ";

        /**
         * 自动登录 触发
         */
        public static final String LOGIN_AUTO_START = "event_loginauto_start";

        /**
         * 自动登录失败
         */
        public static final String LOGIN_AUTO_FAIL = "event_loginauto_fail";

        /**
         * 游客登陆 触发
         */
        public static final String LOGIN_TEMP_START = "event_logintemp_start";

        /**
         * 游客登陆失败
         */
        public static final String LOGIN_TEMP_FAIL = "event_logintemp_fail";

        /**
         * 第三方登录 触发
         */
        public static final String THIRD_LOGIN_VK_START = "event_thirdlogin_vk_start";
        /**
         * Each third-party provider in this block has a start, cancel and fail value built as
         * event_thirdlogin_ plus the provider and the action. There is no per-provider success
         * value here.
         */
        public static final String THIRD_LOGIN_VK_CANCEL = "event_thirdlogin_vk_cancel";
        public static final String THIRD_LOGIN_VK_FAIL = "event_thirdlogin_vk_fail";

        public static final String THIRD_LOGIN_FB_START = "event_thirdlogin_fb_start";
        public static final String THIRD_LOGIN_FB_CANCEL = "event_thirdlogin_fb_cancel";
        public static final String THIRD_LOGIN_FB_FAIL = "event_thirdlogin_fb_fail";

        public static final String THIRD_LOGIN_GOOGLE_START = "event_thirdlogin_google_start";
        public static final String THIRD_LOGIN_GOOGLE_CANCEL = "event_thirdlogin_google_cancel";
        public static final String THIRD_LOGIN_GOOGLE_FAIL = "event_thirdlogin_google_fail";

        public static final String THIRD_LOGIN_TWITTER_START = "event_thirdlogin_twitter_start";
        public static final String THIRD_LOGIN_TWITTER_CANCEL = "event_thirdlogin_twitter_cancel";
        public static final String THIRD_LOGIN_TWITTER_FAIL = "event_thirdlogin_twitter_fail";

        public static final String THIRD_LOGIN_HW_START = "event_thirdlogin_hw_start";
        public static final String THIRD_LOGIN_HW_CANCEL = "event_thirdlogin_hw_cancel";
        public static final String THIRD_LOGIN_HW_FAIL = "event_thirdlogin_hw_fail";

        /**
         * The apple group follows the same start, cancel and fail layout as the providers above
         * it.
         */
        public static final String THIRD_LOGIN_APPLE_START = "event_thirdlogin_apple_start";
        public static final String THIRD_LOGIN_APPLE_CANCEL = "event_thirdlogin_apple_cancel";
        public static final String THIRD_LOGIN_APPLE_FAIL = "event_thirdlogin_apple_fail";

        /**
         * 欢迎页面 展示
         */
        public static final String WELCOME_SHOW = "event_welback_show";

        /**
         * 欢迎页面 提交 点击
         */
        public static final String WELCOME_SUBMIT_BTN_CLICK = "event_welback_submitbtn_click";

        /**
         * 欢迎页面 切换账号 点击
         */
        public static final String WELCOME_SWITCH_BTN_CLICK = "event_welback_switchbtn_click";

        /**
         * Welcome screen clicks have one value per provider plus mail, all shaped event_welback_
         * plus the provider and _click.
         */
        public static final String WELCOME_VK_CLICK = "event_welback_vk_click";
        public static final String WELCOME_FB_CLICK = "event_welback_fb_click";
        public static final String WELCOME_GOOGLE_CLICK = "event_welback_google_click";
        public static final String WELCOME_TWITTER_CLICK = "event_welback_twitter_click";
        public static final String WELCOME_HW_CLICK = "event_welback_hw_click";
        public static final String WELCOME_APPLE_CLICK = "event_welback_apple_click";
        public static final String WELCOME_MAIL_CLICK = "event_welback_mail_click";
        public static final String WELCOME_DROP_BTN_CLICK = "event_welback_dropbtn_click";//点击用户列表
        public static final String WELCOME_USER_LIST_CLICK = "event_welback_userlist_click";//选择用户账号
        public static final String WELCOME_USER_DELETE_BTN_CLICK = "event_welback_userdeletebtn_click";//删除账号
        /**
         * The delete outcome values share the userdeletebtn stem with the click above, ending in
         * _succ or _cancel.
         */
        public static final String WELCOME_USER_DELETE_BTN_SUCC = "event_welback_userdeletebtn_succ";
        public static final String WELCOME_USER_DELETE_BTN_CANCEL = "event_welback_userdeletebtn_cancel";

        /**
         * 登录主界面 展示
         */
        public static final String MAIN_SHOW = "event_main_show";

        /**
         * 登录主界面 关闭
         */
        public static final String MAIN_CLOSE = "event_main_close";
        /**
         * The main screen has one click value per provider, shaped event_main_ plus the provider
         * and _click, without a mail entry; mail uses the mailbtn value below.
         */
        public static final String MAIN_VK_CLICK = "event_main_vk_click";
        public static final String MAIN_FB_CLICK = "event_main_fb_click";
        public static final String MAIN_GOOGLE_CLICK = "event_main_google_click";
        public static final String MAIN_TWITTER_CLICK = "event_main_twitter_click";
        public static final String MAIN_HW_CLICK = "event_main_hw_click";
        public static final String MAIN_APPLE_CLICK = "event_main_apple_click";

        /**
         * These field names end in CANCEL, but the string values end in "cancelsubmit". Any code
         * that matches on the reported text must use the value, not the field name.
         */
        public static final String MAIN_VK_CANCEL = "event_main_vk_cancelsubmit";
        public static final String MAIN_FB_CANCEL = "event_main_fb_cancelsubmit";
        public static final String MAIN_GOOGLE_CANCEL = "event_main_google_cancelsubmit";
        public static final String MAIN_TWITTER_CANCEL = "event_main_twitter_cancelsubmit";
        public static final String MAIN_HW_CANCEL = "event_main_hw_cancelsubmit";
        public static final String MAIN_APPLE_CANCEL = "event_main_apple_cancelsubmit";

        public static final String MAIN_MAIL_BTN_CLICK = "event_main_mailbtn_click";//邮箱登录按钮
        public static final String MAIN_TEMP_BTN_CLICK = "event_main_tempbtn_click";//游客登录按钮
        public static final String MAIN_TEMP_CANCEL = "event_main_tempbtn_cancelsubmit";//游客登录取消
        /**
         * The useragreement and userprivacy pair recurs under the main, loginuser, reguser and
         * protocol screens. Each copy differs only in its screen segment.
         */
        public static final String MAIN_USER_AGREEMENT_CLICK = "event_main_useragreement_click";
        public static final String MAIN_USER_PRIVACY_CLICK = "event_main_userprivacy_click";


        /**
         * 用户登录界面 展示
         */
        public static final String LOGIN_USER_SHOW = "event_loginuser_show";

        /**
         * 用户登录界面 关闭 点击
         */
        public static final String LOGIN_USER_BACK_BTN_CLICK = "event_loginuser_backbtn_click";

        /**
         * 用户登录界面 展示账号列表 点击
         */
        public static final String LOGIN_USER_DROP_BTN_CLICK = "event_loginuser_dropbtn_click";

        /**
         * 用户登录界面 选择账号 点击
         */
        public static final String LOGIN_USER_USER_LIST_CLICK = "event_loginuser_userlist_click";

        /**
         * 用户登录界面 清空账号 点击
         */
        public static final String LOGIN_USER_USER_INPUT_CLEAR_BTN_CLICK = "event_loginuser_userinputclearbtn_click";

        /**
         * 用户登录界面 切换显示密码 点击
         */
        public static final String LOGIN_USER_PSW_TG_BTN_CLICK = "event_loginuser_pswtgbtn_click";

        /**
         * 用户登录界面 忘记密码 点击
         */
        public static final String LOGIN_USER_FORGET_PSW_BTN_CLICK = "event_loginuser_forgetpswbtn_click";


        /**
         * 用户登录界面 注册 点击
         */
        public static final String LOGIN_USER_REGISTER_BTN_CLICK = "event_loginuser_registerbtn_click";

        /**
         * 用户登录界面 提交信息 点击
         */
        public static final String LOGIN_USER_SUBMIT_BTN_CLICK = "event_loginuser_submitbtn_click";


        /**
         * 用户登录界面 提交信息 取消提交
         */
        public static final String LOGIN_USER_SUBMIT_CANCEL = "event_loginuser_submitbtn_cancelsubmit";


        /**
         * 用户登录界面 删除用户列表账号 点击
         */
        public static final String LOGIN_USER_USER_DELETE_BTN_CLICK = "event_loginuser_userdeletebtn_click";

        /**
         * 用户登录界面 删除用户列表账号 取消（删除取消）
         */
        public static final String LOGIN_USER_USER_DELETE_BTN_CANCEL = "event_loginuser_userdeletebtn_cancel";

        /**
         * 用户登录界面 删除用户列表账号 成功
         */
        public static final String LOGIN_USER_USER_DELETE_BTN_SUCC = "event_loginuser_userdeletebtn_succ";


        /**
         * 用户登录界面 用户协议 点击
         */
        public static final String LOGIN_USER_USER_AGREEMENT_CLICK = "event_loginuser_useragreement_click";

        /**
         * 用户登录界面 用户隐私 点击
         */
        public static final String LOGIN_USER_USER_PRIVACY_CLICK = "event_loginuser_userprivacy_click";


        /**
         * 注册信息填写界面 展示
         */
        public static final String REG_USER_SHOW = "event_reguser_show";

        /**
         * 注册信息填写界面 返回按钮 点击
         */
        public static final String REG_USER_BACK_BTN_CLICK = "event_reguser_backbtn_click";

        /**
         * 注册信息填写界面 清空账号 点击
         */
        public static final String REG_USER_USER_INPUT_CLEAR_BTN_CLICK = "event_reguser_userinputclearbtn_click";

        /**
         * 注册信息填写界面 提交注册 点击
         */
        public static final String REG_USER_SUBMIT_BTN_CLICK = "event_reguser_submitbtn_click";

        /**
         * 注册信息填写界面 提交注册 取消提交
         */
        public static final String REG_USER_SUBMIT_CANCEL = "event_reguser_submitbtn_cancelsubmit";


        /**
         * 注册信息填写界面 用户协议 点击
         */
        public static final String REG_USER_USER_AGREEMENT_CLICK = "event_reguser_useragreement_click";

        /**
         * 注册信息填写界面 用户隐私 点击
         */
        public static final String REG_USER_USER_PRIVACY_CLICK = "event_reguser_userprivacy_click";


        /**
         * 忘记密码界面 展示
         */
        public static final String FIND_PSW_SHOW = "event_findpsw_show";

        /**
         * 忘记密码界面 关闭（返回）按钮 点击
         */
        public static final String FIND_PSW_BACK_BTN_CLICK = "event_findpsw_backbtn_click";

        /**
         * 忘记密码界面 清除用户输入账号 点击
         */
        public static final String FIND_PSW_USER_INPUT_CLEAR_BTN_CLICK = "event_findpsw_userinputclearbtn_click";

        /**
         * 忘记密码界面 登录邮箱 点击
         */
        public static final String FIND_PSW_LOGIN_MAIL_BTN_CLICK = "event_findpsw_loginmaibtn_click";

        /**
         * 忘记密码界面 重发邮箱 点击
         */
        public static final String FIND_PSW_RESEND_MAIL_BTN_CLICK = "event_findpsw_resendmailbtn_click";

        /**
         * 忘记密码界面 提交信息 点击
         */
        public static final String FIND_PSW_SUBMIT_BTN_CLICK = "event_findpsw_submitbtn_click";


        /**
         * 服务条款阅读界面 阅读界面展示
         */
        public static final String PROTOCOL_SHOW = "event_protocol_show";

        /**
         * 服务条款阅读界面 用户同意 点击
         */
        public static final String PROTOCOL_AGREE_BTN_CLICK = "event_protocol_agreebtn_click";

        /**
         * 服务条款阅读界面 用户不同意 点击
         */
        public static final String PROTOCOL_DISAGREE_BTN_CLICK = "event_protocol_disagreebtn_click";

        /**
         * 服务条款阅读界面 二次确认用户同意 点击
         */
        public static final String PROTOCOL_SECOND_AGREE_BTN_CLICK = "event_protocol_secondagreebtn_click";

        /**
         * 服务条款阅读界面 用户协议 点击
         */
        public static final String PROTOCOL_USER_AGREEMENT_CLICK = "event_protocol_useragreement_click";

        /**
         * 服务条款阅读界面 用户隐私 点击
         */
        public static final String PROTOCOL_USER_PRIVACY_CLICK = "event_protocol_userprivacy_click";

    }

    /**
     * The cz flow event names. The select dialog values, official start, launch and finish, and
     * the t_cz values are given codes by getEventCode. The cancel, succ, fail, bd, xf and yxd
     * values here get "".
     */
    public static class CzEvent {

        /**
         * 充值开始
         */
        public static final String CZ_START = "cz_start";

        /**
         * 充值取消
         */
        public static final String CZ_CANCEL = "cz_cancel";

        /**
         * 选择充值类型弹窗 展示
         */
        public static final String SELECT_CZ_DIALOG_SHOW = "event_select_cz_dialog_show";

        /**
         * 选择充值类型弹窗 官方充值点击
         */
        public static final String SELECT_CZ_DIALOG_OFFICIAL_CLICK = "event_select_cz_dialog_gfbtn_click";

        /**
         * 选择充值类型弹窗 第三方充值点击
         */
        public static final String SELECT_CZ_DIALOG_THIRD_CLICK = "event_select_cz_dialog_tbtn_click";

        /**
         * 选择充值类型弹窗 其他点击
         */
        public static final String SELECT_CZ_DIALOG_OTHER_CLICK = "event_select_others_dialog_click";


        /**
         * 选择充值类型弹窗 取消点击
         */
        public static final String SELECT_CZ_DIALOG_CANCEL_CLICK = "event_select_cz_dialog_caneclbtn_click";

        /**
         * 官方充值开始
         */
        public static final String OFFICIAL_CZ_START = "event_gf_cz_start";

        /**
         * 官方充值拉起
         */
        public static final String OFFICIAL_CZ_LAUNCH = "event_gf_cz_launch";

        /**
         * 官方充值成功
         */
        public static final String OFFICIAL_CZ_SUCC = "event_gf_cz_succ";

        /**
         * 官方充值结束
         */
        public static final String OFFICIAL_CZ_FINISH = "event_gf_cz_finish";

        /**
         * 官方充值失败
         */
        public static final String OFFICIAL_CZ_FAIL = "event_gf_cz_fail";

        /**
         * 官方充值取消
         */
        public static final String OFFICIAL_CZ_CANCEL = "event_gf_cz_cancel";

        /**
         * 官方充值转为补单流程
         */
        public static final String OFFICIAL_CZ_TO_BD_START = "event_gf_cz_to_bd_start";

        /**
         * 补单开始
         */
        public static final String OFFICIAL_BD_START = "event_gf_bd_start";

        /**
         * 补单校验订单失败
         */
        public static final String OFFICIAL_BD_ORDER_FAIL = "event_gf_bd_dd_fail";

        /**
         * 补单校验订单开始
         */
        public static final String OFFICIAL_BD_ORDER_START = "event_gf_bd_dd_start";

        /**
         * 补单校验订单成功
         */
        public static final String OFFICIAL_BD_ORDER_SUCC = "event_gf_bd_dd_succ";

        /**
         * 消费商品
         */
        public static final String OFFICIAL_CONSUME_START = "event_gf_xf_start";

        /**
         * 消费商品成功
         */
        public static final String OFFICIAL_CONSUME_SUCC = "event_gf_xf_succ";

        /**
         * 消费商品失败
         */
        public static final String OFFICIAL_CONSUME_FAIL = "event_gf_xf_fail";

        /**
         * 补单失败
         */
        public static final String OFFICIAL_BD_FAIL = "event_gf_bd_fail";

        /**
         * 补单取消
         */
        public static final String OFFICIAL_BD_CANCEL = "event_gf_bd_cancel";

        /**
         * 预下单开始
         */
        public static final String PRE_ORDER_START = "event_yxd_start";

        /**
         * 预下单成功
         */
        public static final String PRE_ORDER_SUCC = "event_yxd_succ";

        /**
         * 预下单失败
         */
        public static final String PRE_ORDER_FAIL = "event_yxd_fail";

        /**
         * 第三方充值开始
         */
        public static final String THIRD_CZ_START = "event_t_cz_start";

        /**
         * 首次进入第三方充值
         */
        public static final String THIRD_CZ_FIRST_START = "event_t_cz_first_start";

        /**
         * 默认渠道 选择
         */
        public static final String THIRD_CZ_DEFAULT_QD_SELECT = "event_t_cz_default_qd_select";

        /**
         * 切换地区 选择
         */
        public static final String THIRD_CZ_AREA_SELECT = "event_t_cz_area_select";

        /**
         * 渠道 选择
         */
        public static final String THIRD_CZ_QD_SELECT = "event_t_cz_qd_select";

        /**
         * 确认充值 点击
         */
        public static final String THIRD_CZ_CONFIRM_BTN_CLICK = "event_t_cz_confirmbtn_click";

        /**
         * 二次确认充值 点击
         */
        public static final String THIRD_CZ_SECOND_CONFIRM_BTN_CLICK = "event_t_cz_second_confirmbtn_click";

        /**
         * 第三方充值界面加载
         */
        public static final String THIRD_CZ_VIEW_LOAD = "event_t_cz_view_load";

        /**
         * 第三方充值关闭
         */
        public static final String THIRD_CZ_CLOSE = "event_t_cz_close";

        /**
         * 默认选择优惠券 使用
         */
        public static final String THIRD_CZ_DEFAULT_YHQ_USE = "event_t_cz_default_yhq_use";

        /**
         * 优惠券列表 展示
         */
        public static final String THIRD_CZ_YHQ_LIST_SHOW = "event_t_cz_yhq_list_show";

        /**
         * 优惠券 选择
         */
        public static final String THIRD_CZ_YHQ_SELECT = "event_t_cz_yhq_select";

        /**
         * VIP中心 展示
         */
        public static final String THIRD_CZ_VIP_CENTER_SHOW = "event_t_cz_v_center_show";

        /**
         * 不使用优惠券 点击
         */
        public static final String THIRD_CZ_NOT_USE_YHQ_CLICK = "event_t_cz_not_use_yhq_click";

        /**
         * 不使用优惠券 选择
         */
        public static final String THIRD_CZ_NOT_USE_YHQ_SELECT = "event_t_cz_not_use_yhq_select";
    }

    /**
     * These field names repeat those in LoginEvent, but the values start with "api_" instead of
     * "event_". LoginEvent.LOGIN_AUTO_START is "event_loginauto_start", while this one is
     * "api_loginauto_start". Static-importing the members of both classes makes an unqualified
     * LOGIN_AUTO_START ambiguous, so references must name the class.
     */
    public static class LoginApiEvent {

        /**
         * 自动登录 触发
         */
        public static final String LOGIN_AUTO_START = "api_loginauto_start";

        /**
         * 自动登录成功
         */
        public static final String LOGIN_AUTO_SUCC = "api_loginauto_succ";

        /**
         * 自动登录失败
         */
        public static final String LOGIN_AUTO_FAIL = "api_loginauto_fail";

        /**
         * 游客登陆 触发
         */
        public static final String LOGIN_TEMP_START = "api_logintemp_start";

        /**
         * 游客登陆成功
         */
        public static final String LOGIN_TEMP_SUCC = "api_logintemp_succ";


        /**
         * 游客登陆失败
         */
        public static final String LOGIN_TEMP_FAIL = "api_logintemp_fail";

        /**
         * 用户登录 触发
         */
        public static final String LOGIN_USER_START = "api_loginuser_start";

        /**
         * 用户登录 成功
         */
        public static final String LOGIN_USER_SUCC = "api_loginuser_succ";

        /**
         * 用户登录 失败
         */
        public static final String LOGIN_USER_FAIL = "api_loginuser_fail";

        /**
         * 注册用户 触发
         */
        public static final String REG_USER_START = "api_reguser_start";

        /**
         * 注册用户 成功
         */
        public static final String REG_USER_SUCC = "api_reguser_succ";

        /**
         * 注册用户 失败
         */
        public static final String REG_USER_FAIL = "api_reguser_fail";

        /**
         * 忘记密码 触发
         */
        public static final String FIND_PSW_START = "api_findpsw_start";

        /**
         * 忘记密码 成功
         */
        public static final String FIND_PSW_SUCC = "api_findpsw_succ";

        /**
         * 忘记密码 失败
         */
        public static final String FIND_PSW_FAIL = "api_findpsw_fail";

        /**
         * 第三方登录 触发
         */
        public static final String THIRD_LOGIN_VK_START = "api_thirdlogin_vk_start";
        /**
         * The start values for VK, Twitter, HW and Google are declared together here, while FB and
         * Apple declare their start with their own succ and fail further down.
         */
        public static final String THIRD_LOGIN_TWITTER_START = "api_thirdlogin_twitter_start";
        public static final String THIRD_LOGIN_HW_START = "api_thirdlogin_hw_start";
        public static final String THIRD_LOGIN_GOOGLE_START = "api_thirdlogin_google_start";

        // VK
        public static final String THIRD_LOGIN_VK_LOGININIT_START = "api_thirdlogin_vklogininit_start";
        /**
         * Only VK and Twitter have a login init stage, each with its own start, succ and fail
         * triple. The stem is written without an underscore: "vklogininit" and "twitterlogininit".
         */
        public static final String THIRD_LOGIN_VK_LOGININIT_SUCC = "api_thirdlogin_vklogininit_succ";
        public static final String THIRD_LOGIN_VK_LOGININIT_FAIL = "api_thirdlogin_vklogininit_fail";
        /**
         * The VK outcome values reuse the plain thirdlogin_vk stem, separate from the login init
         * stem above.
         */
        public static final String THIRD_LOGIN_VK_SUCC = "api_thirdlogin_vk_succ";
        public static final String THIRD_LOGIN_VK_FAIL = "api_thirdlogin_vk_fail";

        /**
         * FB and Apple each declare their full start, succ and fail triple in one place.
         */
        public static final String THIRD_LOGIN_FB_START = "api_thirdlogin_fb_start";
        public static final String THIRD_LOGIN_FB_SUCC = "api_thirdlogin_fb_succ";
        public static final String THIRD_LOGIN_FB_FAIL = "api_thirdlogin_fb_fail";

        public static final String THIRD_LOGIN_APPLE_START = "api_thirdlogin_apple_start";
        public static final String THIRD_LOGIN_APPLE_SUCC = "api_thirdlogin_apple_succ";
        public static final String THIRD_LOGIN_APPLE_FAIL = "api_thirdlogin_apple_fail";

        //********************** Google
        public static final String THIRD_LOGIN_GOOGLE_SUCC = "api_thirdlogin_google_succ";
        /**
         * Google's succ and fail pair with THIRD_LOGIN_GOOGLE_START, which is declared earlier in
         * this class.
         */
        public static final String THIRD_LOGIN_GOOGLE_FAIL = "api_thirdlogin_google_fail";

        //********************** twitter
        public static final String THIRD_LOGIN_TWITTER_LOGIN_INIT_START = "api_thirdlogin_twitterlogininit_start";
        /**
         * The Twitter init fields put an extra underscore in LOGIN_INIT, unlike the VK fields'
         * LOGININIT, but the values are built the same way.
         */
        public static final String THIRD_LOGIN_TWITTER_LOGIN_INIT_SUCC = "api_thirdlogin_twitterlogininit_succ";
        public static final String THIRD_LOGIN_TWITTER_LOGIN_INIT_FAIL = "api_thirdlogin_twitterlogininit_fail";
        public static final String THIRD_LOGIN_TWITTER_SUCC = "api_thirdlogin_twitter_succ";
        public static final String THIRD_LOGIN_TWITTER_FAIL = "api_thirdlogin_twitter_fail";

        /**
         * The HW succ and fail pair with THIRD_LOGIN_HW_START, which is declared earlier in this
         * class.
         */
        public static final String THIRD_LOGIN_HW_SUCC = "api_thirdlogin_hw_succ";
        public static final String THIRD_LOGIN_HW_FAIL = "api_thirdlogin_hw_fail";
    }

    /**
     * The api_ counterparts of the cz flow. getEventCode maps only T_CZ_START, which returns
     * "P-103-008"; every other value here returns "".
     */
    public static class CzApiEvent {

        /**
         * 官方充值接口调用
         */
        public static final String OFFICIAL_CZ_START = "api_gf_cz_start";

        /**
         * 官方充值接口调用成功
         */
        public static final String OFFICIAL_CZ_SUCC = "api_gf_cz_succ";

        /**
         * 官方充值接口调用失败
         */
        public static final String OFFICIAL_CZ_FAIL = "api_gf_cz_fail";

        /**
         * 补单接口调用
         */
        public static final String OFFICIAL_BD_START = "api_gf_bd_start";

        /**
         * 补单接口调用成功
         */
        public static final String OFFICIAL_BD_SUCC = "api_gf_bd_succ";

        /**
         * 补单接口调用失败
         */
        public static final String OFFICIAL_BD_FAIL = "api_gf_bd_fail";

        /**
         * The dh triple follows the same start, succ and fail layout as the gf cz and gf bd
         * triples above.
         */
        public static final String OFFICIAL_DH_START = "api_gf_dh_start";

        public static final String OFFICIAL_DH_SUCC = "api_gf_dh_succ";

        public static final String OFFICIAL_DH_FAIL = "api_gf_dh_fail";


        /**
         * 调用预下单接口
         */
        public static final String PRE_ORDER_START = "api_yxd_start";

        /**
         * 调用预下单接口成功
         */
        public static final String PRE_ORDER_SUCC = "api_yxd_succ";

        /**
         * 调用预下单接口失败
         */
        public static final String PRE_ORDER_FAIL = "api_yxd_fail";

        /**
         * 调用三方充值接口
         */
        public static final String T_CZ_START = "api_t_cz_start";
        /**
         * These succ and fail values share the api_t_cz stem with T_CZ_START, but only that start
         * value has a case in getEventCode.
         */
        public static final String T_CZ_SUCC = "api_t_cz_succ";
        public static final String T_CZ_FAIL = "api_t_cz_fail";

        /**
         * The t_mc_cz triple inserts "mc" into the api_t_cz stem. Because the switch matches whole
         * strings, "api_t_mc_cz_start" gets no code and returns "".
         */
        public static final String T_MC_CZ_START = "api_t_mc_cz_start";
        public static final String T_MC_CZ_SUCC = "api_t_mc_cz_succ";
        public static final String T_MC_CZ_FAIL = "api_t_mc_cz_fail";

    }
}
