/*
 * Turns the text-check reply into an isPass/content result for the caller's listener. Code 0 means
 * a successful, non-empty reply. Code 1 covers an empty body or a failed request, and in both of
 * those cases the original text comes back with isPass "true".
 */
package com.lanvelor.fnsdk.core.content;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.http.FNHttpOnResponseListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;

import java.util.Locale;

class MsgCheckResponseListener implements FNHttpOnResponseListener {
    final ContentCheck owner;
    final String mode;
    final String content;
    final SsjjFNListener listener;

    MsgCheckResponseListener(ContentCheck owner,String mode,String content,SsjjFNListener listener) {
        this.owner = owner;
        this.mode = mode;
        this.content = content;
        this.listener = listener;
    }

    @Override
    public void onResponse(FNHttpResponse resp) {
        LogUtil.i("===checkMsgRiskCommon===:"+resp.data);
        SsjjFNParams sdkParams = new SsjjFNParams();
        if (resp.isSucc()) {
            if (!TextUtils.isEmpty(resp.data)) {
                // In mode "1" the body is the verdict itself, so "True" is stored as "true". Only
                // a body that parses as true also returns the text. Any other body, for example
                // "no", gives isPass "no" with no content key.
                if (mode.equals("1")) {
                    String isPass = resp.data.toLowerCase(Locale.ROOT);
                    sdkParams.put("isPass", isPass);
                    if (Boolean.parseBoolean(isPass)) {
                        sdkParams.put("content", content);
                    }
                } else {
                    // Other modes always pass. A body other than "true" (in any letter case) is
                    // returned as the content in place of the original text.
                    sdkParams.put("isPass", "true");
                    String str = "";
                    if (!resp.data.toLowerCase(Locale.ROOT).equals("true")) {
                        str = resp.data;
                    } else {
                        str = content;
                    }
                    sdkParams.put("content", str);
                }
                if (listener != null) {
                    listener.onCallback(0, "request ok", sdkParams);
                }
            } else {
                // With no listener, nothing is built or reported.
                if(listener == null){
                    return;
                }
                sdkParams.put("isPass", "true");
                sdkParams.put("content", content);
                listener.onCallback(1, "content is null", sdkParams);
            }
        } else {
            if(listener == null){
                return;
            }
            sdkParams.put("isPass", "true");
            sdkParams.put("content", content);
            listener.onCallback(1, "request err", sdkParams);
        }
    }
}
