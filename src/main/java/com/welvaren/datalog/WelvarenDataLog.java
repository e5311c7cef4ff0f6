/*
 * Collects device and app details and reports online-time and error logs. A single instance from
 * getInstance resolves the channel id, trying shared preferences first and then manifest metadata.
 * It also records screen size, versions and ids, and starts a tick timer that counts seconds.
 * userOnlineLog, after fetching the advertising id if SdkInfo has none, starts two static timers:
 * one appends a role/time record to the "onlineData" preference every 5 minutes, and the other
 * triggers Welvaren's online-log upload when the network is up. release cancels all three timers,
 * and the static error-report methods build a signed JSON payload without using the instance.
 */
package com.welvaren.datalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.welvaren.net.CrashReporter;
import com.welvaren.net.DebugUtil;
import com.welvaren.net.Helper;
import com.welvaren.net.SdkInfo;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenParameters;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class WelvarenDataLog {

    private final String tag = getClass().getSimpleName();
    private SharedPreferences prefs = null;
    private static WelvarenDataLog instance = null;
    /**
     * Static and reassigned on every getInstance call, so the report timer task reads the most
     * recently supplied application context.
     */
    private static Context appContext = null;

    /**
     * Used when neither preferences nor the manifest yield an id. Its "channel_" prefix is
     * stripped like that of any other source.
     */
    private static String defaultChannelId = "channel_113";
    private static String localChannelKey = "ssjjsylocalchannelId";

    private String deviceId = "";
    private String appVersion = "";
    private String sdkVersion = "4.2.1.0";
    private String screenSize = "";
    private String hardwareId = "";
    private String installId = "";

    /**
     * Initial delay shared by both timers and the upload scheduler. With 0, the flush timer runs
     * at once and the report timer 2 seconds later.
     */
    private int delaySeconds = 0;
    /**
     * Set to the current epoch seconds in initOnlineTime and then incremented by tickTimer once
     * per second.
     */
    private long onlineSeconds;
    private long lastOnlineTime = 0;

    /**
     * Period of the report timer. 5 gives 5 * 1000 * 60 = 300000 ms between upload attempts.
     */
    private int flushIntervalMinutes = 5;

    private final String resultFailed = "-2";
    private final String resultError = "-1";
    private final String resultOk = "1";

    private final String networkErrorMessage = "网络链接失败，请重新链接网络";
    private final String fetchErrorMessage = "获取数据失败";
    private final int networkErrorCode = 1000001;
    private final int fetchErrorCode = 1000002;

    private final String prefChannelKey = "channel";

    private final String prefsName = "ssjj_info";

    private static Timer tickTimer;	// 在线秒数计时，每秒加1
    private static Timer flushTimer;// 每5分钟将在线数据写入本地
    private static Timer retryTimer;// 定期上报在线数据
    public static final String UseDomain = "1";
    public static final String UseStandbyDomain = "0";
    /**
     * Set back to UseDomain after each upload attempt that finds the network up. Because it is
     * public and static, other classes can change it in between.
     */
    public static  String isMaster = UseDomain;

    private String channelId;				// requests parmas
    private int pendingCount = 0;
    private String clientId;

    /**
     * Runs the delayed upload tasks from sendOnlineLogs. The constructor is private and only
     * getInstance calls it, so one pool exists per process.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(10);

    // 联运字段
    private String aid = "0";
    private String oid = "0";
    private String utmCampaign;
    private String utmMedium;
    private String utmTerm;
    private String utmContent;

    /**
     * Runs once, from getInstance. resolveChannelId runs before prefs is assigned here, but it
     * assigns prefs itself through getLocalChannelId. A failed package lookup leaves appVersion
     * empty, and a failure while reading SdkInfo leaves deviceId empty.
     */
    private WelvarenDataLog(Context context, String clientId) {
        // 联运参数初始化
        utmMedium = "";
        utmTerm = "";
        utmContent = "";
        utmCampaign = "";

        appContext = context.getApplicationContext();
        channelId = resolveChannelId(context);
        this.clientId = clientId;
        this.prefs = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        int width = dm.widthPixels;	//得到宽度
        int height = dm.heightPixels;	//得到高度
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            setAppVersion(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setHardwareId(BaseLoginAdapter.getHardwareId(context));
        setInstallId(BaseLoginAdapter.getInstallId(context));
        // Stored as width*height in pixels, for example "1080*2340".
        setScreenSize(width + "*" + height);
        try {
            setDeviceId(SdkInfo.getInstance(context).deviceId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    private void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    private void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    private void setInstallId(String installId) {
        this.installId = installId;
    }

    private void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    // 获取本地保存的channelid
    private String getLocalChannelId(final Context context) {
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        final String localchannelid = this.prefs.getString(prefChannelKey, "");
        return localchannelid;
    }

    // 保存渠道Id
    private void saveLocalChannelId(final Context context, final String channelId) {
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // commit writes synchronously, so the id is persisted before construction continues.
        this.prefs.edit().putString(prefChannelKey, channelId).commit();
        DebugUtil.debug(tag, "setLocalSavedchannelId: " + channelId);
    }

    /**
     * 获取该类的静态实例
     */
    public static synchronized WelvarenDataLog getInstance(Context context, String clientId) {
        // clientId and context are used to build the object only on the first call; later calls
        // return the same instance with its original clientId. The tick timer is restarted only
        // when it is null, that is on first use or after release, and each restart resets
        // onlineSeconds.
        appContext = context.getApplicationContext();
        if (instance == null) {
            instance = new WelvarenDataLog(context, clientId);
        }

        if (WelvarenDataLog.tickTimer == null) {
            instance.initOnlineTime();
        }

        return instance;
    }

    /**
     * Cancels and clears all three timers. The next getInstance then restarts the tick timer and
     * the next userOnlineLog reschedules the other two. The singleton and its thread pool are
     * kept.
     */
    public static void release() {

        if( WelvarenDataLog.flushTimer != null ) {
            WelvarenDataLog.flushTimer.cancel();
            WelvarenDataLog.flushTimer = null;
        }

        if( WelvarenDataLog.retryTimer != null ) {
            WelvarenDataLog.retryTimer.cancel();
            WelvarenDataLog.retryTimer = null;
        }

        if( WelvarenDataLog.tickTimer != null ) {
            WelvarenDataLog.tickTimer.cancel();
            WelvarenDataLog.tickTimer = null;
        }

    }

    /**
     * 获取配置Id
     * 首先取本地配置，如果没找到，就取Manifest里的，出错则使用默认id
     */
    private String resolveChannelId(final Context context) {

        // Any exception, such as a null metaData bundle, is swallowed and leaves the default in
        // place. A value read from the manifest is also written to preferences so later launches
        // find it locally.
        String finalChannelId = WelvarenDataLog.defaultChannelId;

        try {
            // 判断本地是否有渠道号
            String localChannelId = getLocalChannelId(context);

            if ((localChannelId.length() == 0) || localChannelId.equals("null")) {
                // 取不到，取Manifest里的
                finalChannelId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString("com.welvaren.channelId");

                saveLocalChannelId(context, finalChannelId);

                DebugUtil.debug(tag, "get channelId in manifest: " + finalChannelId); //adb log

            } else {
                finalChannelId = localChannelId;
                DebugUtil.debug(tag, "get channelId in local: " + finalChannelId); //adb log
            }

        } catch (Exception e) {
        }

        // Strips the prefix, so "channel_113" becomes "113". If the manifest value is null, the
        // default id is used.
        if (finalChannelId == null) {
            finalChannelId = WelvarenDataLog.defaultChannelId;
        }
        finalChannelId = finalChannelId.replace("channel_", "");
        return finalChannelId;
    }

    /**
     * 启动在线时间定时器，每秒加1
     */
    private void startOnlineTimer() {
        // A daemon timer, so it does not keep the process alive. The first increment comes one
        // second after scheduling.
        WelvarenDataLog.tickTimer = new Timer(true);
        WelvarenDataLog.tickTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                onlineSeconds++;
            }
        }, 1000, 1000);
    }

    /**
     * 初始化上线时间，上线时间为sdk初始化时间
     */
    private void initOnlineTime() {
        onlineSeconds = System.currentTimeMillis() / 1000;
        startOnlineTimer();
    }

    /**
     * Adds the union tracking fields and the channel id to a request, sending null fields as empty
     * strings. channelId has already lost its "channel_" prefix.
     */
    public void addUnionParameters(WelvarenParameters params) {
        params.add("aid", aid == null ? "" : aid);
        params.add("oid", oid == null ? "" : oid);
        params.add("utm_campaign", utmCampaign == null ? "" : utmCampaign);
        params.add("utm_medium", utmMedium == null ? "" : utmMedium);
        params.add("utm_term", utmTerm == null ? "" : utmTerm);
        params.add("utm_content", utmContent == null ? "" : utmContent);
        params.add("channel_id", channelId);
    }

    /**
     * AdvertisingIdClient blocks and cannot run on the main thread. So when the advertising id is
     * still empty it is fetched on a new thread, and scheduling happens in the callback; otherwise
     * scheduling happens on the calling thread.
     */
    public void userOnlineLog(final Context context, final String roleLevel, final String serverId, final String partyId, final String guild) {
        if("".equals(SdkInfo.advertisingId)){
            new Thread() {
                public void run() {
                    fetchAdvertisingId(context, new OnFinishedCallback() {
                        @Override
                        public void onFinished() {
                            scheduleOnlineLog(roleLevel, serverId, partyId, guild);
                        }
                    });
                }
            }.start();
        }else{
            scheduleOnlineLog(roleLevel, serverId, partyId, guild);
        }
    }

    /**
     * Sends on a daemon timer thread about 10 ms later, so the caller does not wait for the post.
     * Unlike postLogRequest, uid and nickname stay empty and no pluginType is added. If building
     * the JSON fails partway, the fields put so far are still sent.
     */
    public static void onSendErrorLog(final Context context, final String errorInfo){
        Timer mTimer = new Timer(true);
        TimerTask declareExceptionTimeTask = new TimerTask() {
            public void run() {
                String gameId = Welvaren.clientId; //游戏id

                JSONObject data = new JSONObject();

                // Seconds since epoch as text. The same value feeds eventTime, the time parameter
                // and the signature.
                String mactime = (int) (System.currentTimeMillis() / 1000) + "";

                try {

                    String did = SdkInfo.getInstance(context).deviceId;

                    String appVersion = "";
                    try {
                        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        appVersion = info.versionName;
                    } catch (NameNotFoundException e) {
                        e.printStackTrace();
                        CrashReporter.report(e);
                    }
                    String sdkVersion = "4.2.1.0";
                    String os = "android";
                    String osVersion = (Build.VERSION.RELEASE == null) ? "" : Build.VERSION.RELEASE;
                    String device = (Build.MODEL != null) ? Build.MODEL : "";
                    String deviceType = "android";
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    int width = dm.widthPixels;	//得到宽度
                    int height = dm.heightPixels;	//得到高度
                    String screen = width + "*" + height;

                    String channelId = Helper.getChannelId(context);
                    channelId = channelId.replace("channel_", "");

                    data.put("eventId", "0");
                    data.put("ip", "0");
                    data.put("did", did);
                    data.put("appVersion", appVersion);
                    data.put("sdkVersion", sdkVersion);
                    data.put("uid", "");
                    data.put("nickname", "");
                    data.put("channelId", channelId);
                    data.put("gameId", gameId);
                    data.put("areaId", "1");
                    data.put("serverId", "");
                    data.put("os", os);
                    data.put("osVersion", osVersion);
                    data.put("device", device);
                    data.put("deviceType", deviceType);
                    data.put("screen", screen);
                    data.put("eventTime", mactime);
                    data.put("roleLevel", "0");
                    data.put("errorInfo", errorInfo);

                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.report(e);
                }

                String test00 = URLEncoder.encode(data.toString());

                Bundle params = new Bundle();
                params.putString("time", mactime);
                // flag is the lowercase MD5 of the encoded data, then the time, then the signing
                // key, concatenated in that order. With data "abc" and time "100", the hashed text
                // starts with "abc100".
                String flag = Helper.md5(new StringBuffer(test00).append(mactime).append("YOUR_LOG_SIGN_KEY").toString()).toLowerCase();
                params.putString("flag", flag);
                params.putString("data", test00);

                String url = "http://errorlog.example/front_error.php"; //发送接口
                Helper.post(context, url, params);

            }
        };
        mTimer.schedule(declareExceptionTimeTask, 10); //定时到时间后会执行run方法
    }

    /**
     * 同步上报异常报错信息
     */
    public static String postError(final Context context, String url, final String errorInfo){
        return postLogRequest(context, url, errorInfo, "");
    }

    /**
     * The callback runs after both success and failure, so scheduling goes ahead even without an
     * id. On failure, advertisingId keeps its previous value.
     */
    private static void fetchAdvertisingId(final Context context, final OnFinishedCallback callback) {
        try {
            SdkInfo.advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            if (callback != null) {
                callback.onFinished();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFinished();
            }
            e.printStackTrace();
        }
    }

    /*
    调度上传在线日志
     */
    private void scheduleOnlineLog(final String roleLevel, final String serverId, final String partyId, final String guild) {
        //调度上线数据到本地缓存(每5分钟一次)
        if( flushTimer == null ) {
            flushTimer = new Timer(true);
            flushTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The record is the stored roleLevel, an underscore, and onlineSeconds rounded
                    // down to a multiple of 300. For example, role level 5 at 1234 seconds gives
                    // "5_1200"; with no stored level it gives "_1200".
                    String role = prefs.getString("roleLevel", "") + "_" + (onlineSeconds - onlineSeconds % 300);
                    String tempOnlineData = prefs.getString("onlineData", "");
                    StringBuffer sb = new StringBuffer(tempOnlineData);
                    DebugUtil.debug(tag, "tempOnlineData:" + sb.equals("") + "  sb：" + sb.length() + " sb:" + sb.toString() + " date:" + new Date(onlineSeconds - onlineSeconds % 300000));
                    // 多条记录以*分隔
                    if (sb.length() != 0) {
                        sb.append("*");
                    }
                    sb = sb.append(role);
                    // apply updates the in-memory value at once, so the report timer's getString
                    // sees the new record even before the disk write finishes.
                    prefs.edit().putString("onlineData", sb.toString()).apply();
                }
            }, delaySeconds * 1000, 5 * 60 * 1000);
        }

        //定时上报在线数据
        if( retryTimer == null ) {
            // Starts 2 seconds after the flush timer, so with equal delays the first flush has
            // already run when the first report runs.
            retryTimer = new Timer(true);
            retryTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    final String lastOnlineData = prefs.getString("onlineData", "");
                    DebugUtil.debug(tag, "tempOnlineData 2:" + lastOnlineData);
                    // 判断网络
                    boolean isOnline = BaseLoginAdapter.isOnline(appContext);
                    if (isOnline) {
                        sendOnlineLogs();
                        isMaster = UseDomain;
                    }

                }
            }, delaySeconds * 1000 + 2000, flushIntervalMinutes * 1000 * 60);
        }
    }

    /**
     * 发送上线数据
     */
    private void sendOnlineLogs() {

        // Hands the upload to the thread pool after delaySeconds, leaving the timer thread free.
        // Welvaren performs the actual send.
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                Welvaren.getInstance().sendUserOnlineLog(appContext);
            }
        }, delaySeconds, TimeUnit.SECONDS);

    }

    public interface OnFinishedCallback {
        public void onFinished();
    }

    /**
     * Builds the same signed payload as onSendErrorLog, but synchronously. It also adds pluginType
     * "1", uses the user name as nickname and appends post to sdkVersion. It returns the response
     * from Helper.post.
     */
    private static String postLogRequest(Context context, String url, String errorInfo, String post) {

        String gameId = Welvaren.clientId; //游戏id

        JSONObject data = new JSONObject();

        String mactime = (int) (System.currentTimeMillis() / 1000) + "";

        try {

            String did = SdkInfo.getInstance(context).deviceId;

            String appVersion = "";
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appVersion = info.versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
                CrashReporter.report(e);
            }
            String sdkVersion = "4.2.1.0" + post;
            String os = "android";
            String osVersion = (Build.VERSION.RELEASE == null) ? "" : Build.VERSION.RELEASE;
            String device = (Build.MODEL != null) ? Build.MODEL : "";
            String deviceType = "android";
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int width = dm.widthPixels;	//得到宽度
            int height = dm.heightPixels;	//得到高度
            String screen = width + "*" + height;
            String uid = "";

            // Tries user name type 1 first and falls back to type 0 when that is null or empty.
            String nickname = Welvaren.getUserName(context, 1);
            if( nickname == null || nickname.length() == 0 ) {
                nickname = Welvaren.getUserName(context, 0);
            }

            String channelId = Helper.getChannelId(context);
            channelId = channelId.replace("channel_", "");

            data.put("eventId", "0");
            data.put("ip", "0");
            data.put("did", did);
            data.put("appVersion", appVersion);
            data.put("sdkVersion", sdkVersion);
            data.put("uid", uid);
            data.put("nickname", nickname);
            data.put("channelId", channelId);
            data.put("gameId", gameId);
            data.put("areaId", "1");
            data.put("serverId", "");
            data.put("os", os);
            data.put("osVersion", osVersion);
            data.put("device", device);
            data.put("deviceType", deviceType);
            data.put("screen", screen);
            data.put("eventTime", mactime);
            data.put("roleLevel", "0");
            data.put("pluginType", "1");
            data.put("errorInfo", errorInfo);

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.report(e);
        }

        String test00 = URLEncoder.encode(data.toString());

        Bundle params = new Bundle();
        params.putString("time", mactime);
        String flag = Helper.md5(new StringBuffer(test00).append(mactime).append("YOUR_LOG_SIGN_KEY").toString()).toLowerCase();
        params.putString("flag", flag);
        params.putString("data", test00);

        String string = Helper.post(context, url, params);
        return string;
    }

}
