package com.lanvelor.fnsdk.tool.crashcatch2.third;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.lanvelor.fnsdk.tool.crashcatch2.CrashActivity;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashInfoManager;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashLog;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashUtil;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.StringUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Catches uncaught Java exceptions: writes the crash log (cr_*.bin, the same JSON report as native
 * crashes) into the log folder, tells the callback, shows the crash screen when asked, then hands
 * the exception on to the handler that was installed before (when rethrow is on).
 */
public class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final JavaCrashHandler instance = new JavaCrashHandler();

    private Context context;
    private String logDir;
    private boolean rethrow;
    private int logCountMax;
    private int logcatMainLines;
    private int logcatEventsLines;
    private int logcatRadioLines;
    private int logcatSystemLines;
    private boolean crashDialog;
    private ICrashCallback callback;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static JavaCrashHandler getInstance() {
        return instance;
    }

    void initialize(Context context, String logDir, boolean rethrow, int logCountMax,
                    int logcatMainLines, int logcatEventsLines, int logcatRadioLines, int logcatSystemLines,
                    boolean crashDialog, ICrashCallback callback) {
        this.context = context;
        this.logDir = logDir;
        this.rethrow = rethrow;
        this.logCountMax = logCountMax;
        this.logcatMainLines = logcatMainLines;
        this.logcatEventsLines = logcatEventsLines;
        this.logcatRadioLines = logcatRadioLines;
        this.logcatSystemLines = logcatSystemLines;
        this.crashDialog = crashDialog;
        this.callback = callback;
        new File(logDir).mkdirs();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public String getExpFolderPath() {
        return logDir;
    }

    public int getLogcatMainLines() {
        return logcatMainLines;
    }

    public int getLogcatEventsLines() {
        return logcatEventsLines;
    }

    public int getLogcatRadioLines() {
        return logcatRadioLines;
    }

    public int getLogcatSystemLines() {
        return logcatSystemLines;
    }

    /**
     * Every live thread but the given one, each with its stack.
     */
    public String getOtherThreadsInfo(Thread crashedThread) {
        StringBuilder sb = new StringBuilder();
        int dumped = 0;
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            if (t == crashedThread) {
                continue;
            }
            sb.append("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
            sb.append("pid: ").append(Process.myPid()).append(", tid: ").append(t.getId())
                    .append(", name: ").append(t.getName()).append("\n\njava stacktrace:\n");
            for (StackTraceElement el : e.getValue()) {
                sb.append("    at ").append(el.toString()).append('\n');
            }
            sb.append('\n');
            dumped++;
        }
        sb.append("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
        sb.append("dumped JVM threads:").append(dumped).append('\n');
        return sb.toString();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            handle(thread, throwable);
        } catch (Throwable e) {
            CrashCatch.getLogger().e("crashcatch", "JavaCrashHandler handle failed", e);
        }
        if (rethrow && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else if (thread == Looper.getMainLooper().getThread()) {
            Process.killProcess(Process.myPid());
        }
    }

    private void handle(Thread thread, Throwable throwable) {
        CrashLog.i("java崩溃捕获");
        NativeHandler.getInstance().notifyJavaCrashed();
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        String stack = sw.toString();

        String sign = "" + throwable.getMessage();
        StackTraceElement[] elements = throwable.getStackTrace();
        if (elements != null && elements.length > 0) {
            sign += "\n" + elements[0].toString();
        }

        Map info = new HashMap();
        CrashInfoManager.getInstance().setBaseInfo(info, throwable.getClass().getName(), sign, "java");
        CrashInfoManager.getInstance().setDevInfo(info);
        CrashInfoManager.getInstance().setLaunch(info, ActivityMonitor.getInstance().isApplicationForeground());
        CrashInfoManager.getInstance().setCrash(info, stack, getOtherThreadsInfo(thread),
                thread.getName() + "(" + thread.getId() + ")", "", Thread.activeCount());
        CrashInfoManager.getInstance().setLogcat(info, logcatMainLines, logcatEventsLines, logcatRadioLines, logcatSystemLines);
        CrashInfoManager.getInstance().setSdklog(info);
        CrashInfoManager.getInstance().setLifeCycle(info);
        CrashInfoManager.getInstance().setGamelog(info);

        String logPath = String.format(Locale.US, "%s/%s_%s%s", logDir, "cr",
                System.currentTimeMillis() + StringUtils.generateWord(), ".bin");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(logPath);
            fos.write(new JSONObject(info).toString().getBytes("UTF-8"));
        } catch (Exception e) {
            CrashCatch.getLogger().e("crashcatch", "JavaCrashHandler write log file failed", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
        TombstoneManager.keepNewest(logCountMax);

        if (callback != null) {
            try {
                callback.onCrash(logPath, thread == Looper.getMainLooper().getThread());
            } catch (Exception e) {
                CrashCatch.getLogger().w("crashcatch", "JavaCrashHandler callback.onCrash failed", e);
            }
        }

        if (crashDialog && context != null) {
            Intent intent = new Intent(context, CrashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("rid", CrashUtil.getChannelEnvField("rid"));
            intent.putExtra("gid", CrashUtil.getChannelEnvField("fngid"));
            intent.putExtra("pid", CrashUtil.getChannelEnvField("fnpid"));
            context.startActivity(intent);
        }
    }
}
