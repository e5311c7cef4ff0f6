/*
 * Singleton facade over three optional reporters (APM errors, Yd analytics, DCS payment events)
 * and one shared RequestDispatcher. init creates the dispatcher once, then creates or
 * re-initializes each reporter that the extras map enables; every flag defaults to on. The public
 * log methods do nothing when their reporter is absent. APM and DCS calls also require the
 * dispatcher, because those reporters submit through getReportClient. uid, user name and VIP level
 * are kept here for reporters to read. After release, init must be called again before reporting
 * resumes. Static helpers build "k:v" pairs joined with '|'.
 */
package com.welvaren.utils.business.report;

import android.content.Context;
import android.text.TextUtils;

import com.welvaren.utils.Ut;
import com.welvaren.utils.report.RequestDispatcher;
import com.welvaren.utils.business.report.apm.ApmReporter;
import com.welvaren.utils.business.report.analytics.YdReporter;
import com.welvaren.utils.business.report.payment.CzDataInfo;
import com.welvaren.utils.business.report.payment.DcsReporter;
import com.welvaren.utils.http.client.model.HttpRequest;

import java.util.Map;

public class ReportManager {
    private static ReportManager instance;
    /**
     * Shared by the reporters through getReportClient; cleared only by release.
     */
    private RequestDispatcher reportClient;

    /**
     * "0" until setUid is called.
     */
    private String uid = "0";
    private String userName = "";
    private String vipLevel = "";

    /**
     * Keys read from init's extras; flag values may be Boolean or String.
     */
    public static final String CONFIG_IS_OPEN_APM = "isOpenApm";
    public static final String CONFIG_APM_REPORT_URL = "apmReportUrl";
    public static final String CONFIG_IS_OPEN_YD = "isOpenYd";
    public static final String CONFIG_IS_OPEN_DCS = "isOpenDcs";
    public static final String CONFIG_DCS_REPORT_URL = "dcsReportUrl";

