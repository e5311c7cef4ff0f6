/*
 * Reads the customer-service chat texts and waiting time from a SHOW_OCS payload. Each absent key
 * falls back to the built-in default text or to 300.
 */
package com.welvaren.plugin.assistant.sdk.assistant.data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvaren.plugin.assistant.sdk.common.ErrorLogger;

public class OcsConfig {

    public String welcomeText = "【系统提示】您好，欢迎使用示例手游在线客服系统，请描述您的问题，意见或建议。";
    public String welcomeKf = "您好，欢迎使用示例手游客服系统，我们将竭诚为您服务！";
    public String waitingText = "【系统提示】目前暂无客服为您解答，请您详细描述问题，我们会尽快回复。（服务时间09：00-21：00）";
    public int waitingTime = 300;//弹出排队文本时间

    public static OcsConfig parse(JSONObject jsonOb) {
        OcsConfig ret = null;
        try {
            ret = new OcsConfig();
            if (jsonOb.has("welcomeText")) {
                ret.welcomeText = jsonOb.getString("welcomeText");
            }
            if (jsonOb.has("welcomeKF")) {
                // The JSON key is "welcomeKF" with an upper-case F, and key lookup is
                // case-sensitive, so a "welcomeKf" key in the JSON is ignored.
                ret.welcomeKf = jsonOb.getString("welcomeKF");
            }
            if (jsonOb.has("waitingText")) {
                ret.waitingText = jsonOb.getString("waitingText");
            }
            if (jsonOb.has("waitingTime")) {
                // waitingTime is read last, so a non-integer value there leaves only this field at
                // its default.
                ret.waitingTime = jsonOb.getInt("waitingTime");
            }
        } catch (JSONException e) {
            // The raw object goes to the debug log before the error is recorded, and the object
            // built so far is returned.
            Log.d("", "" + jsonOb);
            e.printStackTrace();
            ErrorLogger.logError(e);
        }
        return ret;
    }
}
