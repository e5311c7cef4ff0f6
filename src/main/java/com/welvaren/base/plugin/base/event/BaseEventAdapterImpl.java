/*
 * Routes game lifecycle, account and purchase events to an EventSender and adds once-only,
 * retention and play-time logic on top. init must run first: it loads the AUC flag and event
 * names, sets the sender and parses four dash-separated queues from WelvarenLocalConfig. Only then
 * does it start the third-party SDKs, whose AppsFlyer callback fires the install,
 * install-retention and open-game events. Once-only events are guarded by boolean flags in the
 * sp_third_log preference file, keyed per event, and per role for role retention. Play-time events
 * run on a background HandlerThread that is created on first use, each timer scheduling the next
 * entry of the minute list.
 */
package com.welvaren.base.plugin.base.event;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.welvaren.base.plugin.base.event.auc.AucLogManager;
import com.welvaren.base.plugin.base.event.smartevent.SmartEventManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.appsflyer.AppsFlyerEntry;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.params.Params;
import com.welvaren.third.tiktok.TikTokEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

import java.util.Date;

public class BaseEventAdapterImpl extends EventAdapter {
    private static final String TAG = "BaseEventAdapterImpl";

    /**
     * All once-only flags and the per-role first-login times are stored in this one preference
     * file.
     */
    protected static final String SP_FILE_NAME_WELVAREN_THIRD_LOG = "sp_third_log"; //缓存事件状态

    /**
     * 是否已记录安装事件
     */
    protected static final String SP_KEY_HAS_LOG_INSTALL_EVENT = "sp_key_has_install";

    /**
     * 是否已记录设备激活事件
     */
    protected static final String SP_KEY_HAS_LOG_DEVICE_REGISTER_EVENT = "sp_key_has_log_device_register";

    /**
     * 是否已记录设备区服激活事件
     */
    protected static final String SP_KEY_HAS_LOG_DEVICE_SERVER_EVENT = "sp_key_has_log_device_server";

    /**
     * 角色登入首次时间
     */
    protected static final String WELVAREN_FIRST_LOGIN_TIME = "sp_first_log_time";

    /**
     * As the first queue entry, "uk" means log every level for the level queue, and means skip
     * play-time logging for the game-time queue.
     */
    protected static final String WELVAREN_CONFIG_UNKNOW = "uk";

    /**
     * 配置中的角色等级队列
     */
    protected static final String META_DATA_LEVEL_LOG_METE_DATA_NAME = "level_log";
    /**
     * 配置中的角色游戏时间队列
     */
    protected static final String META_DATA_GAME_TIME_LIST_METE_DATA_NAME = "game_time_log";
    /**
     * 配置中的安装留存队列
     */
    protected static final String META_DATA_PRESERVER_LOG_DATA_NAME = "preserve_log";
    /**
     * 配置中角色登录留存队列
     */
    protected static final String META_DATA_ROLE_LOG_METE_DATA_NAME = "role_login_log";

    /**
     * Set in init from getEventBehavior and null before that; only logRegisterDevice checks for
     * null.
     */
    protected EventSender mEventBehavior;
    /**
     * These four arrays stay null while their config string is null, and the install and role
     * arrays also stay null when their string is empty.
     */
    protected String[] mLevelLogList = null;
    protected String[] mGameTimeList = null;
    protected String[] mInstallPreserveArray = null;
    protected String[] mRolePreserveArray = null;
    /**
     * Keeps the play-time chain from being started twice on one instance; it is never reset here.
     */
    private boolean mLogGameTimeIsRun = false;
    /**
     * Created on the first logGameTime call and reused for every later play-time timer.
     */
    private Handler mHandler;

    /**
     * Builds a new sender on each call; init calls it once and keeps the result, so subclasses can
     * override it to supply another sender.
     */
    public EventSender getEventBehavior() {
        return new ThirdPartyEventSender();
    }

