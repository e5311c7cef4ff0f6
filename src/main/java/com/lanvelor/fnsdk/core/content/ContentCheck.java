/*
 * Sends a message to a remote text-check service and reports the verdict through the given
 * listener. The request carries game and platform as query parameters, and the message is added
 * later by the before-request hook.
 */
package com.lanvelor.fnsdk.core.content;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.http.FNHttp;

public class ContentCheck {

    /**
     * The mode decides how the text is sent and how the reply is read. In mode "1" the reply is a
     * true/false verdict, and in any other mode a reply other than true stands in for the text.
     */
    public void checkMsgRiskCommon(Activity activity, String game, String platform, String msg,
                                   String mode, SsjjFNListener listener) {
        FNHttp.create()
                .url("https://api-text-gz.example/mask")
                .method("GET")
                .connTimeout(5_000)
                .readTimeout(5_000)
                .addParam("g", game)
                .addParam("p", platform)
                .beforeRequestAsync(new MsgCheckBeforeRequestListener(this, mode, msg))
                .onResponse(new MsgCheckResponseListener(this,mode,msg,listener))
                .exec(activity);
    }
}
