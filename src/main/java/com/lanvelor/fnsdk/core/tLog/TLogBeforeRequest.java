/*
 * Fills in the shared parameters of a tlog event request just before it is sent.
 * TLogDataImpl.sendLog registers an instance as the async before-request hook, so beforeRequest
 * runs on an FNHttpRequest that already holds happend_time, server and event_info. It reads static
 * ChannelEnv fields and the SsjjFNLogManager, FNCustomEventMgr and InvokeIdManager singletons when
 * the hook runs, not when sendLog was called. It also signs the request with an MD5 flag built
 * from the current time.
 */
package com.lanvelor.fnsdk.core.tLog;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.core.log2.customevent.InvokeIdManager;

import java.util.Locale;

class TLogBeforeRequest implements FNHttpBeforeRequestListener
{
    final TLogDataImpl dataImpl;
    final String eventName;
    final Context context;

    TLogBeforeRequest(TLogDataImpl dataImpl, String eventName, Context context) {
        this.dataImpl = dataImpl;
        this.eventName = eventName;
        this.context = context;
    }

    @Override
    public void beforeRequest(FNHttpRequest request) {
        String version = "1.1";
        // Seconds since the epoch as a decimal string. The same string is hashed into flag and
        // sent as time, so the two always match within one request.
        final String timestamp = System.currentTimeMillis() / 1000L + "";
        // The MD5 input is the timestamp, then the version, then the fixed key, joined in that
        // order; at time 1000 the hashed text starts with "10001.1".
        String flag = SsjjFNUtility.md5(timestamp + version + "TLOG_SIGN_KEY_PLACEHOLDER");
        // Locale.ROOT keeps the case mapping of the hex digest independent of the device locale.
        flag = flag.toUpperCase(Locale.ROOT);
        // The chain relies on addParam returning the request. Role, account and server values are
        // whatever SsjjFNLogManager holds at this moment. realgame and platform carry the
        // ChannelEnv tag and platform that TLogManager checked before sending.
        request.addParam("event_name", eventName)
            .addParam("game", "sdk")
            .addParam("realgame", ChannelEnv.tlogGameTag)
            .addParam("platform", ChannelEnv.tlogGamePlat)
            .addParam("fnplat_id", ChannelEnv.fnpid)
            .addParam("fnplat_type", "")
            .addParam("client_id", ChannelEnv.fngid)
            .addParam("device", "android")
            .addParam("role_id", SsjjFNLogManager.getInstance().getRoleId())
            .addParam("open_id", "")
            .addParam("union_id", "")
            .addParam("account_name", SsjjFNLogManager.getInstance().getUid())
            .addParam("did", ChannelEnv.deviceId)
            .addParam("game_version", ChannelEnv.appVer)
            .addParam("screen", ChannelEnv.screen)
            .addParam("device_name", ChannelEnv.deviceName)
            .addParam("os", "android")
            .addParam("os_version", ChannelEnv.osVer)
            .addParam("mno", ChannelEnv.operatorName)
            .addParam("nm", ChannelEnv.networkName)
            .addParam("did0", FNCustomEventMgr.getInstance().getRandDid(context))
            .addParam("time", timestamp)
            .addParam("version", version)
            .addParam("flag", flag)
            .addParam("role_name", SsjjFNLogManager.getInstance().getRoleName())
            .addParam("role_level", SsjjFNLogManager.getInstance().getRoleLevel())
            .addParam("server_id", SsjjFNLogManager.getInstance().getServerId())
            .addParam("server_name", SsjjFNLogManager.getInstance().getServerName())
            .addParam("device_type", "android")
            .addParam("rid", ChannelEnv.rid)
            .addParam("project_id", ChannelEnv.projectId)
            .addParam("cid", ChannelEnv.cid)
            .addParam("aid", ChannelEnv.aid)
            .addParam("oid", ChannelEnv.oid)
            .addParam("sdk_version", "3.1.8.81.2")
            .addParam("build_time", ChannelEnv.buildTime)
            .addParam("ivid", InvokeIdManager.getInstance().getInvokeId("tlogEvent"));
    }
}