    @Override
    public void init(final Context context) {
        AucLogManager.loadEnabledFlag(context);
        EventNames.init();
        // The sender is set before initThirdSdk because the AppsFlyer callback sends install and
        // open-game events through it.
        mEventBehavior = getEventBehavior();
        // Queues are parsed before the SDKs start, so the callback's install-retention check can
        // already see mInstallPreserveArray.
        initEventConfig(context);
        initThirdSdk(context);
    }

    @Override
    public void logPurchaseEvent(Context mContext, String type, String data) {
        // The sender takes data before type, the reverse of this method's order; the same purchase
        // also goes to SmartEventManager.
        mEventBehavior.logPurchase(mContext, data, type);
        SmartEventManager.getInstance().logPurchaseSmartEvent(mContext, type, data);
        Ut.logBaseI(TAG, "logPurchaseEvent");
    }


    @Override
    public void logEvent(Context mContext, String event, SsjjHaiWaiParams data) {
        mEventBehavior.logEvent(mContext, event, data);
        Ut.logBaseI(TAG, "log custom event :" + event);
    }

    public void logEvent(Context mContext, String event) {
        // Used by the retention and play-time paths; it skips the log line that the three-argument
        // version writes.
        mEventBehavior.logEvent(mContext, event, (SsjjHaiWaiParams) null);
    }

    public void logFbEvent(Context mContext, String event, SsjjHaiWaiParams data) {
        mEventBehavior.logFacebookEvent(mContext, event, data);
    }

    public void logAfEvent(Context mContext, String event, SsjjHaiWaiParams data) {
        mEventBehavior.logAppsFlyerEvent(mContext, event, data);
    }

    public void logFirebaseEvent(Context mContext, String event, SsjjHaiWaiParams data) {
        mEventBehavior.logGoogleEvent(mContext, event, data);
    }

    /**
     * 登入事件
     **/
    public void logLoginEvent(Context mContext) {
        mEventBehavior.logLogin(mContext);
        Ut.logBaseI(TAG, "logLoginEvent");
    }

    /**
     * 注册事件
     **/
    public void logRegisterEvent(Context mContext) {
        mEventBehavior.logRegister(mContext);
        Ut.logBaseI(TAG, "logRegisterEvent");
    }

    /**
     * 绑定事件
     **/
    public void logBindAccount(Context mContext) {
        mEventBehavior.logBindAccount(mContext);
        Ut.logBaseI(TAG, "logBindAccount");
    }

    /**
     * 绑定事件
     **/
    public void logBindEmail(Context mContext) {
        mEventBehavior.logBindEmail(mContext);
        Ut.logBaseI(TAG, "logBindEmail");
    }

    /**
     * 注册设备事件
     **/
    public void logRegisterDevice(Context mContext) {
        // Before init this returns without sending and without setting the flag, so a later call
        // can still log the event.
        if (mEventBehavior == null) {
            return;
        }
        boolean has = Ut.getBooleanParam(mContext, SP_FILE_NAME_WELVAREN_THIRD_LOG,
                SP_KEY_HAS_LOG_DEVICE_REGISTER_EVENT, false);
        // Sent once per preference data; the flag is written only after the send returns, so a
        // send that throws leaves it unset.
        if (!has) {
            mEventBehavior.logRegisterDevice(mContext);
            Ut.setBooleanParam(mContext, SP_FILE_NAME_WELVAREN_THIRD_LOG, SP_KEY_HAS_LOG_DEVICE_REGISTER_EVENT, true);
            Ut.logBaseI(TAG, "logRegisterDevice");
        }

    }

