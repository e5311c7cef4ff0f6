/*
 * Plugin adapter that the platform drives through lifecycle, account and payment hooks, and
 * through named invoke calls. init starts the launch report, uploads stored tombstones on a
 * background thread, sends pending error logs and adds a SurfaceView. The hooks record their names
 * in CrashInfoManager's SDK invoke log, and lifecycle hooks also add to its lifecycle log, so a
 * later crash report can show recent activity. invoke picks a branch by comparing the function
 * name case-insensitively against the constants. onPause and onResume together keep a launch count
 * in shared preferences, and a successful launch report resets it.
 */
package com.lanvelor.fnsdk.tool.crashcatch2;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.tool.crashcatch2.core.FNCrashListener;
import com.lanvelor.fnsdk.tool.crashcatch2.core.FNUploadManager;
import com.lanvelor.fnsdk.tool.crashcatch2.core.InvokeYDLogManager;
import com.lanvelor.fnsdk.tool.crashcatch2.third.TombstoneManager;
import com.lanvelor.fnsdk.tool.crashcatch2.third.Util;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashInfoManager;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashLog;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashUtil;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.ExceptionHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FNToolAdapter extends SsjjFNAdapter {
    /**
     * Set only in init. addCrashTrace reads files through it, so that call needs init to have run
     * first. Lifecycle hooks pass it along even while it is still null.
     */
    private Activity mActivity;
    /**
     * Static, so every adapter instance shares it. It stays 0 until the first onPause in this
     * process.
     */
    private static long mLastOnPauseTime;
    /**
     * A value of 0 means this process has not counted a launch yet, which makes the first onResume
     * count one.
     */
    private static int mLaunchCount;
    /**
     * Name of the shared preferences file that stores the persisted launch count under
     * LAUNCH_COUNT.
     */
    private static final String CRASH_LAUNCH_INFO = "crashLaunchInfo";
    private static final String LAUNCH_COUNT = "launchCount";
    private static final String FUNC_ADD_CRASH_SDK_LOG = "addCrashSdkLog";
    private static final String FUNC_SET_CRASH_APP_VERSION = "setCrashAppVersion";
    private static final String FUNC_INIT_CRASH_PLUGIN = "initCrashPlugin";
    private static final String FUNC_ADD_CRASH_TRACE = "addCrashTrace";
    private static final String FUNC_REPORT_EXCEPTION = "reportException";
    private static final String FUNC_GET_DEVICE_DETAIL_INFO = "getDeviceDetailInfo";
    private static final String FUNC_PUT_CRASH_CUSTOM_DATA = "putCrashCustomData";

    @Override
    public void init(Activity context, SsjjFNInitListener listener) {
        mActivity = context;
        CrashLog.i("tool: init -> " + FNToolConfig.fn_pluginTag);

        // Passes the application context rather than the activity, along with a true flag.
        InvokeYDLogManager.getInstance().setFNInfo(mActivity.getApplicationContext(), true);
        // 记录SDK调用日志(init)
        CrashInfoManager.getInstance().setSdkInovkeLog("init");
        // needLaunchLog defaults to true in FNToolConfig.
        if (FNToolConfig.needLaunchLog) {
            sendLaunchInfo();
        }
        // 启动时发送一次crash日志文件
        sendCrashLog();
        //启动时发送异常日志
        ExceptionHandler.getInstance().sendErrorLog(mActivity);
        // 添加SurfaceView
        CrashUtil.addSurfaceView(mActivity);
    }

    @Override
    public boolean invoke(Activity activity, String func, SsjjFNParams params,
                          SsjjFNListener listener) {
        // Copies every parameter except "_id_" (compared ignoring case) into the custom crash
        // data. Each branch returns true even when params is null.
        if (FUNC_PUT_CRASH_CUSTOM_DATA.equalsIgnoreCase(func)) {
            if (params != null) {
                for (String key : params.map().keySet()) {
                    if (!"_id_".equalsIgnoreCase(key)) {
                        CrashInfoManager.getInstance().putCustomData(key, params.map().get(key)); // 存入自定义信息
                    }
                }
            }
            return true;
        } else if (FUNC_INIT_CRASH_PLUGIN.equalsIgnoreCase(func)) {
            if (params != null) {
                // logPath is passed on as is, so a missing key stores null.
                String logPath = params.get("logPath");
                CrashInfoManager.getInstance().setGameLogPath(logPath); // 设置游戏日志路径
            }
            return true;
        } else if (FUNC_ADD_CRASH_TRACE.equalsIgnoreCase(func)) {
            if (params != null) {
                String content = params.get("content");
                // Adds a millisecond timestamp and a space in front of the text. For example,
                // "boss spawn" becomes "yyyy-MM-dd HH:mm:ss.SSS boss spawn" with the current time
                // filled in.
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
                String dateStr = sd.format(System.currentTimeMillis());
                StringBuilder sb = new StringBuilder();
                sb.append(dateStr);
                sb.append(" ");
                sb.append(content);
                content = sb.toString();
                // 保存到文件中
                String gameLogPath = mActivity.getFilesDir().getAbsolutePath() + "/crashGameLog";
                // Appends (true) to the "trace" file that FNCrashCatchApplication empties at each
                // process start.
                CrashUtil.saveContentToFile(gameLogPath, "trace", content, true); // 添加游戏内容到文件中
            }
            return true;
        } else if (FUNC_REPORT_EXCEPTION.equalsIgnoreCase(func)) {
            if (params != null) {
                String crashTag = params.get("crashTag");
                String crashDesc = params.get("crashDesc");
                String stack = params.get("stack");
                String crashThreadName = params.get("crashThreadName");
                String crashType = params.get("crashType");
                // Concatenating with "" turns a missing value into the text "null" instead of a
                // null reference.
                String isNeedLogcat = params.get("isNeedLogcat") + "";
                // Empty or missing fields get defaults: "unityError" for the type and "unknown"
                // for the tag, description, stack and thread name.
                crashType = TextUtils.isEmpty(crashType) ? "unityError" : crashType;

                crashTag = TextUtils.isEmpty(crashTag) ? "unknown" : crashTag;
                crashDesc = TextUtils.isEmpty(crashDesc) ? "unknown" : crashDesc;
                stack = TextUtils.isEmpty(stack) ? "unknown" : stack;
                crashThreadName = TextUtils.isEmpty(crashThreadName) ? "unknown" : crashThreadName;
                ExceptionHandler.getInstance().reportException(mActivity, crashType, crashTag, crashDesc, stack, crashThreadName, isNeedLogcat);
            }
            return true;
        } else if (FUNC_GET_DEVICE_DETAIL_INFO.equalsIgnoreCase(func)) {
            // Without a listener nothing is gathered, but the call still returns true.
            if (listener != null) {
                SsjjFNParams resultParam = new SsjjFNParams();
                resultParam.put("openGlVersion", CrashUtil.getGPUVersion(activity));
                resultParam.put("cpuName", CrashUtil.getCpuName(activity));
                resultParam.put("cpuSupApi", Util.getAbiList());
                resultParam.put("cpuCoreNum", CrashUtil.getCpuCoreNum(activity));
                String brand = Build.BRAND;
                resultParam.put("phoneBrand", brand == null ? "" : brand);
                String deviceName = Build.MODEL;
                resultParam.put("deviceName", deviceName == null ? "" : deviceName);
                resultParam.put("screen", CrashUtil.getScreenRealMetrics(activity));
                resultParam.put("country", CrashUtil.getCountryZipCode(activity));
                resultParam.put("gpuName", CrashUtil.getGPURenderer(activity));
                // The connection type is turned into a string, because the values are stored as
                // strings.
                resultParam.put("networkState", CrashUtil.getConnectionType(activity) + "");
                listener.onCallback(0, "getDeviceDetailInfo succ", resultParam);
            }
            return true;
        }
        // 添加SDK调用日志
        else if (FUNC_ADD_CRASH_SDK_LOG.equalsIgnoreCase(func)) {
            if (params != null) {
                String content = params.get("content");
                // Empty or missing content is ignored, so nothing is logged for it.
                if (content != null && content.length() > 0) {
                    CrashInfoManager.getInstance().setSdkInovkeLog(content);
                }
            }
            return true;
        }
        else if (FUNC_SET_CRASH_APP_VERSION.equalsIgnoreCase(func)) {
            if (params != null) {
                String appVersion = params.get("appVersion");
                String coverType = params.get("coverType");
                String storageType = params.get("storageType");
                // A non-empty appVersion is required. coverType and storageType are forwarded as
                // they are and may be null.
                if (appVersion != null && appVersion.length() > 0) {
                    CrashInfoManager.getInstance().setYfCustomAppVersion(appVersion, coverType, storageType);
                }
            }
            return true;
        }
        // Any name not matched above goes to the base adapter.
        return super.invoke(activity, func, params, listener);
    }

    @Override
    public boolean isSurportFunc(String func) {
        // Passes func to isIn with five names: putCrashCustomData, initCrashPlugin, addCrashTrace,
        // reportException and setCrashAppVersion.
        return isIn(func, FUNC_PUT_CRASH_CUSTOM_DATA, FUNC_INIT_CRASH_PLUGIN, FUNC_ADD_CRASH_TRACE, FUNC_REPORT_EXCEPTION, FUNC_SET_CRASH_APP_VERSION);
    }

    @Override
    public void login(Activity activity) {
        // 记录SDK调用日志(login)
        CrashInfoManager.getInstance().setSdkInovkeLog("login");
    }

    /**
     * Counts the did/fnd polling retries. It is static and no shown code resets it.
     */
    private static int mGetDidCounter = 0;
    /**
     * 启动项上传
     */
    private void sendLaunchInfo() {
        // Any Throwable from scheduling or sending is swallowed, so init keeps going.
        try {
            // 检查did或fid是否都存在 从而立即上报
            final Handler handler = new Handler(Looper.getMainLooper());
            // The first check runs right away on init's thread, and each retry comes 500 ms later
            // on the main looper. If did and fnd never both appear, the counter reaches 10 at
            // about 4500 ms, and the run at about 5000 ms sends anyway.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if ((CrashInfoManager.getInstance().hasDid() && CrashInfoManager.getInstance().hasFnd()) || mGetDidCounter >= 10) {
                        FNUploadManager.sendLaunchInfo(new FNCrashListener() {
                            @Override
                            public void onCallback(final int ret, final String msg) {
                                CrashLog.i("上报回调 code: " + ret + "msg: " + msg);
                                if (ret == 0) {
                                    // On success the launch is marked as reported and the stored
                                    // launch count goes back to 0.
                                    CrashInfoManager.IS_LAUNCH_REPORT = true;
                                    // 上报成功后重置启动次数
                                    CrashUtil.saveSPData(mActivity, CRASH_LAUNCH_INFO, LAUNCH_COUNT, 0);
                                }
                            }
                        });
                        // Removes any pending copy of this runnable, so polling stops once the
                        // report is sent.
                        handler.removeCallbacks(this);
                    } else {
                        mGetDidCounter++;
                        handler.postDelayed(this, 500);
                    }
                }
            };
            runnable.run();
        } catch (Throwable e) {
        }
    }

    /**
     * 发送tombstone日志，最多发送5个
     */
    private void sendCrashLog() {
        // 上传最多5个日志文件
        new Thread(new Runnable() {
            // Runs on a new thread, so tombstone uploads do not block init.
            @Override
            public void run() {
                try {
                    File[] logFiles = TombstoneManager.getAllTombstones();
                    // Arrays.asList throws on a null array, and the catch below swallows that, so
                    // nothing is sent.
                    List<File> filesList = Arrays.asList(logFiles);
                    CrashUtil.fileSortByTime(filesList); // 排序
                    if (filesList != null) {
                        // At most the first five files after sorting are sent per launch. Any
                        // others stay for a later launch.
                        if (filesList.size() > 5) {
                            for (int i = 0; i < 5; i++) {
                                FNUploadManager.sendThenDeleteCrashLog(filesList.get(i));
                            }
                        } else {
                            for (File file : filesList) {
                                FNUploadManager.sendThenDeleteCrashLog(file);
                            }
                        }
                    }
                } catch (Throwable e) {
                }
            }
        }).start();
    }

    @Override
    public void setUserListener(SsjjFNUserListener listener) {
        // 记录SDK调用日志(setUserListener)
        CrashInfoManager.getInstance().setSdkInovkeLog("setUserListener");
    }

    @Override
    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        // 测试崩溃
        CrashUtil.testCrashWithTestFile(serverName, mActivity);

        // 记录SDK调用日志(logEnterGame)
        CrashInfoManager.getInstance().setSdkInovkeLog("logEnterGame " + "roleId: " + roleId + " roleName: " + roleName + " roleLevel: " + roleLevel
                + " serverId: " + serverId + " serverName: " + serverName);

        // Unlike the other logging hooks, this one also passes the call to the base adapter.
        super.logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
    }

    @Override
    public void logRoleLevel(String roleLevel, String serverId) {
        // 记录SDK调用日志(logRoleLevel)
        CrashInfoManager.getInstance().setSdkInovkeLog("logRoleLevel " + "roleLevel: " + roleLevel + " serverId: " + serverId);
    }

    @Override
    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        // 记录SDK调用日志(logCreateRole)
        CrashInfoManager.getInstance().setSdkInovkeLog("logCreateRole " + "roleId: " + roleId + " roleName: " + roleName + " serverId: " + serverId + " serverName: " + serverName);
    }

    @Override
    public void logSelectServer(String roleLevel, String userName, String serverId) {
        // 记录SDK调用日志(logSelectServer)
        CrashInfoManager.getInstance().setSdkInovkeLog("logSelectServer " + "roleLevel: " + roleLevel + " userName: " + userName + " serverId: " + serverId);
    }

    @Override
    public void logLoginFinish(String userId) {
        // 记录SDK调用日志(logLoginFinish)
        CrashInfoManager.getInstance().setSdkInovkeLog("logLoginFinish " + "uid: " + userId);
    }

    @Override
    public void pay(Activity activity, SsjjFNProduct product,
                    SsjjFNPayListener listener) {
        // 记录SDK调用日志(pay)
        CrashInfoManager.getInstance().setSdkInovkeLog("pay");
    }

    /**
     * The pay and exit hooks only record their names. Neither listener is called here.
     */
    @Override
    public void exit(SsjjFNExitListener listener) {
        // 记录SDK调用日志(exit)
        CrashInfoManager.getInstance().setSdkInovkeLog("exit");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A launch is counted on the first resume in the process, or when more than 30000 ms
            // have passed since the last pause. For example, pausing and resuming 31 s later
            // counts one, but 20 s later does not. The stored value plus one is written back.
            if (mActivity != null && (mLaunchCount == 0 || (mLastOnPauseTime != 0 && System.currentTimeMillis() - mLastOnPauseTime > 30000))) {
                mLaunchCount = CrashUtil.getSPDataInt(mActivity, CRASH_LAUNCH_INFO, LAUNCH_COUNT) + 1;
                CrashUtil.saveSPData(mActivity, CRASH_LAUNCH_INFO, LAUNCH_COUNT, mLaunchCount);
            }
        } catch (Throwable e) {
        }

        // 记录SDK调用日志(onResume)
        CrashInfoManager.getInstance().setSdkInovkeLog("onResume");
        // 记录生命周期日志
        CrashInfoManager.getInstance().setLifeCycleLog("onResume", mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stored for onResume's 30-second check.
        mLastOnPauseTime = System.currentTimeMillis();

        // 记录SDK调用日志(onPause)
        CrashInfoManager.getInstance().setSdkInovkeLog("onPause");
        // 记录生命周期日志
        CrashInfoManager.getInstance().setLifeCycleLog("onPause", mActivity);
    }

    /**
     * Each remaining lifecycle hook calls super, then records its name in both the SDK invoke log
     * and the lifecycle log, passing mActivity.
     */
    @Override
    public void onStop() {
        super.onStop();
        // 记录SDK调用日志(onStop)
        CrashInfoManager.getInstance().setSdkInovkeLog("onStop");
        // 记录生命周期日志
        CrashInfoManager.getInstance().setLifeCycleLog("onStop", mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 记录SDK调用日志(onDestroy)
        CrashInfoManager.getInstance().setSdkInovkeLog("onDestroy");
        // 记录生命周期日志
        CrashInfoManager.getInstance().setLifeCycleLog("onDestroy", mActivity);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // 记录SDK调用日志(onRestart)
        CrashInfoManager.getInstance().setSdkInovkeLog("onRestart");
        // 记录生命周期日志
        CrashInfoManager.getInstance().setLifeCycleLog("onRestart", mActivity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 记录SDK调用日志(onStart)
        CrashInfoManager.getInstance().setSdkInovkeLog("onStart");
        // 记录生命周期日志
        CrashInfoManager.getInstance().setLifeCycleLog("onStart", mActivity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 记录SDK调用日志(onNewIntent)
        CrashInfoManager.getInstance().setSdkInovkeLog("onNewIntent");
        // 记录生命周期日志
        CrashInfoManager.getInstance().setLifeCycleLog("onNewIntent", mActivity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 记录SDK调用日志(onSaveInstanceState)
        CrashInfoManager.getInstance().setSdkInovkeLog("onSaveInstanceState");
        // 记录生命周期日志
        CrashInfoManager.getInstance().setLifeCycleLog("onSaveInstanceState", mActivity);
    }

    /**
     * onActivityResult follows the same pattern, with the request and result codes going only to
     * super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 记录SDK调用日志(onActivityResult)
        CrashInfoManager.getInstance().setSdkInovkeLog("onActivityResult");
        // 记录生命周期日志
        CrashInfoManager.getInstance().setLifeCycleLog("onActivityResult", mActivity);
    }
}
