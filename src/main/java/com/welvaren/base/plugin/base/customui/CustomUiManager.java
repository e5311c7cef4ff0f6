/*
 * Keeps one static key–value store shared by the whole process, keyed by the KEY_ constants below.
 * Callers add values as strings or objects and read them back as string, boolean or int. They can
 * also wipe the whole store. Every add and clear is also written to the base log.
 */
package com.welvaren.base.plugin.base.customui;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

/**
 * 平台sdk数据中心,主要管理业务相关
 */
public class CustomUiManager {

    /**
     * 外部sdk平台需要的窗口部门名称
     */
    public static final String KEY_DEPARTMENT = "department";

    /**
     * 外部sdk平台需要的窗口用户名称
     */
    public static final String KEY_USER_NAME = "user_name";

    /**
     * 用户协议地址
     */
    public static final String KEY_USER_AGREEMENT_URL = "user_agreement_url";

    /**
     * 隐私协议地址
     */
    public static final String KEY_USER_PRIVACY_URL = "user_privacy_url";

    /**
     * 注销协议地址
     */
    public static final String KEY_CANCEL_USER_PROTOCOL_URL = "cancel_user_protocol_url";

    /** 默认是否已勾选协议 **/
    public static final String KEY_IS_DEFAULT_PROTOCOL_CHECKED = "is_default_protocol_checked";

    /**
     * 是否开启审核模式
     */
    public static final String KEY_IS_OPEN_EXAMINE_MODE = "is_open_examine_mode";

    /**
     * 用于区分sdk类型
     */
    public static final String KEY_SDK_TYPE = "sdk_type";

    /**
     * This is the only store; every static add, get and clear acts on this one instance, and a
     * value is kept until clearData runs.
     */
    private static final SsjjHaiWaiParams data = new SsjjHaiWaiParams();

    /**
     * The body is empty, so calling it changes nothing in the store.
     */
    public static void invoke(final String taskName, SsjjHaiWaiParams data, SsjjHaiWaiListener ssjjHaiWaiListener) {
    }

    /**
     * 添加一个数据对象
     *
     * @param key   数据的key
     * @param value 实际的数据
     */
    public static void addData(String key, String value) {
        // The value is written into the log in full along with its key.
        CustomUiManager.data.add(key, value);
        Ut.logBaseI("CustomUiManager", "添加数据: " + key + " = " + value);
    }

    /**
     * Objects go through addObj, unlike the String overload above; the log line uses the value's
     * string form.
     */
    public static void addData(String key, Object value) {
        CustomUiManager.data.addObj(key, value);
        Ut.logBaseI("CustomUiManager", "添加数据: " + key + " = " + value);
    }

    /**
     * Reads from the store filled by addData; what comes back for a key never added depends on
     * SsjjHaiWaiParams.
     */
    public static String getStringData(String key) {
        return data.getStringParam(key);
    }

    public static boolean getBoolData(String key) {
        return data.getBooleanParam(key);
    }

    public static int getIntData(String key) {
        return data.getIntParam(key);
    }

    /**
     * 清空所有数据
     */
    public static void clearData() {
        // Removes every key at once, including values added by other callers.
        CustomUiManager.data.clear();
        Ut.logBaseI("CustomUiManager", "清空所有数据");
    }

}