    /**
     * 打印角色登录留存
     *
     * @param roleId
     */
    public void logRoleLoginPreserveEvent(Context mContext, String roleId) {
        // The first login time must be stored before it is read, so a role's first call yields 0
        // days.
        setFirstLoginTime(mContext, roleId);
        long currentTime = Ut.getCurrentTime();
        long firstTime = Ut.getLongParam(mContext, SP_FILE_NAME_WELVAREN_THIRD_LOG, getSetFirstLoginKey(roleId), 0);
        // Whole days, rounded down: first login at 1,000,000 ms and now at 1,000,000 +
        // 2×86,400,000 + 5,000 ms gives 2.
        int daysFromInstall = (int) ((currentTime - firstTime) / (1000 * 60 * 60 * 24));
        Ut.logBaseI(TAG, "调用角色留存打点");
        Ut.logBaseI(TAG, "roleId:" + roleId + ",firstLoginTime:" + firstTime + ",daysFromInstall:" + daysFromInstall);
        if (mRolePreserveArray != null && mRolePreserveArray.length > 0) {
            for (int i = 0; i < mRolePreserveArray.length; i++) {
                // The match is on strings, so a config entry "02" never matches day 2, and the
                // return means only the first matching entry is used.
                if (mRolePreserveArray[i].equalsIgnoreCase("" + daysFromInstall)) {
                    // The event name is the day count placed before EventNames.sD_RETAINED, for
                    // example 2 followed by that suffix.
                    logRoleLoginPreserve(mContext, daysFromInstall + EventNames.sD_RETAINED, roleId);
                    return;
                }
            }
        } else {
            Ut.logBaseE("配置的角色留存为空，不打角色留存");
        }
    }


    /**
     * 选择区服事件
     **/
    public void logSelectServerEvent(Context mContext, String serverId) {
        // The select-server event and its AUC event are sent on every call.
        mEventBehavior.logSelectServer(mContext, serverId);
        Ut.logBaseI(TAG, "logSelectServerEvent:" + serverId);
        AucLogManager.sendAucEvent(mContext, AucLogManager.selectServerEvent);
        boolean has = Ut.getBooleanParam(mContext, SP_FILE_NAME_WELVAREN_THIRD_LOG,
                SP_KEY_HAS_LOG_DEVICE_SERVER_EVENT, false);
        // The device-server event is sent once per preference data, for whichever server is chosen
        // first; later server ids never trigger it.
        if (!has) {
            mEventBehavior.logServerDevice(mContext, serverId);
            Ut.logBaseI(TAG, "logSeverDeviceEvent:" + serverId);
            Ut.setBooleanParam(mContext, SP_FILE_NAME_WELVAREN_THIRD_LOG, SP_KEY_HAS_LOG_DEVICE_SERVER_EVENT, true);
        }
    }


    /**
     * 创建角色事件
     **/
    public void logCreateRoleEvent(Context mContext, String roleId, String roleName) {
        mEventBehavior.logCreateRole(mContext, roleId, roleName);
        // The role name is stored on AucLogManager before the AUC create-role event is sent.
        AucLogManager.defaultRoleName = roleName;
        AucLogManager.sendAucEvent(mContext, AucLogManager.createRoleEvent);
    }

    /**
     * 角色登录事件
     **/
    public void logRoleLoginEvent(Context mContext, String roleId, String serverId) {
        mEventBehavior.logRoleLogin(mContext, roleId, serverId);
    }

    /**
     * 完成指引事件
     **/
    public void logFinishGuideEvent(Context mContext, String guideID) {
        mEventBehavior.logFinishGuide(mContext, guideID);
        Ut.logBaseI(TAG, "finishGuideEvent");
    }

    /**
     * 同意用户协议
     **/
    public void logAgreeUserProtocol(Context mContext) {
        mEventBehavior.logAgreeUserProtocol(mContext);
        Ut.logBaseI(TAG, "logAgreeUserProtocol");
    }


