/*
 * Installs the crash capture library when the application attaches its base context, and sends
 * Java, native and ANR crashes to one shared callback. That callback uploads the crash log, waits
 * up to 5 seconds for the upload listener, then sends a one-line summary event. The listener and
 * the waiting callback share state: the instance flag reportFinished and the static strings
 * reportResult and errMsg. After setting up capture, it empties the game trace file, calls
 * CrashUtil.trustCers and hands this application to the log manager.
 */
package com.lanvelor.fnsdk.tool.crashcatch2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvelor.fnsdk.platform.FNApplication;
import com.lanvelor.fnsdk.tool.crashcatch2.core.FNCrashListener;
import com.lanvelor.fnsdk.tool.crashcatch2.core.FNUploadManager;
import com.lanvelor.fnsdk.tool.crashcatch2.core.InvokeYDLogManager;
import com.lanvelor.fnsdk.tool.crashcatch2.third.CrashCatch;
import com.lanvelor.fnsdk.tool.crashcatch2.third.ICrashCallback;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashInfoManager;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashLog;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashUtil;

import java.io.File;

public class FNCrashCatchApplication extends FNApplication {
    public FNCrashCatchApplication() {
    }

    public boolean isMainProcess;
    /**
     * Starts false and is set true by the upload listener once any result arrives. The crash
     * callback polls it to end its wait early.
     */
    public boolean reportFinished = false;
    /**
     * Keeps its initial value when no upload result comes back before the wait ends, so the
     * summary then reports a failure.
     */
    public static String reportResult = "report_fail";
    /**
     * Stays "timeout" unless the listener answers in time. A non-empty value makes the summary
     * include the err_msg field.
     */
    public static String errMsg = "timeout";

    public static boolean inMainProcess(FNCrashCatchApplication application) {
        return application.isMainProcess;
    }

    public static String getErrMsg() {
        return errMsg;
    }

    /**
     * Assignment is an expression in Java, so each setter returns the value it just stored.
     */
    public static String setErrMsg(String msg) {
        return errMsg = msg;
    }

    public static String getReportResult() {
        return reportResult;
    }

    public static String setReportResult(String result) {
        return reportResult = result;
    }

    public static boolean isReportFinished(FNCrashCatchApplication application) {
        return application.reportFinished;
    }

    public static boolean setReportFinished(FNCrashCatchApplication application, boolean finished) {
        return application.reportFinished = finished;
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);

        // Holds the failing return code at index 0 and its message at index 1. An array is used so
        // the anonymous listener can write into it from an effectively final local. On success
        // both stay null, and the isEmpty checks then skip them.
        final String[] reportError = new String[2];

        ICrashCallback crashCallback = new ICrashCallback() {

            // 崩溃回调
            @Override
            public void onCrash(final String logPath, boolean nowCrash) {
                CrashLog.i("shouldShowDialog: " + FNToolConfig.shouldShowDialog
                        + " isMainProcess: " + inMainProcess(FNCrashCatchApplication.this));
                // With encrypt on (the default in FNToolConfig), the callback returns here, so
                // neither the upload nor the summary event happens.
                if (FNToolConfig.encrypt) {
                    CrashLog.i("report crashLog at next launch");
                    return;
                }
                final long reportStartTime = System.currentTimeMillis();
                // Uploads the log at logPath together with the current base info. The listener
                // below may run on another thread while this one waits.
                FNUploadManager.uploadLogFile(CrashUtil.getCurBaseInfo(), logPath, false, new FNCrashListener() {
                    @Override
                    public void onCallback(int ret, String msg) {
                        CrashLog.i("上报回调 code: " + ret + "msg: " + msg);
                        // A return code of 0 is success: the local log is deleted and errMsg is
                        // cleared, so the summary omits every error field.
                        if (ret == 0) {
                            File logFile = new File(logPath);
                            if (logFile.exists()) {
                                boolean result = logFile.delete();
                                CrashLog.i(logFile.getName() + " is delete? " + result);
                            }
                            setErrMsg("");
                            setReportResult("report_succ");
                        } else {
                            setErrMsg("fail");
                            setReportResult("report_fail");
                            // 记录上报错误信息
                            reportError[0] = "" + ret;
                            reportError[1] = msg;
                        }
                        setReportFinished(FNCrashCatchApplication.this, true);
                    }
                });
                // 忙等待上报结束，最多5秒
                while (!isReportFinished(FNCrashCatchApplication.this) && (System.currentTimeMillis() - reportStartTime) < 5000L) {
                }
                // By this point the wait above has ended, either because reportFinished was set or
                // because 5000 ms passed. A failed upload gives, for example,
                // "rid:R|err_msg:fail|ret_code:-2|ret_msg:M|report_start:T|use_time:812|stacktrace:...".
                // A success gives only rid, report_start and use_time.
                StringBuffer sb = new StringBuffer("");
                sb.append("rid:");
                sb.append(CrashUtil.getChannelEnvField("rid"));
                if (!TextUtils.isEmpty(getErrMsg())) {
                    sb.append("|err_msg:");
                    sb.append(getErrMsg());
                    if (!TextUtils.isEmpty(reportError[0])) {
                        sb.append("|ret_code:");
                        sb.append(reportError[0]);
                    }
                    if (!TextUtils.isEmpty(reportError[1])) {
                        sb.append("|ret_msg:");
                        sb.append(reportError[1]);
                    }
                }
                sb.append("|report_start:");
                sb.append(reportStartTime);
                sb.append("|use_time:");
                sb.append(System.currentTimeMillis() - reportStartTime);
                // The stack trace from CrashInfoManager is added only when the result is still
                // "report_fail", which covers both failure and timeout.
                if (getReportResult() == "report_fail") {
                    sb.append("|stacktrace:");
                    sb.append( CrashInfoManager.getInstance().getStackTrace());
                }
                // Sends the summary under the "fncrash" tag, with the report result as the second
                // argument.
                FNUploadManager.sendYDLog("fncrash", getReportResult(), sb.toString());
            }
        };

