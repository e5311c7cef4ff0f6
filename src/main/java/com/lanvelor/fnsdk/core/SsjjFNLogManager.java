package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.http.FNHttpOnResponseListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import org.json.JSONObject;

/**
 * The game's progress log (app open, login, server, role) and the state it keeps for other parts:
 * the current user, server and role, the channel and the device id.
 */
public class SsjjFNLogManager {
    /** Platform id and tag the platform adapter runs with. */
    public static String fnPlatId = "";
    public static String fnPlatTag = "";

    private static final SsjjFNLogManager sInstance = new SsjjFNLogManager();

    private String mUid = "";
    private String mServerId = "";
    private String mServerName = "";
    private String mRoleId = "";
    private String mRoleName = "";
    private String mRoleLevel = "";
    private String mChannel = "";
    private String mSyChannel = "";
    private long eventTime = 0;

    public static SsjjFNLogManager getInstance() {
        return sInstance;
    }

    /** Reads the channel ids from the manifest meta-data. */
    public void initGameInfo(Context context) {
        mChannel = meta(context, "com.lanvelor.fnsdk.PLAT_CHANNEL");
        mSyChannel = meta(context, "com.lanvelor.fnsdk.SY_CHANNEL");
        if (TextUtils.isEmpty(ChannelEnv.fnchannel)) {
            ChannelEnv.fnchannel = mChannel;
        }
    }

    private static String meta(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object v = ai.metaData == null ? null : ai.metaData.get(key);
            return v == null ? "" : v.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public boolean isOverseaPlatform() {
        return true;
    }

    public String getUid() {
        return mUid;
    }

    public String getServerId() {
        return mServerId;
    }

    public String getServerName() {
        return mServerName;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public String getRoleLevel() {
        return mRoleLevel;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getSyChannel() {
        return mSyChannel;
    }

    public String getmDid() {
        String did = FNLog2Manager.getInstance().getExtData("did");
        return TextUtils.isEmpty(did) ? ChannelEnv.initDeviceId : did;
    }

    /** The time of the last logged event, in seconds. */
    public long getServerTime() {
        return eventTime == 0 ? System.currentTimeMillis() / 1000 : eventTime;
    }

    /** The values every request to the platform carries. */
    public SsjjFNParams fillCommonAll() {
        SsjjFNParams p = new SsjjFNParams();
        p.put("fngid", ChannelEnv.fngid);
        p.put("fnpid", TextUtils.isEmpty(fnPlatId) ? ChannelEnv.fnpid : fnPlatId);
        p.put("fnptag", FNInfo.getFNPTag());
        p.put("did", getmDid());
        p.put("channel", mChannel);
        p.put("uid", mUid);
        p.put("server_id", mServerId);
        p.put("role_id", mRoleId);
        p.put("pkg", ChannelEnv.pkg);
        p.put("app_ver", ChannelEnv.appVer);
        p.put("os", "android");
        p.put("os_ver", ChannelEnv.osVer);
        p.put("device", ChannelEnv.deviceName);
        p.put("rid", ChannelEnv.rid);
        return p;
    }

    private void log(String event, String... kv) {
        eventTime = System.currentTimeMillis() / 1000;
        SsjjFNParams p = new SsjjFNParams();
        p.put("event", event);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        if (FNLog2Manager.getInstance().isEnableLog2()) {
            FNLog2Manager.getInstance().logCustomEvent(event, p, null);
        }
    }

    public void logAppOpen(Activity activity) {
        FNLog2Manager.getInstance().initStart(activity);
        log("app_open");
    }

    public void logBeforeLogin() {
        log("before_login");
    }

    public void logLoginFinish(String uid) {
        if (uid != null && uid.trim().length() > 0) {
            mUid = uid;
        }
        log("login_finish", "uid", mUid);
    }

    public void logSelectServer(String roleLevel, String uid, String userName, String serverId) {
        mServerId = serverId;
        mRoleLevel = roleLevel;
        log("select_server", "uid", uid, "user_name", userName, "server_id", serverId, "role_level", roleLevel);
    }

    public void logCreateRole(String roleName, String uid, String serverId) {
        mRoleName = roleName;
        mServerId = serverId;
        log("create_role", "uid", uid, "role_name", roleName, "server_id", serverId);
    }

    public void logRoleLevel(String roleLevel, String uid, String serverId) {
        mRoleLevel = roleLevel;
        mServerId = serverId;
        log("role_level", "uid", uid, "role_level", roleLevel, "server_id", serverId);
    }

    /** A custom event from the game's other parts; the listener gets 0 when it was sent. */
    public void logCustomEvent(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        String event = params == null ? "" : params.get("event", "custom");
        FNLog2Manager.getInstance().initStart(activity);
        FNLog2Manager.getInstance().logCustomEvent(event, params, null);
        if (listener != null) {
            listener.onCallback(0, "ok", new SsjjFNParams());
        }
    }

    /** Asks the platform for an order id; the listener gets {"orderId": ...} from the answer. */
    public void getOrderId(String uid, String serverId, String price, String callbackInfo, final SsjjFNOrderListener listener) {
        FNHttp.create().url(SsjjFNLang.URL_ORDER).method("POST")
                .addParam(fillCommonAll())
                .addParam("uid", uid)
                .addParam("server_id", serverId)
                .addParam("money", price)
                .addParam("callback_info", callbackInfo)
                .onResponse(new FNHttpOnResponseListener() {
                    @Override
                    public void onResponse(FNHttpResponse response) {
                        if (listener == null) {
                            return;
                        }
                        try {
                            if (!response.isSucc()) {
                                throw new Exception(response.msg);
                            }
                            JSONObject obj = new JSONObject(response.data);
                            JSONObject data = obj.optJSONObject("data");
                            String orderId = (data != null ? data : obj).getString("orderId");
                            Bundle b = new Bundle();
                            b.putString("orderId", orderId);
                            listener.onCompleted(b);
                        } catch (Exception e) {
                            listener.onException(new SsjjFNException("get order id failed: " + e.getMessage()));
                        }
                    }
                }).exec(null);
    }
}
