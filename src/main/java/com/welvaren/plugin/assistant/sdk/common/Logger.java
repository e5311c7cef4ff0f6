package com.welvaren.plugin.assistant.sdk.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 小助手日志：调试模式下才输出到logcat和弹出调试Toast
 */
public class Logger {

    private static final String TAG = "assistant";
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, "" + msg);
        }
    }

    public static void debugWithTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, "" + msg);
        }
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.v(tag, "" + msg);
        }
    }

    public static void logTagged(String tag, String msg) {
        log(tag.length() == 0 ? TAG : tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, "" + msg);
    }

    /** 调试Toast，非调试模式不显示 */
    public static void toast(Context context, String msg) {
        if (debug && context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String msg) {
        toast(context, msg);
    }

    public static void logAndToast(Context context, String msg) {
        log(msg);
        toast(context, msg);
    }
}
