/*
 * Sends custom web events to a logging manager that is reached only through reflection. The
 * eagerly created singleton looks up the manager and params classes once. Each logCustomEvent call
 * packs the event, event name and value into a new params object. It then invokes the manager's
 * logCustomEvent with the event label.
 */
package com.lanvelor.common.fromfn.web.base.weblog;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class WebLogManager {

    public enum EventName {
        TIME_OUT("time_out"),
        ON_ERR("on_err"),
        LOAD_ERR("load_err"),
        SER_BREAKDOWN("ser_breakdown"),
        VERIFY_ERR("verify_err"),
        ACTION_DATA("cad"),
        QRC_CREATE_ORDER("qrc_create_order"),
        QRC_CLOSE("qrc_close"),
        QRC_PAY_RESULT("qrc_pay_result");

        private String label;

        private EventName(String label) {
            this.label = label;
        }

        public String value() {
            return label;
        }
    }

    public enum Event {
        FN_WEB("captcha"),
        SY_QRCODE_PAY("qrcodepay");

        private String label;

        private Event(String label) {
            this.label = label;
        }

        public String value() {
            return label;
        }
    }

    private static WebLogManager instance = new WebLogManager();

    private Class<?> logManagerClass;
    private Class<?> paramsClass;
    private Object logManagerInstance;

    private WebLogManager() {
        // Any lookup failure is swallowed and leaves the fields null. Later logging calls then
        // fail inside their own try blocks, where the error is printed rather than thrown.
        try {
            logManagerClass = Class.forName("com.lanvelor.fnsdk.core.log2.FNLog2Manager");
            paramsClass = Class.forName("com.lanvelor.fnsdk.core.SsjjFNParams");
            Method getInstanceMethod = logManagerClass.getMethod("getInstance");
            logManagerInstance = getInstanceMethod.invoke(null);
        } catch (Throwable e) {
        }
    }

    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    public static WebLogManager getInstance() {
        return instance;
    }

    /**
     * 网页日志
     * @param event 事件
     * @param eventName 事件名
     * @param eventValue 事件值
     */
    public void logCustomEvent(Event event, EventName eventName, String eventValue) {
        // Events whose enum or label is missing are dropped before any reflection is attempted.
        if (event == null || TextUtils.isEmpty(event.value())) {
            return;
        }
        if (eventName == null || TextUtils.isEmpty(eventName.value())) {
            return;
        }
        Object params = buildParams(event.value(), eventName.value(), eventValue);
        try {
            // If buildParams failed, null is passed as the params argument.
            Method logMethod = logManagerClass.getMethod("logCustomEvent", String.class, paramsClass);
            logMethod.invoke(logManagerInstance, event.value(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Object buildParams(String event, String eventName, String eventValue) {
        Object params = null;
        try {
            // Needs a public no-argument constructor on the params class. The three keys get
            // string values, and a null eventValue is passed on unchanged.
            params = paramsClass.newInstance();
            Method putStringMethod = paramsClass.getMethod("put", String.class, String.class);
            putStringMethod.invoke(params, "event", event);//事件
            putStringMethod.invoke(params, "eventname", eventName);//事件名
            putStringMethod.invoke(params, "eventvalue", eventValue);//事件值
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

}
