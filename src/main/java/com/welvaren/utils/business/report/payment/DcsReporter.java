package com.welvaren.utils.business.report.payment;

import android.content.Context;
import android.os.Build;

import com.welvaren.utils.Ut;
import com.welvaren.utils.report.core.ReportType;
import com.welvaren.utils.report.core.model.HttpMethod;
import com.welvaren.utils.report.core.model.ReportCallback;
import com.welvaren.utils.report.core.model.ReportResult;
import com.welvaren.utils.business.commonparams.CommonParamsManager;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportConstants;
import com.welvaren.utils.business.report.ReportManager;

import org.json.JSONObject;

/**
 * DCS Reporter
 * DCS 日志上报器
 *
 * Reports SDK events to the DCS backend
 */
public class DcsReporter {

    private Context context;
    private String appId = "";
    private String sessionId = "";
    private long sessionStartTime = 0;
    private long initTime; // Initialization timestamp

    /**
     * Must run before events for fn_session_time to be non-zero; until then getTimeSinceInit
     * reports "0".
     */
    public void init(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        this.initTime = System.currentTimeMillis();
    }

    /**
     * Start a new payment session
     * @return Session ID
     */
    public String startSession() {
        // Overwrites any previous session; session_id and session_time in later cz events refer to
        // this one.
        this.sessionId = generateSessionId();
        this.sessionStartTime = System.currentTimeMillis();
        Ut.logBaseI("DcsReporter", "Start cz session: " + sessionId);
        return sessionId;
    }

    /**
     * Get current session ID
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Get session duration in milliseconds
     */
    public long getSessionDuration() {
        // Before any startSession the start time is 0, so duration is 0 rather than the epoch
        // time.
        if (sessionStartTime > 0) {
            return System.currentTimeMillis() - sessionStartTime;
        }
        return 0;
    }

    /**
     * Generate unique session ID
     * Format: timestamp + 7 random characters
     */
    private String generateSessionId() {
        // Millisecond timestamp followed directly by 7 random characters, e.g. "1700000000000" +
        // "ab12Cd3".
        return System.currentTimeMillis() + Ut.getRandomString(7);
    }

    /**
     * Report a DCS event
     *
     * @param context Application context
     * @param eventCode Event code
     * @param eventName Event name
     */
    public void reportEvent(Context context, String eventCode, String eventName) {
        reportEventWithExtend(context, eventCode, eventName, "");
    }

    /**
     * Report a DCS payment-specific event
     *
     * @param mcontext Application context
     * @param eventName Event name
     * @param czDataInfo Payment data info
     */
    public void reportCzEvent(Context mcontext, String eventName, CzDataInfo czDataInfo) {
        // The event code is looked up from the name, so only the name needs to be known by
        // callers.
        reportCzEventWithExtend(mcontext,
                ReportConstants.getEventCode(eventName),
                eventName,
                czDataInfo,
                "");
    }

    /**
     * Report a payment event with czDataInfo and callback support.
     *
     * @param context Application context
     * @param eventCode Event identifier
     * @param eventName Event name
     * @param czDataInfo Payment data info (added only if not null)
     * @param extendData Additional JSON extend data string
     */
    public void reportCzEventWithExtend(final Context context, final String eventCode,
                                        final String eventName, final CzDataInfo czDataInfo,
                                        final String extendData) {
        // Event code, name and params are sent even when czDataInfo is null; putCzFields then adds
        // nothing.
        Ut.logBaseI("DcsReporter", "Report DCS cz event: " + eventCode + ", name: " + eventName);

        // Prepare request parameters
        RequestParams2 params = CommonParamsManager.getInstance().getCommonParams();

        // Add common fields
        putCommonFields(context, params, eventCode, eventName, extendData);

        // Add cz-specific fields
        putCzFields(params, czDataInfo);

        // Send to report client
        if (ReportManager.getInstance().getReportClient() != null) {
            // With no report client configured the event is silently dropped; failures are only
            // logged.
            ReportManager.getInstance().getReportClient().submitWithType(
                    appId,
                    HttpMethod.POST,
                    params,
                    new ReportCallback() {
                        @Override
                        public void onResult(ReportResult<String> result) {
                            if (!result.isSuccess()) {
                                Ut.logBaseE("DcsReporter", "DCS payment event " + eventCode + " report failed");
                            }
                        }
                    },
                    ReportType.DCS
            );
        }
    }

    /**
     * Report a DCS event with extend data
     *
     * @param context Application context
     * @param eventCode Event identifier
     * @param eventName Event name
     * @param extendData Additional JSON extend data string
     */
    public void reportEventWithExtend(final Context context, final String eventCode,
                                      final String eventName, final String extendData) {
        Ut.logBaseI("DcsReporter", "Report DCS event: " + eventCode + ", name: " + eventName);

        // Prepare request parameters
        RequestParams2 params = CommonParamsManager.getInstance().getCommonParams();

        // Same as the cz variant but without session or payment fields.
        putCommonFields(context, params, eventCode, eventName, extendData);

        // Send to report client
        if (ReportManager.getInstance().getReportClient() != null) {
            ReportManager.getInstance().getReportClient().submitWithType(
                    appId,
                    HttpMethod.POST,
                    params,
                    new ReportCallback() {
                        @Override
                        public void onResult(ReportResult<String> result) {
                            if (!result.isSuccess()) {
                                Ut.logBaseE("DcsReporter", "DCS event " + eventCode + " report failed");
                            }
                        }
                    },
                    ReportType.DCS
            );
        }
    }