    /**
     * 角色升级事件
     *
     * @param mContext
     * @param level    角色等级
     */
    public void logRoleLevelEvent(Context mContext, String level) {
        if (mLevelLogList != null && mLevelLogList.length > 0) {
            // A first entry of "uk" sends every level; for example, the queue "uk" logs levels 3,
            // 4 and 5 alike.
            if (WELVAREN_CONFIG_UNKNOW.equalsIgnoreCase(mLevelLogList[0])) {
                Ut.logBaseI(TAG, "角色升级日志：" + level);
                mEventBehavior.logRoleLevel(mContext, level);
            } else {
                // Otherwise only listed levels are sent, matched case-insensitively; the loop does
                // not stop at a match, so a level listed twice is sent twice.
                for (int i = 0; i < mLevelLogList.length; i++) {
                    if (level.equalsIgnoreCase(mLevelLogList[i])) {
                        Ut.logBaseI(TAG, "角色升级日志：" + level);
                        mEventBehavior.logRoleLevel(mContext, level);
                    }
                }
            }
        } else {
            Ut.logBaseI(TAG, "不需要打角色升级日志" + level);

        }
        // The AUC level update runs on every call, whether or not the level queue matched.
        AucLogManager.defaultRoleLevel = level;
        AucLogManager.sendAucEvent(mContext, AucLogManager.roleLevelChangeEvent);
    }

    /**
     * 玩游戏时长事件
     **/
    public void logUserPlayTimeEvent(Context mContext) {
        // Needs a configured list whose first entry is not "uk"; the chain starts only on the
        // first qualifying call.
        if (mGameTimeList != null && mGameTimeList.length > 0) {
            if (!WELVAREN_CONFIG_UNKNOW.equalsIgnoreCase(mGameTimeList[0])) {
                if (!mLogGameTimeIsRun) {
                    Ut.logBaseI(TAG, "开始计算用户玩游戏时间");
                    logGameTime(mContext, mGameTimeList[0], 0);
                    // The flag is set even if the first entry fails to parse, and logGameTime only
                    // posts a timer, so a failed start is not retried.
                    mLogGameTimeIsRun = true;
                }
            }
        }

    }


    protected void initEventConfig(Context context) {
        initLevelLogConfig(context);
        initPlayGameTime(context);
        initInstallPreserverLogConfig(context);
        initRoleLoginConfig(context);
    }

