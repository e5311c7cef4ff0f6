/*
 * Process-wide entry point for sending tlog events. getInstance returns one lazily created
 * instance. init stores the context and resolves the endpoint once. sendTLogEvent checks the game
 * tag and platform, which live in static ChannelEnv fields, before handing the event to
 * TLogDataImpl. tlogUrl holds the last non-empty value given to setTLogUrl, which init seeds from
 * the fn_tlogUrl string resource; when tlogUrl is empty, SsjjFNLang.LOG_TLOG_URL is used.
 */
package com.lanvelor.fnsdk.core.tLog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

public class TLogManager
{
    private String tlogUrl;
    private Context myContext;
    private TLogDataImpl dataImpl;
    private boolean isInit;

    /**
     * The JVM initializes InstanceHolder on the first getInstance call, so the instance is created
     * lazily and only once, without explicit locking.
     */
    private static class InstanceHolder {
        private static final TLogManager instance;
        static {
            instance = new TLogManager();
        }
    }

    private TLogManager() {
        isInit = false;
    }

    /**
     * Returns the trimmed fn_tlogUrl string resource from the app's package. It returns "" when
     * the context is null, when the resource is absent (getIdentifier gives 0) or when the lookup
     * throws.
     */
    private String readTLogUrl(Context context) {
        try {
            if(context != null) {
                int resId = context.getResources().getIdentifier("fn_tlogUrl", "string", context.getPackageName());
                if(resId > 0) {
                    return context.getResources().getString(resId).trim();
                }

            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return "";
    }

    public static TLogManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Only the first call has effect; later calls keep the first context, even when a different
     * one is passed.
     */
    public void init(Context context) {
        if(isInit) {
            return;
        }

        myContext = context;
        dataImpl = new TLogDataImpl();
        // A URL set through setTLogUrl before init takes precedence over the resource value.
        if(TextUtils.isEmpty(tlogUrl)){
            this.setTLogUrl(readTLogUrl(myContext));
        }

        isInit = true;
    }

    public void sendTLogEvent(Activity activity, String eventCode, String eventInfo, String newTlogName, String newTlogType, SsjjFNListener listener) {
        // A non-null activity replaces the stored context for this send and for all later ones.
        if(activity != null) {
            myContext = activity;
        }
        if(myContext == null) {
            Log.e("fnsdk", "fn application no init1");
            Log.e("fnsdk", "fn application no init2");
            Log.e("fnsdk", "fn application no init3");
            if(listener != null) {
                listener.onCallback(1, "mContext is null", new SsjjFNParams());
            }

            return;
        }

        // A non-empty newTlogName overwrites the static tag, so it persists for later events and
        // is sent by TLogBeforeRequest as realgame.
        if(!TextUtils.isEmpty(newTlogName)){
            ChannelEnv.tlogGameTag = newTlogName;
        }

        // Without a game tag the event is rejected with code 1 and no request is made.
        if(TextUtils.isEmpty(ChannelEnv.tlogGameTag)) {
            if(listener != null) {
                listener.onCallback(1, "t\u540e\u53f0\u6e38\u620f\u7b80\u79f0 is null, \u8bf7\u4f20\u5165tlogGameTag\u5b57\u6bb5", new SsjjFNParams());
            }

            return;
        }

        // Works like the tag above: a non-empty newTlogType persists as the platform sent in every
        // later request, and an empty one is rejected with code 1.
        if(!TextUtils.isEmpty(newTlogType)){
            ChannelEnv.tlogGamePlat = newTlogType;
        }

        if(TextUtils.isEmpty(ChannelEnv.tlogGamePlat)) {
            if(listener != null) {
                listener.onCallback(1, "t\u540e\u53f0\u6e38\u620f\u4e13\u533a\uff08\u5982\uff1amix_wx\uff09 is null\uff0c \u8bf7\u4f20\u5165tlogGamePlat\u5b57\u6bb5", new SsjjFNParams());
            }

            return;
        }

        // Covers sends made without a prior init call.
        if(dataImpl == null) {
            dataImpl = new TLogDataImpl();
        }
        String url;
        if(!TextUtils.isEmpty(this.tlogUrl)){
            url = tlogUrl;
        } else {
            url = SsjjFNLang.LOG_TLOG_URL;
        }
        dataImpl.sendLog(myContext, url, eventCode, eventInfo, new TLogListenerAdapter(this, listener));
    }

    public void setTLogUrl(String newTlogUrl) {
        if(!TextUtils.isEmpty(newTlogUrl)){
            tlogUrl = newTlogUrl;
        }
    }
}
