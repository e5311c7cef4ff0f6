/*
 * Builds and posts one APM error record. It starts from CommonParamsManager's common params, then
 * adds uid, timestamp, error code, rid, a hand-built JSON-style code_msg string, and app and
 * device fields, and sends them as a POST through ReportManager's dispatcher to the URL given to
 * init. reportError relies on the context stored by init, because buildCommonParams reads the
 * package name and device data from it. The submit result is only logged.
 */
package com.welvaren.utils.business.report.apm;

import android.content.Context;

import com.welvaren.utils.Ut;
import com.welvaren.utils.report.core.model.HttpMethod;
import com.welvaren.utils.report.core.model.ReportCallback;
import com.welvaren.utils.report.core.model.ReportResult;
import com.welvaren.utils.business.commonparams.CommonParamsManager;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.model.ReportItem;
import com.welvaren.utils.business.report.model.ReportPair;
import com.welvaren.utils.http.client.model.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class ApmReporter {

    private Context context;
    private String reportUrl = "";

    public void init(Context c, String reportUrl) {
        this.context = c;
        this.reportUrl = reportUrl;
    }

    public void reportError(int code, int httpCode, String msg, HttpRequest request) {
        // Starts from the common params returned by CommonParamsManager; the fields below go into
        // its query params.
        RequestParams2 params = CommonParamsManager.getInstance().getCommonParams();
        params.putParam("uid", ReportManager.getInstance().getUid());
        params.putParam("log_time", String.valueOf(System.currentTimeMillis()));
        params.putParam("code", String.valueOf(code));
        params.putParam("rid", CommonParamsManager.getInstance().getRid());
        String codeMsg = "";
        // An httpCode of -1, which ReportManager's shorter overloads pass, drops the httpCode
        // field. With rid "r1", httpCode 500, msg "x" and no request, the result is
        // {"rid":"r1","httpCode":500,"msg":"x"}.
        if (httpCode == -1) {
            codeMsg = "{\"rid\":\"" + CommonParamsManager.getInstance().getRid() + "\","
                    + "\"msg\":\"" + msg + "\"";
        } else {
            codeMsg = "{\"rid\":\"" + CommonParamsManager.getInstance().getRid() + "\","
                    + "\"httpCode\":" + httpCode + ","
                    + "\"msg\":\"" + msg + "\"";
        }

        // The closing brace is added only here, after the optional url and param fields.
        if (request == null) {
            codeMsg = codeMsg + "}";
        } else {
            codeMsg = codeMsg + ",\"url\":\"" + request.buildFullUrl() +
                    "\",\"param\":\"" + request.getParams().getValues().toString() + "\"}";
        }
        params.putParam("code_msg", codeMsg);
        // Added last, so these keys replace any same-named common params.
        params.putAllParams(buildCommonParams(context));

        // Nothing is sent while the dispatcher is null, for example after ReportManager.release.
        if (ReportManager.getInstance().getReportClient() != null) {
            ReportManager.getInstance().getReportClient().submit(reportUrl,
                    HttpMethod.POST, params, new ReportCallback() {
                        @Override
                        public void onResult(ReportResult<String> result) {
                            if (result.isSuccess()) {
                                Ut.logBaseI("ApmReporter", "report code " + code + " error success");
                            } else {
                                Ut.logBaseE("ApmReporter", "report code " + code + " error failed");
                            }
                        }
            });
        }
    }

    /**
     * ReportPair carries the version name in key and the package name in value. Each ReportItem
     * field maps to one report key: code to device, name to device_name, type to os, data to
     * os_version, extra to Mno, detail to Nm.
     */
    private Map<String, String> buildCommonParams(Context context) {
        Map<String, String> list = new HashMap<>();
        ReportPair appInfo = buildAppInfo(context);
        ReportItem deviceInfo = buildDeviceInfo(context);
        list.put("game_version", appInfo.key);
        list.put("pkg", appInfo.value);
        list.put("device", deviceInfo.code);
        list.put("device_name", deviceInfo.name);
        list.put("os", deviceInfo.type);
        list.put("os_version", deviceInfo.data);
        list.put("Mno", deviceInfo.extra);
        list.put("Nm", deviceInfo.detail);
        return list;
    }

    private ReportPair buildAppInfo(Context context) {
        ReportPair appInfo = new ReportPair();
        appInfo.key = Ut.getVersionName(context);
        appInfo.value = context.getPackageName();
        return appInfo;
    }

    private ReportItem buildDeviceInfo(Context context) {
        ReportItem deviceInfo = new ReportItem();
        // device and os are both the fixed string "android".
        deviceInfo.code = "android";
        deviceInfo.name = Ut.getDeviceName();
        deviceInfo.type = "android";
        deviceInfo.data = String.valueOf(Ut.getSystemVersion());
        deviceInfo.extra = Ut.getMno(context);
        deviceInfo.detail = Ut.getNM(context);
        return deviceInfo;
    }

}