    protected void initLevelLogConfig(Context context) {
        String levelStr = WelvarenLocalConfig.sLevelQueue;
        Ut.logBaseI(TAG, "等级队列为：" + levelStr);
        if (levelStr != null) {
            try {
                // Splitting "10-20-30" gives ["10","20","30"]; an empty string gives [""], which
                // passes the length check but matches no level.
                mLevelLogList = levelStr.split("-");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void initPlayGameTime(Context context) {
        String gameTimeStr = WelvarenLocalConfig.sGameTime;
        Ut.logBaseI(TAG, "获取的时间列表：" + gameTimeStr);
        if (gameTimeStr != null) {
            // An empty string here gives [""], which later fails to parse in logGameTime and is
            // logged as an error.
            mGameTimeList = gameTimeStr.split("-");
        }


    }

    protected void initInstallPreserverLogConfig(Context context) {
        String installRetention = WelvarenLocalConfig.sInstallPreserveQueue;
        Ut.logBaseI(TAG, "安装留存队列：" + installRetention);
        // An empty queue leaves the array null, which makes install retention fall back to the
        // default day list.
        if (!Ut.isStringEmpty(installRetention)) {
            try {
                mInstallPreserveArray = installRetention.split("-");
            } catch (Exception e) {

            }
        }
    }

    protected void initRoleLoginConfig(Context context) {
        String rolePreserverRetentionTimes = WelvarenLocalConfig.sRolePreserveQueue;
        Ut.logBaseI(TAG, "角色登录留存时间表：" + rolePreserverRetentionTimes);

        if (!Ut.isStringEmpty(rolePreserverRetentionTimes)) {
            try {
                mRolePreserveArray = rolePreserverRetentionTimes.split("-");
            } catch (Exception e) {

            }
        }
    }

    protected void initThirdSdk(final Context context) {
        // The callback ignores code and msg, so install, retention, open-game and the AUC open
        // event all run whenever AppsFlyer calls back.
        AppsFlyerEntry.getInstance().initEvent(context, new ThirdCallback() {
            @Override
            public void onCallback(int code, String msg, Params extra) {
                logInstallEvent(context);
                logInstallPreserveEvent(context);
                logOpenGameEvent(context);
                AucLogManager.sendAucEvent(context, AucLogManager.openGameEvent);
            }
        });

        TikTokEntry.getInstance().initEvent(context);
        FacebookEntry.getInstance().initEvent(context);
        GoogleEntry.getInstance().initEvent(context);
    }

    protected void logInstallEvent(Context context) {
        // The install event is sent once per preference data.
        boolean has = Ut.getBooleanParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, SP_KEY_HAS_LOG_INSTALL_EVENT, false);
        if (!has) {
            mEventBehavior.logInstall(context);
            Ut.setBooleanParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, SP_KEY_HAS_LOG_INSTALL_EVENT, true);
            Ut.logBaseI(TAG, "logInstallEvent");
        }
    }

    protected void logInstallPreserveEvent(Context context) {
        // A configured queue replaces the default days 1–7, 14, 30, 60 and 90 entirely.
        if (mInstallPreserveArray != null && mInstallPreserveArray.length > 0) {
            logInstallPreserveByConfig(context);
            Ut.logBaseI(TAG, "采用后台配置的安装留存打点");
        } else {
            logDefaultInstallPreserve(context);
            Ut.logBaseI(TAG, "采用默认安装留存打点");
        }
    }

    protected void logOpenGameEvent(Context context) {
        mEventBehavior.logOpenGame(context);
        Ut.logBaseI(TAG, "logOpenGameEvent");
    }

    protected void logInstallPreserveByConfig(Context context) {
        long firstTime = Ut.getFirstInstallTime(context);
        long currentTime = new Date().getTime();
        // Days are counted from the app's first install time, rounded down; 36 hours after install
        // gives 1.
        int daysFromInstall = (int) ((currentTime - firstTime) / (1000 * 60 * 60 * 24));
        for (int i = 0; i < mInstallPreserveArray.length; i++) {
            String dayTime = mInstallPreserveArray[i];
            try {
                // Non-numeric entries are skipped silently; "07" parses to 7, unlike the string
                // match used for role retention.
                int time = Integer.parseInt(dayTime);
                if (time == daysFromInstall) {
                    // The name uses the raw entry, so "07" on day 7 yields
                    // EventNames.sInstallRetentionEvent + "_07".
                    logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_" + dayTime);
                }
            } catch (Exception e) {

            }

        }
    }

    protected void logDefaultInstallPreserve(Context context) {
        long firstTime = Ut.getFirstInstallTime(context);
        long currentTime = new Date().getTime();
        int daysFromInstall = (int) ((currentTime - firstTime) / (1000 * 60 * 60 * 24));
        // Day 0 and any day not listed send nothing; day 14 sends the "_14" event.
        switch (daysFromInstall) {
            case 1:
                logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_1");
                break;
            case 2:
                logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_2");
                break;
            case 3:
                logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_3");
                break;
            case 4:
                logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_4");
                break;
            case 5:
                logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_5");
                break;
            case 6:
                logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_6");
                break;
            case 7:
                logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_7");
                break;
            case 14:
                logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_14");
                break;
            case 30:
                logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_30");
                break;
            case 60:
                logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_60");
                break;
            case 90:
                logInstallPreserve(context, EventNames.sInstallRetentionEvent + "_90");
                break;
            default:
                break;
        }
    }

    protected void logInstallPreserve(Context mContext, String eventName) {
        // The event name itself is the preference key, so each retention day is sent once per
        // preference data, however often it is reached.
        boolean hasPreserve = Ut.getBooleanParam(mContext, SP_FILE_NAME_WELVAREN_THIRD_LOG, eventName, false);
        if (!hasPreserve) {
            this.logEvent(mContext, eventName);
            Ut.logBaseI(TAG, "打印安装留存事件:" + eventName);
            Ut.setBooleanParam(mContext, SP_FILE_NAME_WELVAREN_THIRD_LOG, eventName, true);
        } else {
            Ut.logBaseI(TAG, "已经打过该安装留存事件：" + eventName);
        }
    }

    /**
     * One retention day is sent once per role, but the event sent carries no role id, so two roles
     * reaching day 2 each send the same name.
     */
    protected void logRoleLoginPreserve(Context mContext, String eventName, String roleId) {
        // 缓存键按角色区分，事件名不带角色id
        String spKey = eventName + "_" + roleId;
        boolean hasPreserve = Ut.getBooleanParam(mContext, SP_FILE_NAME_WELVAREN_THIRD_LOG, spKey, false);
        if (!hasPreserve) {
            //打印角色登录留存
            this.logEvent(mContext, eventName);
            Ut.logBaseI(TAG, "打印角色留存事件:" + eventName);
            Ut.setBooleanParam(mContext, SP_FILE_NAME_WELVAREN_THIRD_LOG, spKey, true);
        } else {
            Ut.logBaseI(TAG, "已经打过该角色留存事件：" + eventName);
        }
    }

    /**
     * 设置角色第一次登陆时间
     *
     * @param roleId
     */
    private void setFirstLoginTime(Context mContext, String roleId) {
        String keyRoleId = getSetFirstLoginKey(roleId);
        // The -1 default and the check below treat a missing time, and a stored 0, as unset; the
        // current time is then stored.
        long firstTime = Ut.getLongParam(mContext, SP_FILE_NAME_WELVAREN_THIRD_LOG, keyRoleId, -1);
        if (firstTime < 1) {
            long currentTime = Ut.getCurrentTime();
            Ut.setLongParam(mContext, SP_FILE_NAME_WELVAREN_THIRD_LOG, keyRoleId, currentTime);
            Ut.logBaseI(TAG, "缓存首次角色登陆时间:" + currentTime);
        } else {
            Ut.logBaseI(TAG, "非首次角色登录:");

        }
    }

    private String getSetFirstLoginKey(String roleId) {
        // One key per role, for example sp_first_log_time_r1 for role r1.
        return WELVAREN_FIRST_LOGIN_TIME + "_" + roleId;
    }

    private void logGameTime(final Context mContext, final String minutes, final int index) {
        try {
            // With list "5-15-30", entry 0 waits 5 minutes, entry 1 waits 15−5=10 and entry 2
            // waits 30−15=15, so events fire 5, 15 and 30 minutes after the start.
            final int nextNeedTime = Integer.parseInt(minutes);
            int waitTime;
            waitTime = Integer.parseInt(minutes);
            if (index > 0) {
                waitTime = nextNeedTime - Integer.parseInt(mGameTimeList[index - 1]);
            }

            // One background thread is started lazily and shared by all timers of this instance,
            // which keeps timers off the caller's thread.
            if (mHandler == null) {
                HandlerThread thread = new HandlerThread("logGameTimeThread");
                thread.start();
                mHandler = new Handler(thread.getLooper());
            }

            Ut.logBaseI("BaseEventAdapterImpl", "此次需要等待的时间为" + waitTime + "分钟");
            // The delay uses the 60000L long multiply, so large minute counts do not overflow int
            // arithmetic.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The name uses the raw entry text, for example the sGameTimeEvent name +
                    // "_5minute".
                    String name = EventNames.sGameTimeEvent + "_" + minutes + "minute";
                    Ut.logBaseI("BaseEventAdapterImpl", "打印玩游戏时长日志" + name);
                    logEvent(mContext, name);
                    // The chain stops after the last entry has been logged.
                    if (index >= mGameTimeList.length - 1) {
                        return;
                    }
                    // Each timer schedules only the next one, so a single timer is pending at a
                    // time.
                    logGameTime(mContext, mGameTimeList[index + 1], index + 1);
                }
            }, waitTime * 60000L);

        } catch (Exception e) {
            // A non-numeric entry ends the chain here, and the events already sent stay sent.
            Ut.logBaseE(TAG, "打点时长解析失败：" + e.getMessage());
        }
    }

    @Override
    public void onPause() {
        // The pause is passed on to ReportManager only; the event sender is not told.
        ReportManager.getInstance().onPause();
    }

    @Override
    public void onResume() {
        ReportManager.getInstance().onResume();
    }

}
