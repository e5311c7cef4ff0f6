package com.lanvelor.fnsdk.tool.crashcatch2.third;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashInfoManager;

/**
 * Crash capture: installs the Java crash handler and, where its native libraries are present, the
 * native and ANR handlers, all writing their logs into one folder.
 */
public class CrashCatch {
    public static String crashVer = "1.8.12";

    private static boolean initialized = false;
    private static final Logger logger = new Logger();

    /**
     * Logs through android.util.Log.
     */
    public static class Logger {
        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        public void e(String tag, String msg, Throwable t) {
            Log.e(tag, msg, t);
        }

        public void w(String tag, String msg, Throwable t) {
            Log.w(tag, msg, t);
        }
    }

    public static Logger getLogger() {
        return logger;
    }

    public static class InitParameters {
        boolean javaRethrow = true;
        int javaLogCountMax = 10;
        ICrashCallback javaCallback;
        boolean nativeRethrow = true;
        int nativeLogCountMax = 10;
        String[] nativeDumpAllThreadsWhiteList;
        int nativeDumpAllThreadsCountMax = 0;
        ICrashCallback nativeCallback;
        boolean anrRethrow = true;
        int anrLogCountMax = 10;
        ICrashCallback anrCallback;
        ICrashCallback anrFastCallback;
        int placeholderCountMax = 0;
        int placeholderSizeKb = 128;
        int logFileMaintainDelayMs = 5000;
        String logDir;
        boolean crashDialog;
        int logcatMainLines = 200;
        int logcatEventsLines = 50;
        int logcatRadioLines = 0;
        int logcatSystemLines = 50;

        public InitParameters setJavaRethrow(boolean v) {
            javaRethrow = v;
            return this;
        }

        public InitParameters setJavaLogCountMax(int v) {
            javaLogCountMax = v;
            return this;
        }

        public InitParameters setJavaCallback(ICrashCallback v) {
            javaCallback = v;
            return this;
        }

        public InitParameters setNativeRethrow(boolean v) {
            nativeRethrow = v;
            return this;
        }

        public InitParameters setNativeLogCountMax(int v) {
            nativeLogCountMax = v;
            return this;
        }

        public InitParameters setNativeDumpAllThreadsWhiteList(String[] v) {
            nativeDumpAllThreadsWhiteList = v;
            return this;
        }

        public InitParameters setNativeDumpAllThreadsCountMax(int v) {
            nativeDumpAllThreadsCountMax = v;
            return this;
        }

        public InitParameters setNativeCallback(ICrashCallback v) {
            nativeCallback = v;
            return this;
        }

        public InitParameters setAnrRethrow(boolean v) {
            anrRethrow = v;
            return this;
        }

        public InitParameters setAnrLogCountMax(int v) {
            anrLogCountMax = v;
            return this;
        }

        public InitParameters setAnrCallback(ICrashCallback v) {
            anrCallback = v;
            return this;
        }

        public InitParameters setAnrFastCallback(ICrashCallback v) {
            anrFastCallback = v;
            return this;
        }

        public InitParameters setPlaceholderCountMax(int v) {
            placeholderCountMax = v;
            return this;
        }

        public InitParameters setPlaceholderSizeKb(int v) {
            placeholderSizeKb = v;
            return this;
        }

        public InitParameters setLogFileMaintainDelayMs(int v) {
            logFileMaintainDelayMs = v;
            return this;
        }

        public InitParameters setLogDir(String v) {
            logDir = v;
            return this;
        }

        public InitParameters setCrashDialog(boolean v) {
            crashDialog = v;
            return this;
        }
    }

    /**
     * Returns 0 once the Java handler is in place; the native part's own result (-2 without its
     * libraries) is only logged.
     */
    public static synchronized int init(Context context, InitParameters params) {
        if (initialized) {
            return 0;
        }
        initialized = true;
        if (params == null) {
            params = new InitParameters();
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String logDir = params.logDir != null ? params.logDir : app.getFilesDir() + "/crashcatch";
        String appVer = "";
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            appVer = info.versionName;
        } catch (Throwable ignored) {
        }

        CrashInfoManager.getInstance().init(app);
        if (app instanceof Application) {
            ActivityMonitor.getInstance().initialize((Application) app);
        } else if (context instanceof Application) {
            ActivityMonitor.getInstance().initialize((Application) context);
        }

        JavaCrashHandler.getInstance().initialize(app, logDir, params.javaRethrow, params.javaLogCountMax,
                params.logcatMainLines, params.logcatEventsLines, params.logcatRadioLines, params.logcatSystemLines,
                params.crashDialog, params.javaCallback);

        int nativeRet = NativeHandler.getInstance().initialize(app, null, logDir, appVer, "",
                true, true, 0, params.nativeLogCountMax, params.anrLogCountMax, true,
                true, true, true, params.nativeDumpAllThreadsWhiteList != null, params.nativeDumpAllThreadsCountMax,
                null, params.nativeCallback, params.nativeRethrow, false, true,
                0, params.anrLogCountMax, 0, true, params.anrRethrow,
                params.anrCallback, params.anrFastCallback);
        if (nativeRet != 0) {
            Log.w("crashcatch", "native crash capture unavailable: " + nativeRet);
        }
        return 0;
    }

    /**
     * Throws a test exception, on a new thread when asked.
     */
    public static void testJavaCrash(boolean runInNewThread) throws RuntimeException {
        if (runInNewThread) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    throw new RuntimeException("test java exception");
                }
            };
            thread.setName("crashcatch_test_java_thread");
            thread.start();
        } else {
            throw new RuntimeException("test java exception");
        }
    }

    public static void testNativeCrash(boolean runInNewThread) {
        NativeHandler.getInstance().testCrash(runInNewThread);
    }

    public static void testNativeOom() {
        NativeHandler.getInstance().testOomInBackground();
    }

    public static void testStackCorruption() {
        NativeHandler.getInstance().testStackCorruption();
    }

    public static void testInvalidJump() {
        NativeHandler.getInstance().testInvalidJump();
    }

    public static void testStackOverflow() {
        NativeHandler.getInstance().testStackOverflow();
    }

    public static void testReturnAddr() {
        NativeHandler.getInstance().testReturnAddr();
    }

    public static void testThreadCrash() {
        NativeHandler.getInstance().testThreadCrash();
    }
}
