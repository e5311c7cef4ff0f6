/*
 * Builds one analytics record per call and posts it asynchronously to the URL in
 * SiteConfig.sDcsSite. sendAucEvent checks the enabled flag and its inputs and stores the current
 * user. buildBaseLog then gathers device, app, role and user fields, wrapLog splits them into
 * shared common fields and the event entry, and postLog signs and sends the JSON. currentUser is
 * static state written by sendAucEvent and read by buildBaseLog, so the user must be stored before
 * the base log is built.
 */
package com.welvaren.base.plugin.base.event.auc;

import android.content.Context;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 消耗Log的最后一环
 */

public final class AucLogManager {
    private static String logTag = "AucLogManager";

    public static String openGameEvent = "open_game";
    public static String selectServerEvent = "select_server";
    public static String createRoleEvent = "create_role";
    public static String roleLevelChangeEvent = "role_level_change";

    /**
     * Placeholders written into every base log as roleName and roleLevel. They are public and
     * non-final, so other code can change them before events are sent.
     */
    public static String defaultRoleName = "";
    public static String defaultRoleLevel = "0";

    private static UserInfo currentUser = null;

    /**
     * Starts true, so events are sent until loadEnabledFlag runs. After that it follows the value
     * Ut.getMetaDataBoolean reads for the auc enable key, which defaults to false.
     */
    private static boolean enabled = true;

    public static void loadEnabledFlag(Context ctx){
        //auc 开关
        enabled = Ut.getMetaDataBoolean(ctx, "com.welvaren.auc.enable", false);
    }

    public static void sendAucEvent(Context ctx, String eventName){
        if(!enabled){
            Ut.logBaseE("关闭AUC日志....");
            return;
        }
        // A null context or empty event name is dropped silently; the disabled check before it is
        // the only one that logs.
        if(ctx == null || Ut.isStringEmpty(eventName)){
            //ignore
            return;
        }

        //获取当前登录的用户信息
        currentUser = SdkManager.getInstance().getUserInfo();

        //获取上报地址
        String url = SiteConfig.sDcsSite;

        // Nothing is built or sent while the site URL is empty.
        if(!Ut.isStringEmpty(url)) {
            //填充上报信息
            JSONObject log = wrapLog(ctx, buildBaseLog(ctx), eventName);
            //提交
            postLog(ctx, log, url);
        }
    }

    /**
     * The signature is the MD5 of the JSON text, the time in seconds and a fixed key string. It is
     * sent lowercased as flag, alongside time and the raw data.
     */
    private static void postLog(Context ctx, JSONObject data, String url){
        //1. 获取当前时间 t
        String t = String.valueOf((int)(System.currentTimeMillis() / 1000));
        String dataJson = data.toString();
        //2. 计算 checkSum，规则为 MD5（ data + t + c ）;c 为appId对应的密钥信息;
        String md5 = Ut.md5(dataJson + t + "YOUR_AUC_SECRET_KEY");

        String logUrl = url;

        //3. 通过 POST请求方式上报;
        HttpRequest request = new HttpRequest.RequestBuilder().
                setUrl(logUrl)
                .setMethod(HttpRequest.HttpMethod.POST)
                .addParam("time", t)
                .addParam("flag", md5.toLowerCase())
                .addParam("data", dataJson)
                .build();

        Ut.logBaseI(logTag, "data :{\n"+ dataJson + " \ntime:" + t + " \nflag:" + md5.toLowerCase()+ "}");

        // The request runs asynchronously and the callbacks only log the outcome; a failed post is
        // not retried or queued.
        HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 resp) {
                Ut.logBaseI(logTag, "send auc log successful");
            }