    /**
     * Put common fields to request parameters
     */
    private void putCommonFields(Context context, RequestParams2 params, String eventCode,
                                 String eventName, String extendData) {
        // Common parameters
        params.putParam("fn_session_id", CommonParamsManager.getInstance().getRid());
        // Milliseconds since init(), not since startSession; fn_session_id comes from the rid, not
        // sessionId.
        params.putParam("fn_session_time", getTimeSinceInit());
        params.putParam("traffic_source", "game");
        params.putParam("platform", "sdk");

        // Event data
        params.putParam("event_id", eventCode);
        params.putParam("event_name", eventName);

        // User data
        params.putParam("user_id", ReportManager.getInstance().getUid());
        params.putParam("user_name", ReportManager.getInstance().getUserName());
        params.putParam("vip_level", ReportManager.getInstance().getVipLevel());

        // Device data
        params.putParam("locale", Ut.getLanguageAndCountry(context));
        // Guards against a null release string so the param is never null.
        params.putParam("os_version", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        params.putParam("app_version", Ut.getAppVersion(context));

        // Extend data
        if (!Ut.isStringEmpty(extendData)) {
            params.putParam("extend_data", extendData);
        }
    }

    private void putCzFields(RequestParams2 params, CzDataInfo czDataInfo) {
        // Null info adds no cz fields, including session ones.
        if (czDataInfo == null) return;

        // Session ID
        String sid = getSessionId();
        if (!Ut.isStringEmpty(sid)) {
            params.putParam("session_id", sid);
        }

        // Session time (milliseconds since session start)
        long sessionDuration = getSessionDuration();
        // Always true as the duration is never negative unless the clock moved back, so
        // session_time "0" is sent even with no session.
        if (sessionDuration >= 0) {
            params.putParam("session_time", String.valueOf(sessionDuration));
        }

        // Payment data from CzDataInfo
        if (!Ut.isStringEmpty(czDataInfo.getPayWayId())) {
            params.putParam("pw_id", czDataInfo.getPayWayId());
        }
        if (!Ut.isStringEmpty(czDataInfo.getPayType())) {
            params.putParam("p_type", czDataInfo.getPayType());
        }
        if (!Ut.isStringEmpty(czDataInfo.getPayGuidance())) {
            params.putParam("p_guidance", czDataInfo.getPayGuidance());
        }
        if (!Ut.isStringEmpty(czDataInfo.getChannelApproach())) {
            params.putParam("channel_approach", czDataInfo.getChannelApproach());
        }
        if (!Ut.isStringEmpty(czDataInfo.getStoreArea())) {
            params.putParam("store_area", czDataInfo.getStoreArea());
        }
        if (!Ut.isStringEmpty(czDataInfo.getRoleId())) {
            params.putParam("role_id", czDataInfo.getRoleId());
        }
        if (!Ut.isStringEmpty(czDataInfo.getServerId())) {
            params.putParam("server_id", czDataInfo.getServerId());
        }
        if (!Ut.isStringEmpty(czDataInfo.getProductType())) {
            params.putParam("product_type", czDataInfo.getProductType());
        }
        if (!Ut.isStringEmpty(czDataInfo.getProductId())) {
            params.putParam("product_id", czDataInfo.getProductId());
        }
        if (!Ut.isStringEmpty(czDataInfo.getProductName())) {
            params.putParam("product_name", czDataInfo.getProductName());
        }
        if (!Ut.isStringEmpty(czDataInfo.getMoney())) {
            params.putParam("get_money", czDataInfo.getMoney());
        }
        if (!Ut.isStringEmpty(czDataInfo.getBfDiscountGetMoney())) {
            params.putParam("bf_discount_get_money", czDataInfo.getBfDiscountGetMoney());
        }
        if (!Ut.isStringEmpty(czDataInfo.getCurrencyCode())) {
            params.putParam("currency_code", czDataInfo.getCurrencyCode());
        }
        if (!Ut.isStringEmpty(czDataInfo.getOriginalPaymentAmount())) {
            params.putParam("original_p_amount", czDataInfo.getOriginalPaymentAmount());
        }
        if (!Ut.isStringEmpty(czDataInfo.getOriginalPaymentCurrency())) {
            params.putParam("original_p_currency", czDataInfo.getOriginalPaymentCurrency());
        }
        // Must run last among cz fields since it rewrites extend_data set by putCommonFields.
        if (!Ut.isStringEmpty(czDataInfo.getCallback())) {
            putCallbackInfo(params, czDataInfo.getCallback());
        }
    }

    /**
     * Fold callback info into extend_data under key "callback_info".
     */
    private void putCallbackInfo(RequestParams2 params, String callbackInfo) {
        // Merges with existing extend_data; unparseable JSON is discarded and replaced by an
        // object holding only callback_info.
        String old = params.getParam("extend_data");
        JSONObject json = Ut.isStringEmpty(old)
                ? new JSONObject()
                : Ut.newJsonObject(old);
        if (json == null) json = new JSONObject();
        Ut.putJsonString(json, "callback_info", callbackInfo);
        params.putParam("extend_data", json.toString());
    }

    /**
     * Get time since init (milliseconds)
     */
    private String getTimeSinceInit() {
        try {
            // initTime of 0 means init() was never called.
            if (initTime != 0) {
                return "" + (System.currentTimeMillis() - initTime);
            }
        } catch (Throwable e) {
            // Ignore
        }
        return "0";
    }
}
