/*
 * Handles the titleChange call that PolicyWebViewClient registers: it parses a JSON parameter
 * string, turns an optional show field into a visibility flag for the TitleChangeListener, and
 * then answers the FuncBack callback. The answer is 1 on the normal path and -1 only when
 * something outside the JSON parsing throws.
 */
package com.lanvelor.common.fn.web.policy;

import android.text.TextUtils;

import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fn.web.utils.DebugLog;

import org.json.JSONObject;

public class FuncPolicy2 extends FNJSLib.CustomFuncWrapper {

    private TitleChangeListener mTitleChangeListener;

    public void setTitleChangeListener(TitleChangeListener l) {
        this.mTitleChangeListener = l;
    }

    /**
     * 按钮显示变化
     */
    public void titleChange(String paramJson, FNJSLib.FuncBack callback) {
        try {
            DebugLog.log("titleChange paramJson: " + paramJson);

            JSONObject objParam = null;
            try {
                if (!TextUtils.isEmpty(paramJson)) {
                    objParam = new JSONObject(paramJson);
                    // 如果有不显示，则隐藏，其他都显示
                    if (objParam.has("show")) {
                        String show_str = objParam.optString("show");
                        // Only the exact string "1" means show, so "0", "true" or an empty value
                        // all hide the bar, and a missing show key leaves it untouched.
                        boolean show = show_str.equals("1") ? true : false;

                        if (mTitleChangeListener != null) {
                            mTitleChangeListener.onVisibilityChanged(show);
                        }
                    }
                }
            } catch (Throwable e) {
                // The error is swallowed here, so a malformed or non-object paramJson still gets
                // the success reply below.
                e.printStackTrace();
            }

            if (callback != null) {
                callback.onBack(1, "succ", "");
            }
        } catch (Throwable e) {
            e.printStackTrace();

            if (callback != null) {
                callback.onBack(-1, e.toString(), "");
            }
        }
    }

    public interface TitleChangeListener {
        void onVisibilityChanged(boolean show);
    }
}
