/*
 * Runs a floating in-game assistant from one lazily created instance that holds login data, the
 * parsed AppConfig and two background fetch tasks. show4 marks a show as requested and then does
 * one of two things. If a config is already held it applies it at once. Otherwise it calls
 * loadData, which sends user and app-info requests through Plugin and, once logged in, starts
 * DataFetchTask and ConfigFetchTask. DataFetchTask's result goes to parseConfig, which falls back
 * to a SharedPreferences cache, stores good responses and, if a show is pending, sets up the
 * subsystems and shows the float menu. onLoginResult can restart the fetches, and reset and
 * destroy cancel them and drop the config.
 */
package com.welvaren.plugin.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.welvaren.plugin.assistant.ocs.OcsManager;
import com.welvaren.plugin.assistant.ocs.StorageDirs;
import com.welvaren.plugin.assistant.sdk.assistant.ApiClient;
import com.welvaren.plugin.assistant.sdk.assistant.UiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.AssistantCtrl;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.VibratorCtrl;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.WebCtrl;
import com.welvaren.plugin.assistant.sdk.assistant.data.AppConfig;
import com.welvaren.plugin.assistant.sdk.assistant.data.CommunityInfo;
import com.welvaren.plugin.assistant.sdk.assistant.data.DeviceInfo;
import com.welvaren.plugin.assistant.sdk.assistant.data.Event;
import com.welvaren.plugin.assistant.sdk.assistant.data.UserInfo2;
import com.welvaren.plugin.assistant.sdk.assistant.menu.FloatMenuManager;
import com.welvaren.plugin.assistant.sdk.common.ErrorLogger;
import com.welvaren.plugin.assistant.sdk.common.HttpHelper2;
import com.welvaren.plugin.assistant.sdk.common.ImageUtil;
import com.welvaren.plugin.assistant.sdk.common.Logger;
import com.welvaren.plugin.assistant.sdk.common.Md5Util;
import com.welvaren.plugin.assistant.sdk.common.NetworkException;
import com.welvaren.plugin.assistant.sdk.common.SdkLog;
import com.welvaren.plugin.assistant.sdk.share.ShareWeixin;
import com.welvaren.utils.Ut;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssistantSdk {

    /**
     * Created on the first getInstance call and kept for the life of the process, so all fields
     * below persist across shows.
     */
    private static AssistantSdk instance = null;
    /**
     * Set by onLoginResult when the login token differs from the cached config's community token.
     * While it is true, later login results skip that comparison. parseConfig clears it only when
     * a show is pending.
     */
    private boolean configChanged = false;

    private boolean initialized = false;
    private Context appContext = null;
    private AppConfig config = null;
    /**
     * SharedPreferences file and key holding the last response that AppConfig.parse accepted;
     * parseConfig reads it back when a fetch returns nothing.
     */
    private final String cacheName = "assistantdata";
    private final String cacheKey = "lastdata";

    /**
     * Non-null while a fetch is pending; each task's onPostExecute sets its field back to null,
     * and the null checks elsewhere use this to avoid starting a second fetch of the same kind.
     */
    private DataFetchTask dataTask = null;
    private ConfigFetchTask configTask = null;
    private UserInfo2 loginInfo = null;
    /**
     * Set by show4 and cleared by reset; when true, a config parsed later is applied and shown
     * straight away instead of waiting for the next show4.
     */
    private boolean showRequested = false;
    private boolean visible = false;
    private static final String TAG = AssistantSdk.class.getSimpleName();
    public static boolean debugMode = false;
    public String gameTag = "";
    public String pluginName = "assistant";
    /**
     * Both are sent as query parameters by buildWebParams; comeFrom is also part of the token hash
     * in buildTokenParams.
     */
    public String comeFrom = "9";
    public String noTopView = "1";

    /**
     * Runs on every applyConfig, so controllers, the float menu and the recorded version string
     * are re-initialised each time a config is applied.
     */
    private void initWithConfig(Context context, AppConfig config) {
        debugMode = ImageUtil.isDebug(context);
        this.initSubsystems(context);
        VibratorCtrl.getInstance().init(context);

        AssistantCtrl.getInstance().init(context);
        FloatMenuManager.getInstance().init(context, config);

        context.getSharedPreferences("sdk_version", Context.MODE_PRIVATE).edit()
                .putString("assistant", "4.1.0.18")
                .apply();
    }

    private void initSubsystems(Context context) {
        ErrorLogger.initLogFileName(context);
        SdkLog.setContext(context);
        // The log session is started only when none has been counted yet, so repeated calls append
        // to the same session.
        if (SdkLog.getCount("assislog") <= 0) {
            SdkLog.startSession("assislog");
        }
        SdkLog.logStep("assislog", "=== assistant4.1.0.18 ===");
        SdkLog.logStep("assislog", "=== call show ===");

        StorageDirs.init(context);
        UiHelper.init(context);
        ApiClient.init(context);

        // Plain HTTP is enabled only when the network name is "2G", compared without case; any
        // other name, including null, disables it, because equalsIgnoreCase is called on the
        // literal.
        String network = HttpHelper2.getNetworkName(appContext);
        boolean withHttp = "2G".equalsIgnoreCase(network);
        SdkLog.logStep("assislog", "showinit, " + network);
        if (withHttp) {
            ApiClient.setHttpEnabled(true);
        } else {
            ApiClient.setHttpEnabled(false);
        }
    }

    /**
     * Hides the views first, then cancels both tasks. cancel(true) stops onPostExecute from
     * running, and that is the only place the task fields are normally reset, so they are nulled
     * here. Without that, loadData would never start a new fetch.
     */
    protected void reset() {

        Ut.logAssistantI(TAG, "reset");
        hideImmediately();

        if (dataTask != null && !dataTask.isCancelled()) {
            dataTask.cancel(true);
        }
        if (configTask != null && !configTask.isCancelled()) {
            configTask.cancel(true);
        }
        config = null;
        dataTask = null;
        configTask = null;
        showRequested = false;
    }

    /**
     * Returns -1 without starting anything when isLoggedIn is false at the moment of the check,
     * and 0 otherwise. The two requests are only sent to the host here, so login data that has not
     * yet arrived through onLoginResult makes this call fail.
     */
    protected int loadData(Context context) {
        appContext = context;

        requestUser();
        requestAppInfo();

        if (!isLoggedIn()) {
            Log.i(TAG, "assi, loadData fail, not login...");
            SdkLog.logStep("assislog", "assi, loadData fail, not login...");
            return -1;
        }

        // Each task is started only if none is pending, so calling loadData repeatedly does not
        // stack fetches; both run on AsyncTask's thread pool so they can overlap.
        if (this.dataTask == null) {
            initSubsystems(context);

            this.dataTask = new DataFetchTask();
            this.dataTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
            SdkLog.logStep("assislog", "getdata start");
        }

        if (this.configTask == null) {
            this.configTask = new ConfigFetchTask();
            this.configTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        }
        Ut.logAssistantI(TAG, "load Data finish ");
        return 0;
    }

    /**
     * An empty or null response shows a toast and clears config, then tries the cached response. A
     * fixed year check on the device clock (getYear plus 1900 gives the calendar year) only adds a
     * log hint. If the cache is empty too, the method returns with config still null.
     */
    private void parseConfig(String response, Context context) {
        if (response == null || response.length() == 0) {
            Logger.showToast(context, "Acme小助手获取数据失败！");
            Log.i("sdk", "Acme小助手获取数据失败！");
            int year = new Date().getYear() + 1900;
            if (year < 2014) {
                Log.i("sdk", "您设备的本地时间为 " + new Date()
                        + "！\n请将设备的时间设置成当前时间，再重启游戏，尝试打开小助手");
            }

            Logger.debugWithTag("sdk", "ret = " + response);

            config = null;

            // 请求失败时从缓存读小助手数据。
            SharedPreferences pref = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
            response = pref.getString(cacheKey, "");
            if (response == null || response.length() == 0) {
                Log.i("sdk", "no cache");
                SdkLog.logStep("assislog", "no cache");
                return;
            } else {
                Log.i("sdk", "cache");
                Logger.debugWithTag("sdk", "cache, " + response);
                SdkLog.logStep("assislog", "cache");
            }
        }
        Ut.logAssistantI(TAG, "ConfigAll.parse " + response);
        // A null result means the text could not be parsed; config stays null, so hasConfig is
        // false and the next show4 will load again.
        config = AppConfig.parse(response);
        if (config == null) {
            Logger.showToast(context, "Acme小助手获取数据失败！");
            Logger.error("Acme小助手获取数据失败！" + "2");
            Logger.debug("ret = " + response);

            SdkLog.logStep("assislog", "getdata failed");
        } else {
            Logger.debug("loadData Succeed Json:" + response);

            SharedPreferences pref = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
            // clear() before putString leaves the file holding only this latest accepted response.
            pref.edit().clear().putString(cacheKey, response).apply();

            // Only applies when show4 ran earlier; otherwise the config just waits, and the next
            // show4 finds hasConfig true and applies it directly.
            if (showRequested) {
                if (configChanged) {
                    configChanged = false;
                }
                applyConfig(appContext, config);
            }
        }
    }

    /**
     * Initialises subsystems with the config, then shows the assistant; both steps use the given
     * context, which must be an Activity for the OCS setup that follows.
     */
    private void applyConfig(Context context, AppConfig config) {
        this.initWithConfig(context, config);
        this.showDelayed(context);
    }

    /**
     * A config whose property field is null counts as missing, so show4 calls loadData again
     * instead of applying it.
     */
    private boolean hasConfig() {
        return config != null && config.property != null;
    }

    /**
     * Ignored when no config is loaded.
     */
    public void setPosition(int position) {
        if (config != null) {
            config.setBirthdayGift(position);
        }
    }

    public AppConfig getConfig() {
        return this.config;
    }

    private void prepareShow(Context context) {
    }

    /**
     * Needs an Activity context. Later steps cast it to Activity to post delayed work on its
     * window, so a plain Context only gets a log line here and then fails later. Returns without
     * doing anything if the manifest does not declare com.welvaren.sdk.SdkActivity.
     */
    public void show4(Context context) {
        Ut.logAssistantI("v:4.1.0.18");
        if (context == null) {
            Log.e(TAG, "### Error! show(context) 的 context = null !!");
            return;
        }
        // A non-Activity context is only logged here; execution continues.
        if (!(context instanceof Activity)) {
            Log.e(TAG, "### Error! show(context) 的 context 必须传  xxAcivity.this");
        }

        prepareShow(context);

        String packageName = context.getPackageName();
        String wxEntryAct = packageName + ".wxapi.WXEntryActivity";
        // Without the declared activity the method stops here, before showRequested or appContext
        // are touched.
        boolean has = Ut.hasActivity(context, packageName, "com.welvaren.sdk.SdkActivity");

        if (!has) {
            String msg = "Acme小助手初始化失败！\nAndroidManifest.xml里未定义 " + "com.welvaren.sdk.SdkActivity";

            Log.i(TAG, msg + "\n");
            SdkLog.logStep("assislog", "no " + "com.welvaren.sdk.SdkActivity");
            return;
        }
        Logger.showToast(context, "小助手版本: 4.1.0.18");

        // Switching to a different context tears down the old views and stops AssistantCtrl before
        // the new context is bound.
        if (appContext != null && appContext != context) {
            Log.i("sdk", "context is different");
            hideImmediately();
            AssistantCtrl.getInstance().stop();
        }
        showRequested = true;
        appContext = context;

        // With a config in hand it is shown now; otherwise loadData starts the fetch, and
        // parseConfig shows the result later because showRequested is already true.
        if (hasConfig()) {
            applyConfig(context, config);
        } else {
            loadData(context);
            Logger.debug("show(), waiting! load data hadn't finished yet!");
            SdkLog.logStep("assislog", "wait data");
        }

    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    private void showDelayed(Context context) {
        showWithDelay(context, 200);
    }

    /**
     * Returns without showing when there is no config or isShow is 0. Otherwise it sets the share
     * app key from the config metadata, feeds and shows the float menu, starts OCS and then the
     * notice. Any exception is printed, and the remaining steps are skipped.
     */
    private void showAssistant(Context context) {
        SdkLog.logStep("assislog", "assi show");
        Log.i(TAG, "assi show");
        if (getConfig() == null) {
            Log.i(TAG, "config null");
            return;
        }

        if (getConfig().isShow == 0) {
            Log.i("", "assi: not show assistant! has config for hide!");
            return;
        }
        ShareWeixin.APP_KEY = getConfig().metaData.weixin;
        Logger.debug("begin show assistant");

        try {
            FloatMenuManager.getInstance().setData(getConfig());

            FloatMenuManager.getInstance().showFloat();
            initOcs(context);

            WebCtrl.showNotice(appContext, getConfig());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting to the decor view would run showAssistant on the UI thread after delay milliseconds,
     * which needs an Activity context for the cast.
     */
    private void showWithDelay(Context context, int delay) {

        visible = true;
        if (visible) {
            showAssistant(context);
        } else {
            final Context context1 = context;
            ((Activity) context).getWindow().getDecorView().postDelayed(new Thread() {
                @Override
                public void run() {
                    showAssistant(context1);
                }
            }, delay);
        }
    }

    protected void hide() {
        Logger.info("进入hide");
        FloatMenuManager.getInstance().hideFloatAndClear();
    }

    protected void hideImmediately() {
        Logger.info("进入hideImmediately");
        FloatMenuManager.getInstance().removeViews();
    }

    /**
     * Skipped when the config or its metadata is missing. It sets the user id, host, port and key
     * on OcsManager. After 333 ms on the UI thread it checks storage and hands the menu items
     * over. getLoginInfo here may fire requestUser and return an empty UserInfo2.
     */
    private void initOcs(Context context) {

        if (config == null || config.metaData == null) return;

        StorageDirs.init(context);
        OcsManager.getInstance().setContext(context);
        OcsManager.getInstance().setUserIdText(getLoginInfo().suid);
        OcsManager.getInstance().setHostAndPort(config.metaData.ocsServer, config.metaData.ocsPort);
        OcsManager.getInstance().setOcsKey(config.metaData.ocsKey);

        ((Activity) context).getWindow().getDecorView().postDelayed(new Thread() {
            @Override
            public void run() {
                try {
                    if (!OcsManager.getInstance().checkSdCard()) {
                        Logger.showToast(context, "SD卡不可用！");
                        Ut.logAssistantI(TAG, "SD卡不可用！");
                    }
                    // config is read when the posted work runs, not when it was posted, so a reset
                    // in between makes this step do nothing.
                    if (config != null && config.configs != null) {
                        OcsManager.getInstance().handleMenuItems(context, config.configs);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 333);

    }

    public void setDisplayMode(int mode) {

        FloatMenuManager.getInstance().setDisplayMode(mode);
    }

    /**
     * True only when login data has arrived and reports itself ready.
     */
    public boolean isLoggedIn() {
        return loginInfo != null && loginInfo.isLoginReady();
    }

    /**
     * Only sends a notification through Plugin; loginInfo changes only when onLoginResult is
     * called.
     */
    protected void requestUser() {
        Plugin.getInstance().notifyChanged("base", "requestUser", new Bundle());
    }

    /**
     * Replaces loginInfo every time, and null or temporary accounts stop there. Without a web
     * view, it looks at the first event whose data is a CommunityInfo and compares that event's
     * token with the login token. Example: a non-null token "a" against login token "b" sets
     * configChanged and refetches, and so does a missing token, because acc stays "".
     */
    public void onLoginResult(Bundle data) {
        this.loginInfo = UserInfo2.fromBundle(data);
        if (loginInfo != null && !loginInfo.isTempAccount()) {
            if (WebCtrl.sWebView == null) {
                if (config != null && config.configs != null && !configChanged) {
                    // 取第一个社区配置的token，与当前登录的token比较
                    String acc = "";
                    for (Event event : config.configs) {
                        if (event.eventData == null) continue;
                        if (event.eventData.getClass().equals(CommunityInfo.class)) {
                            CommunityInfo info = (CommunityInfo) event.eventData;
                            if (info.accessToken != null) acc = info.accessToken;
                            break;
                        }
                    }
                    if (!acc.equals(loginInfo.accessToken)) {
                        configChanged = true;
                        if (this.dataTask == null) {
                            this.dataTask = new DataFetchTask();
                            // execute() uses AsyncTask's default serial executor, unlike the other
                            // call sites, which use the thread pool.
                            this.dataTask.execute();
                            SdkLog.logStep("assislog", "getdata start");
                        }
                    }
                }
            } else {
                // With a web view present, both fetches are started (if not already pending) and
                // the web view is refreshed, with no token comparison.
                if (this.dataTask == null) {
                    this.dataTask = new DataFetchTask();
                    this.dataTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                    SdkLog.logStep("assislog", "getdata start");
                }
                if (this.configTask == null) {
                    this.configTask = new ConfigFetchTask();
                    this.configTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                }
                WebCtrl.refresh();
            }
            FloatMenuManager.getInstance().refresh();
        }
    }

    /**
     * Never returns null: when not logged in it also sends requestUser, and if nothing has arrived
     * it stores and returns a new empty UserInfo2 that later callers share.
     */
    public UserInfo2 getLoginInfo() {

        if (!isLoggedIn()) {
            requestUser();
        }
        if (loginInfo == null) {
            loginInfo = new UserInfo2();
        }
        return loginInfo;
    }

    protected void requestAppInfo() {

        Plugin.getInstance().notifyChanged("base", "requestAppInfo", new Bundle());
    }

    /**
     * Data is dropped when appContext is still null, that is before loadData or show4 has run.
     * "clientKey" is stored as extraParam, "sdk_version" as gameVersion, and "uid" fills both
     * device ids; the test flag can turn debug logging on but never off.
     */
    protected void saveAppInfo(Bundle data) {

        if (appContext == null || data == null) {
            return;
        }
        DeviceInfo deviceInfo = DeviceInfo.getInstance(appContext);
        deviceInfo.clientId = data.getString("clientId");
        deviceInfo.extraParam = data.getString("clientKey");
        deviceInfo.serverId = data.getString("serverId");
        deviceInfo.roleId = data.getString("roleId");
        deviceInfo.sdkVersion = data.getString("sdkVersion");
        deviceInfo.gameVersion = data.getString("sdk_version");
        Plugin.showFBLive = data.getBoolean("show_live", false);

        deviceInfo.deviceUid = data.getString("uid");
        deviceInfo.deviceId = data.getString("uid");

        if (data.getBoolean("test", false)) {
            Logger.setDebug(true);
        }
    }

    public DeviceInfo getAppSettings() {

        return DeviceInfo.getInstance(appContext);
    }

    /**
     * Starts from the DeviceInfo bundle, then puts the plugin fields and login token; a key
     * already in that bundle is overwritten by the later put. Both fetch tasks use the result as
     * their query string, and the package is empty before appContext is set.
     */
    public String buildWebParams() {

        Bundle bundle = this.getAppSettings().toBundle();
        bundle.putString("name", this.pluginName);
        bundle.putString("comeFrom", this.comeFrom);
        bundle.putString("package", this.appContext == null ? "" : this.appContext.getPackageName());
        bundle.putString("pluginVersion", "4.1.0.18");
        bundle.putString("noTopView", this.noTopView);
        bundle.putString("oauth_token", this.getLoginInfo().accessToken);
        bundle.putString("game_id", DeviceInfo.getInstance(appContext).clientId);
        bundle.putString("client_id", DeviceInfo.getInstance(appContext).clientId);
        bundle.putString("sdkVersion", DeviceInfo.getInstance(appContext).sdkVersion);
        bundle.putString("sdk_version", DeviceInfo.getInstance(appContext).gameVersion);
        return HttpHelper2.buildQuery(bundle);
    }


    /**
     * token is the MD5 of suid, comeFrom, the time in seconds and the config's share key
     * concatenated; for example suid "100", comeFrom "9" and ts 12345 hash "100912345" followed by
     * the key. The key is empty when no config is loaded.
     */
    public String buildTokenParams() {
        String salt = getConfig() == null ? "" : getConfig().metaData.shareKey;
        Bundle result = new Bundle();
        String suid = this.getLoginInfo().suid;
        String comeFrom = this.comeFrom;
        long ts = new Date().getTime() / 1000;
        String token = Md5Util.md5(suid + comeFrom + ts + salt);
        result.putString("comeFrom", comeFrom);
        result.putString("serverId", this.getAppSettings().serverId);
        result.putString("suid", suid);
        result.putString("ts", "" + ts);
        result.putString("token", token);
        return HttpHelper2.buildQuery(result);
    }

    /**
     * 分享事件 接口请求参数
     */
    public Bundle buildEventParams(int shareType, int sharePlace, int status, int failReason) {

        JSONObject json = new JSONObject();
        long ts = System.currentTimeMillis();
        // Seconds since the epoch, truncated to int; the same string goes into the JSON, the
        // "time" entry and the signature input.
        String eventTime = "" + (int) (ts / 1000);
        DeviceInfo info = this.getAppSettings();
        // All values are stored as strings. A failure while filling the JSON is only printed, so a
        // partly filled object is still signed and sent.
        try {
            json.put("eventId", "" + "0");
            json.put("ip", "0");
            json.put("did", info.deviceUid);
            json.put("appVersion", info.appVersion);
            json.put("sdkVersion", info.sdkVersion);
            json.put("uid", this.getLoginInfo().suid);
            json.put("nickname", "");
            json.put("channelId", info.channelId);
            json.put("gameId", info.clientId);
            json.put("areaId", "1");
            json.put("serverId", info.serverId);
            json.put("os", "android");
            json.put("osVersion", android.os.Build.VERSION.RELEASE == null ? ""
                    : android.os.Build.VERSION.RELEASE);
            json.put("device", Build.MODEL == null ? "" : Build.MODEL);
            json.put("deviceType", "android");
            json.put("screen", info.screenSize);
            json.put("mno", info.mobileOperator);
            json.put("nm", info.networkName);
            json.put("eventTime", eventTime);

            // 游戏内角色等级
            json.put("roleLevel", "0");

            json.put("shareType", "" + shareType);
            json.put("sharePlace", "" + sharePlace);
            json.put("status", "" + status);
            json.put("failReason", "" + failReason);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 1. data
        String msg = json.toString();
        // 2. time
        Bundle result = new Bundle();

        result.putString("time", eventTime);

        // 3. flag
        String temp = new StringBuffer(msg).append(eventTime)
                .append("SIGN_SECRET_PLACEHOLDER")
                .toString();
        // flag is the lowercase MD5 of the JSON text followed by eventTime and the fixed suffix,
        // so any change to the data or time changes the flag.
        String flag = Md5Util.md5(temp).toLowerCase();
        result.putString("flag", flag);

        // 4. data
        result.putString("data", msg);
        return result;
    }


    /**
     * stat must be JSON array text. If it is not, the JSONArray constructor throws before anything
     * is put, the exception is ignored, and "data" becomes "{}", which is still signed the same
     * way as buildEventParams.
     */
    public Bundle buildStatParams(String stat) {

        String empty = "";
        JSONObject json = new JSONObject();
        long ts = System.currentTimeMillis();
        String eventTime = "" + (int) (ts / 1000);
        DeviceInfo info = this.getAppSettings();
        try {
            json.put("ip", "0");
            json.put("did", info.deviceUid);
            json.put("appVersion", info.appVersion);
            json.put("sdkVersion", info.sdkVersion);
            json.put("nickname", "");
            json.put("channelId", info.channelId);
            json.put("gameId", info.clientId);
            json.put("areaId", "1");
            json.put("serverId", info.serverId);
            json.put("os", "android");
            json.put("osVersion", android.os.Build.VERSION.RELEASE == null ? ""
                    : android.os.Build.VERSION.RELEASE);
            json.put("device", Build.MODEL != null ? Build.MODEL : empty);
            json.put("deviceType", "android");
            json.put("screen", info.screenSize);
            json.put("mno", info.mobileOperator);
            json.put("nm", info.networkName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject json2 = new JSONObject();
        JSONObject json1 = new JSONObject();
        try {
            json2.put("event", new JSONArray(stat));
            json2.put("common", json);
            json1.put("data", json2);
        } catch (JSONException e) {
        }
        String msg = json1.toString();
        Bundle result = new Bundle();

        result.putString("time", eventTime);

        // 3. flag
        String temp = new StringBuffer(msg).append(eventTime)
                .append("SIGN_SECRET_PLACEHOLDER")
                .toString();
        String flag = Md5Util.md5(temp).toLowerCase();
        result.putString("flag", flag);

        // 4. data
        result.putString("data", msg);
        return result;
    }

    /**
     * Fetches the assistant data with the web parameters off the UI thread, returning the raw
     * response or null after a NetworkException; onPostExecute then runs on the UI thread.
     */
    private class DataFetchTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            try {
                String json = buildWebParams();
                String ret = ApiClient.getData2(json);
                Ut.logAssistantI(TAG, "getData(), before Return " + ret);
                return ret;
            } catch (NetworkException e) {
                e.printStackTrace();
                SdkLog.logStep("assislog", "getdata err, " + e.getMessage());
                Ut.logAssistantI(TAG, "getData(), before Return null");
                return null;
            }
        }

        @Override
        protected void onPostExecute(String ret) {
            Ut.logAssistantI(TAG, "getData(), onPostExecute " + ret);
            SdkLog.logStep("assislog", "getdata finish");
            // A null result makes parseConfig fall back to the cache.
            parseConfig(ret, appContext);
            // Cleared only after parsing, so a loadData arriving meanwhile does not start a
            // duplicate fetch.
            dataTask = null;
            Ut.logAssistantI(TAG, "getData(), onPostExecute finish " + ret);
        }
    }

    /**
     * Requests the common plugin config with the same query string. Only the upload flag for the
     * web view is taken from the answer. configTask is cleared whether or not the answer is
     * usable.
     */
    private class ConfigFetchTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            String response = null;
            try {
                String json = buildWebParams();
                String path = ApiClient.apiBaseUrl + "/plugin/config/common?" + json;
                // 查询参数含 oauth_token，不写入日志
                Ut.logAssistantI(TAG, "getData(), url = " + ApiClient.apiBaseUrl + "/plugin/config/common");
                response = HttpHelper2.httpGet(appContext, path);
            } catch (NetworkException e) {
                e.printStackTrace();

                SdkLog.logStep("assislog", "getdata err, " + e.getMessage());

                return null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only code "0" is handled; "content" holds a JSON string that is parsed
                    // again, and a missing key throws JSONException, leaving
                    // WebCtrl.cannotUploadFile unchanged.
                    if ("0".equals(json.getString("code"))) {
                        result = json.getString("content");
                        json = new JSONObject(result);
                        Boolean bool = json.getBoolean("webview_can_not_upload_file");
                        WebCtrl.cannotUploadFile = bool;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            configTask = null;

        }
    }

    /**
     * 恢复悬浮按钮。
     */
    public void enableAssistant() {
        FloatMenuManager.getInstance().setEnabled(true);
    }

    public void enableAssistantView() {
        FloatMenuManager.getInstance().setEnabled(true);
    }

    public void resumeAssistant() {
        FloatMenuManager.getInstance().onResume();
        FloatMenuManager.getInstance().setEnabled(true);
    }

    public void activateAssistant() {
        FloatMenuManager.getInstance().setEnabled(true);
    }

    /**
     * 关闭小助手，会清除小助手悬浮按钮。
     */
    public void destroy() {
        disableAssistant();
        hideImmediately();
        AssistantCtrl.getInstance().stop();
        OcsManager.getInstance().release();
        reset();
    }

    /**
     * Refreshes the web controller before disabling the float menu.
     */
    public void disableAssistant() {
        WebCtrl.refresh();
        FloatMenuManager.getInstance().setEnabled(false);
    }

    /**
     * context is not used; this is the same as destroy().
     */
    public void close(Context context) {
        destroy();
    }

    /**
     * Not synchronized; the check-and-create assumes callers on a single thread.
     */
    public static AssistantSdk getInstance() {

        if (instance == null) {
            instance = new AssistantSdk();
        }

        return instance;
    }

    private AssistantSdk() {
        Log.i("sdk", "new assi...");
    }
}