        // The fast ANR callback only writes a log line; ANR reporting runs through crashCallback.
        ICrashCallback anrFastCallback = new ICrashCallback() {

            @Override
            public void onCrash(String logPath, boolean nowCrash) throws Exception {
                CrashLog.i("anrFastCallback is called");
            }
        };

        String logDir;
        // In test mode logs go to app-specific external storage, so they are easier to reach.
        // Otherwise they go to internal storage. Both paths end in a "crashcatch" folder.
        if (FNToolConfig.isTest) {
            logDir = getExternalFilesDir(null) + File.separator + "crashcatch";
        } else {
            logDir = getFilesDir() + File.separator + "crashcatch";
        }
        // Java, native and ANR crashes share crashCallback, each kind keeps at most 10 log files,
        // and rethrow is enabled for all three. Native thread dumps cover up to 10 threads whose
        // names match the listed patterns.
        CrashCatch.init(this,
                new CrashCatch.InitParameters()
                        .setJavaRethrow(true)
                        .setJavaLogCountMax(10)
                        .setJavaCallback(crashCallback)
                        .setNativeRethrow(true)
                        .setNativeLogCountMax(10)
                        .setNativeDumpAllThreadsWhiteList(new String[]{
                                "^crashcatch\\.sample$",
                                "^Signal Catcher$",
                                "^Jit thread pool$",
                                ".*(R|r)ender.*",
                                ".*Chrome.*"})
                        .setNativeDumpAllThreadsCountMax(10)
                        .setNativeCallback(crashCallback)
                        .setAnrRethrow(true)
                        .setAnrLogCountMax(10)
                        .setAnrCallback(crashCallback)
                        .setAnrFastCallback(anrFastCallback)
                        .setPlaceholderCountMax(3)
                        .setPlaceholderSizeKb(512)
                        .setLogFileMaintainDelayMs(1000)
                        .setLogDir(logDir)
                        .setCrashDialog(FNToolConfig.shouldShowDialog));

        // 初始化游戏日志文件
        String gameLogPath = getFilesDir().getAbsolutePath() + "/crashGameLog";
        // Writes empty content with append set to false, so each process start begins with an
        // empty "trace" file. FNToolAdapter's addCrashTrace later appends to this same path.
        CrashUtil.saveContentToFile(gameLogPath, "trace", "", false);

        // 信任证书
        CrashUtil.trustCers();

        // 初始化YD日志上报
        InvokeYDLogManager.getInstance().setFNInfo(this);
        // setFNInfo receives this application before init is called. FNToolAdapter.init calls
        // setFNInfo again, with the activity's application context and true.
        InvokeYDLogManager.getInstance().init(this);

        Log.i("fnsdk", "CrashCatch SDK init: end");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
