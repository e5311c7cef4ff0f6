/*
 * Fixed event names for custom log reports, each mapped to the lowercase string that is reported.
 */
package com.lanvelor.fnsdk.core.log2.customevent;

public enum CustomEventName {
    FN_LAUNCH("fn_launch"),
    FN_ON_SHOW("fn_on_show"),
    FN_ON_HIDE("fn_on_hide"),
    FN_INIT_START("fn_init_start"),
    FN_INIT_SUCC("fn_init_succ"),
    FN_INIT_FAIL("fn_init_fail"),
    /**
     * Here the constant name and the string differ: FN_CFG_INIT_REQ_START reports as
     * fn_cfg_req_start. Match events by value(), not by name().
     */
    FN_CFG_INIT_REQ_START("fn_cfg_req_start"),
    FN_CFG_INIT_REQ_FINISH("fn_cfg_req_finish"),
    FN_LOGIN_START("fn_login_start"),
    FN_LOGIN_SUCC("fn_login_succ"),
    FN_LOGIN_FAIL("fn_login_fail"),
    FN_LOGIN_CANCEL("fn_login_cancel"),
    FN_LOGIN_SWITCH_USER_SUCC("fn_login_switch_user_succ"),
    FN_LOGIN_SWITCH_USER_FAIL("fn_login_switch_user_fail"),
    FN_LOGIN_LOGOUT_SUCC("fn_login_logout_succ"),//登出是登录的环节
    FN_LOGIN_LOGOUT_FAIL("fn_login_logout_fail"),
    /**
     * Each FN_LOG_ step has a matching _FAIL constant, and its string keeps the fn_log_ prefix.
     */
    FN_LOG_LOGIN_FINISH("fn_log_login_finish"),
    FN_LOG_LOGIN_FINISH_FAIL("fn_log_login_finish_fail"),
    FN_LOG_SELECT_SERVER("fn_log_select_server"),
    FN_LOG_SELECT_SERVER_FAIL("fn_log_select_server_fail"),
    FN_LOG_CREATE_ROLE("fn_log_create_role"),
    FN_LOG_CREATE_ROLE_FAIL("fn_log_create_role_fail"),
    FN_LOG_ENTER_GAME("fn_log_enter_game"),
    FN_LOG_ENTER_GAME_FAIL("fn_log_enter_game_fail"),

    /**
     * Unlike the group above, these strings have no fn_ prefix.
     */
    INITCFG_START("initcfg_start"),
    INITCFG_SUCC("initcfg_succ"),
    INITCFG_FAIL("initcfg_fail"),
    HEGUI_SHOW("hegui_show"),
    HEGUI_CLICK_AGREE("hegui_click_agree"),
    HEGUI_CLICK_REJECT("hegui_click_reject"),
    HEGUI_SECOND_SHOW("hegui_second_show"),
    HEGUI_SECOND_CLICK_AGREE("hegui_second_click_agree"),
    HEGUI_SECOND_CLICK_REJECT("hegui_second_click_reject"),
    GET_OAID_OPEN_START("get_oaid_open_start"),
    GET_OAID_OPEN_SUCC("get_oaid_open_succ"),
    GET_OAID_OPEN_FAIL("get_oaid_open_fail"),
    GET_OAID_MSA_START("get_oaid_msa_start"),
    GET_OAID_MSA_FAIL("get_oaid_msa_fail"),
    GET_OAID_MSA_SUCC("get_oaid_msa_succ"),
    GET_OAID_TIMEOUT("get_oaid_timeout"),

    /**
     * The payment events follow the same start/succ/fail/cancel pattern as login.
     */
    FN_PAY_START("fn_pay_start"),
    FN_PAY_SUCC("fn_pay_succ"),
    FN_PAY_FAIL("fn_pay_fail"),
    FN_PAY_CANCEL("fn_pay_cancel");

    private String eventName;

    CustomEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Returns the reported string. name() gives the Java constant instead, which differs in case
     * and sometimes in wording.
     */
    public String value() {
        return eventName;
    }
}