            @Override
            public void onFailure(HttpErrorException exception) {
                Ut.logBaseE(logTag, "send auc log failed:" + exception.getMessage());
            }
        });
    }

    /**
     * Produces {data:{common:{...}, <eventName>:[event]}}. Keys of uLog that appear in requestData
     * are copied into common and then removed from uLog itself, so the caller's object is
     * modified. With buildBaseLog's output, eventId, did, device, os, osVersion, mno, screen,
     * gameId, areaId, deviceType, android_id, advertising_id and new_install move to common.
     * Fields such as uid, serverId and eventTime stay in the event.
     */
    public static JSONObject wrapLog(Context ctx, JSONObject uLog, String eventName) {
        String[] requestData = {
                "client_secret","client_id","did","device","redirect_uri",
                "eventId","os","response_type","osVersion","mac",
                "mno",    "screen", "gameId",  "areaId",
                "deviceType",   "device_id",
                "android_id", "advertising_id","new_install"
        };
        JSONObject jsonWrap = null;
        JSONObject result = null;
        JSONObject jsonData = null;
        JSONObject jsonCommon = null;
        JSONArray jsonEventList = null;
        try {
            //汇总（多个用户事件合在一个JSON中时使用）
            jsonWrap = new JSONObject();
            result = jsonWrap;
            JSONObject userLog = uLog;
            //获取data信息
            jsonData = !jsonWrap.isNull("data") ? Ut.getJsonObject(jsonWrap, "data") : null;
            if(jsonData == null){
                jsonData = new JSONObject();
            }
            result = jsonWrap;

            //获取公共信息
            jsonCommon = !jsonData.isNull("common")?Ut.getJsonObject(jsonData, "common"):null;

            if(jsonCommon == null){
                jsonCommon = new JSONObject();
            }
            result = jsonWrap;

            //获取事件列表
            jsonEventList = !jsonData.isNull(eventName)?Ut.getJsonArray(jsonData, eventName):null;
            if(jsonEventList ==null){
                jsonEventList = new JSONArray();
            }
            result = jsonWrap;

            // Every value is read with getString, so common holds the string forms of the matched
            // fields.
            Iterator it = userLog.keys();
            while(it.hasNext()){
                String key = (String)it.next();
                String value = userLog.getString(key);
                for(int i=0;i<requestData.length;i++){
                    if(key.equals(requestData[i])){
                        jsonCommon.put(key, value);
                    }
                }
            }
            result=jsonWrap;

            //输出userLog，删除已经合并到common中的字段
            Iterator it2 = jsonCommon.keys();
            // Removal uses common's keys, which at this point are exactly the keys copied from
            // userLog.
            while(it2.hasNext()){
                String key = (String)it2.next();
                userLog.remove(key);
            }

            //加入事件列表
            jsonEventList.put(userLog);

            //输出事件列表
            jsonData.put(eventName, jsonEventList);

            //加入公共信息
            jsonData.put("common", jsonCommon);

            //加入data
            jsonWrap.put("data", jsonData);
            result=jsonWrap;

        } catch (Exception e) {
            // On a JSON error, the partly filled wrapper is still returned instead of null.
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Returns a flat JSONObject of values. uid comes from currentUser, so it reflects whatever
     * user sendAucEvent last stored, or 0 when none was stored. A JSONException stops the filling,
     * and the fields added so far are returned.
     */
    public static JSONObject buildBaseLog(Context ctx){
        String ts = String.valueOf((int)(System.currentTimeMillis() / 1000));
        AppInfo info = AppInfo.getInstance();
        JSONObject event = new JSONObject();
        try {
            event.put("eventId", "0");
            event.put("ip", "0");
            event.put("did", info.getDid());

            //登录所用appVersion
            event.put("appVersion", info.getAppVersion());

            //平台版本号
            event.put("sdkVersion", Version.getPlatSdkVersion());

            // 登录所变更的渠道ID
            event.put("channelId", info.getChannelId());

            // 游戏 appid
            event.put("gameId", info.getClientId());

            event.put("os", "android");

            event.put("osVersion", info.getOsVersion());

            event.put("device", info.getDevice());

            event.put("deviceType", "android");

            event.put("screen", info.getScreenStr());
            event.put("mno", info.getMno());
            event.put("nm", info.getNm());
            //android_id
            event.put("android_id", "");

            //google 广告 id
            event.put("advertising_id", info.getAdvertisingId());
            //区服id;
            event.put("areaId", "1");

            event.put("roleLevel", defaultRoleLevel);
            event.put("roleName", defaultRoleName);
            event.put("nickname", "");

            // An empty server id from AppInfo is reported as 0.
            event.put("serverId", Ut.isStringEmpty(info.getServerId())?"0":info.getServerId());
            event.put("uid", currentUser!=null?currentUser.suid:"0");

            //事件时间戳
            event.put("eventTime", ts);

            //new_install
            event.put("new_install", info.getNewInstall());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }
}