    private ApmReporter apmReporter;
    private YdReporter ydReporter;
    private DcsReporter dcsReporter;

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    public void init(Context c, Map<String, Object> extras) {
        // Repeated init calls reuse the existing dispatcher.
        if (reportClient == null) {
            reportClient = RequestDispatcher.create(c);
        }

        // A missing, null or other-typed value falls back to true, so every reporter is on unless
        // explicitly disabled.
        boolean isOpenApm = getBooleanConfig(extras, CONFIG_IS_OPEN_APM, true);
        String apmReportUrl = getStringConfig(extras, CONFIG_APM_REPORT_URL, "");
        boolean isOpenYd = getBooleanConfig(extras, CONFIG_IS_OPEN_YD, true);
        boolean isOpenDcs = getBooleanConfig(extras, CONFIG_IS_OPEN_DCS, true);
        String dcsReportUrl = getStringConfig(extras, CONFIG_DCS_REPORT_URL, "");

        // An existing reporter is reused but re-initialized with the new context and URL. A false
        // flag on a later init leaves a reporter created earlier in place.
        if (isOpenApm) {
            if (apmReporter == null) {
                apmReporter = new ApmReporter();
            }
            this.apmReporter.init(c, apmReportUrl);
        }
        if (isOpenYd) {
            if (ydReporter == null) {
                ydReporter = new YdReporter();
            }
            ydReporter.setContext(c);
        }

        if (isOpenDcs) {
            if (dcsReporter == null) {
                dcsReporter = new DcsReporter();
            }
            dcsReporter.init(c, dcsReportUrl);

        }

    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setUserName(String name) {
        this.userName = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    /**
     * Does nothing unless DCS was enabled at init.
     */
    public void startCz() {
        if (dcsReporter!=null){
            dcsReporter.startSession();
        }
    }

    public void reportError(int errorCode, String errorMsg) {
        reportError(errorCode, errorMsg, null);
    }

    public void reportError(int errorCode, String errorMsg, HttpRequest request) {
        // Passing -1 as httpCode makes ApmReporter leave httpCode out of code_msg.
        reportError(errorCode, -1, errorMsg, request);
    }

    public void reportError(int errorCode, int httpCode, String msg, HttpRequest request) {
        // Both checks are needed because ApmReporter posts through the dispatcher returned by
        // getReportClient.
        if (null == reportClient || null == apmReporter) {
            return;
        }
        apmReporter.reportError(errorCode, httpCode, msg, request);
    }

    /**
     * Yd methods check only ydReporter, not the dispatcher.
     */
    public void ydLoginEventLog(Context context, String eventId, String label) {
        if (ydReporter != null) {
            ydReporter.onLoginEvent(context, eventId, label);
        }
    }

    public void ydLoginApiEventLog(Context context, String eventId, String label) {
        if (ydReporter != null) {
            ydReporter.reportLoginEvent(context, eventId, label);
        }
    }

    public void ydCzEventLog(Context context, String eventId, String label) {
        if (ydReporter != null) {
            ydReporter.reportCzEvent(context, eventId, label);
        }
    }

    public void ydCzApiEventLog(Context context, String eventId, String label) {
        if (ydReporter != null) {
            ydReporter.reportCzEventQuiet(context, eventId, label);
        }
    }

    public void dcsEventLog(Context context, String eventId, String label) {
        // Skipped after release or before init, as well as when DCS is disabled.
        if (null == reportClient || null == dcsReporter) {
            return;
        }
        dcsReporter.reportEvent(context, eventId, label);
    }

    public void dcsCzEventLog(Context context, String eventName, CzDataInfo dataInfo) {
        if (null == reportClient || null == dcsReporter) {
            return;
        }
        dcsReporter.reportCzEvent(context, eventName, dataInfo);
    }

    /**
     * Only the dispatcher and the Yd reporter get release calls; the APM and DCS reporters are
     * just dropped.
     */
    public void release() {
        if (reportClient != null) {
            reportClient.release();
            reportClient = null;
        }

        if (ydReporter != null) {
            ydReporter.release();
            ydReporter = null;
        }

        apmReporter = null;
        dcsReporter = null;
    }

    public void onResume(){
        if (ydReporter!=null){
            ydReporter.onResume();
        }
    }

    public void onPause(){
        if (ydReporter!=null){
            ydReporter.onPause();
        }
    }


    public RequestDispatcher getReportClient() {
        return reportClient;
    }


    /**
     * getKV("a","b") gives "a:b", getKV("a",null) gives "a:", and getKV(null,"b") gives "".
     */
    public static String getKV(String k, String v) {
        return TextUtils.isEmpty(k) ? "" : k + ":" + (TextUtils.isEmpty(v) ? "" : v);
    }

    /**
     * Joins non-empty items with '|': ("a:1", "", "b:2") becomes "a:1|b:2". Null or no arguments
     * give "".
     */
    public static String getEventValue(String... listKV) {
        String result = "";
        try {
            if (listKV == null || listKV.length <= 0) {
                return result;
            }
            StringBuilder sb = new StringBuilder();
            for (String item : listKV) {
                if (!Ut.isStringEmpty(item)) {
                    sb.append(item).append("|");
                }
            }
            result = sb.toString();
            // Removes the separator added after the last item.
            if (result.endsWith("|")) {
                result = result.substring(0, result.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A present non-null value is turned into text with toString, so Integer 5 becomes "5". A null
     * value falls back to the default.
     */
    private String getStringConfig(Map<String, Object> config, String configKey, String defaultStr) {
        if (config != null && config.containsKey(configKey)) {
            Object object = config.get(configKey);
            return object != null ? object.toString() : defaultStr;
        }
        return defaultStr;
    }

    private boolean getBooleanConfig(Map<String, Object> config, String configKey, boolean defaultBool) {
        if (config != null && config.containsKey(configKey)) {
            Object object = config.get(configKey);
            if (object instanceof Boolean) {
                return (Boolean) object;
            } else if (object instanceof String) {
                // Only a case-insensitive "true" yields true; any other string, such as "1" or
                // "yes", yields false.
                return Boolean.parseBoolean((String) object);
            } else {
                return defaultBool;
            }
        }
        return defaultBool;
    }
}
