/*
 * Reads a SHOW_PAY amount, which stays 0 unless "money" holds an integer value.
 */
package com.welvaren.plugin.assistant.sdk.assistant.data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvaren.plugin.assistant.sdk.common.ErrorLogger;

public class PayInfo {
    public int money = 0;

    public static PayInfo parse(JSONObject jsonOb) {
        PayInfo ret = null;
        try {
            ret = new PayInfo();
            if (jsonOb.has("money")) {
                // The value is read as text and then parsed, so "30" and 30 both give 30. "30.5"
                // or "" fail, are logged, and leave 0 without aborting the parse.
                String temp = jsonOb.getString("money");
                try {
                    ret.money = Integer.valueOf(temp);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ErrorLogger.logError(e);
                }

            }
        } catch (JSONException e) {
            Log.d("", "" + jsonOb);
            e.printStackTrace();
            ErrorLogger.logError(e);
        }
        return ret;
    }
}
