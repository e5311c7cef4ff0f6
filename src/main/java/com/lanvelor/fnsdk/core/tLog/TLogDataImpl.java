/*
 * Builds and sends one tlog event as an HTTP GET. sendLog adds the event time, server id and
 * event_info, then hands the request to FNHttp. A TLogBeforeRequest adds the shared fields, and a
 * TLogResponseHandler turns the reply into callbacks on the given listener.
 */
package com.lanvelor.fnsdk.core.tLog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;

public class TLogDataImpl
{
    protected void sendLog(Context context, String url, String eventName, String eventInfo, FNIHttpListener listener) {
        final String timestamp = System.currentTimeMillis() / 1000L + "";
        String serverId = SsjjFNLogManager.getInstance().getServerId();
        // A server id without a leading S or s gets an uppercase S: "12" becomes "S12", while
        // "s12" and an empty id stay as they are.
        if(!TextUtils.isEmpty(serverId) && !serverId.startsWith("S") && !serverId.startsWith("s")) {
            serverId = "S" + serverId;
        }

        // Null or empty event info is sent as the empty JSON object "{}". Text not wrapped in
        // braces is only logged as an error and is still sent unchanged.
        if(TextUtils.isEmpty(eventInfo)) {
            eventInfo = "{}";
        }else{
            if(!eventInfo.startsWith("{") || !eventInfo.endsWith("}")) {
                Log.e("fnsdk", "eventInfo is not json string!!!");
            }
        }
        FNHttp.create().url(url)
            .method("GET")
            .addParam("happend_time", timestamp)
            .addParam("server", serverId)
            .addParam("event_info", eventInfo)
            .beforeRequestAsync(new TLogBeforeRequest(this, eventName, context))
            .afterRequestAsync(new TLogResponseHandler(this, listener))
            .exec(context);
    }
}
