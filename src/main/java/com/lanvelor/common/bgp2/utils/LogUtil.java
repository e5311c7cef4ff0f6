/*
 * Gates all logging to logcat on one static flag. init sets the flag from whether a marker file
 * exists on external storage, and the e, i and exception methods write only while it is true, so
 * until init runs, or if the check throws, every call does nothing.
 */
package com.lanvelor.common.bgp2.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class LogUtil {
    private static boolean enabled = false;

    public LogUtil() {
    }

    public static void e(String msg) {
        e("fnbgp", msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            String prefix = "sdk: [" + "fnweb" + "]: ";
            // Prepending an empty string turns a null msg into the text null. The prefix is
            // inserted after each newline so every continued line in logcat carries it.
            msg = ("" + msg).replace("\n", "\n" + prefix);
            Log.e("" + tag, prefix + msg);
        }

    }

    public static void exception(String msg, Throwable t) {
        if (enabled) {
            Log.w("fnbgp", "sdk: [" + "fnweb" + "]: " + msg, t);
        }

    }

    public static void exception(Throwable t) {
        if (enabled) {
            Log.w("fnbgp", "", t);
        }

    }

    public static void i(String msg) {
        i("fnbgp", msg);
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            String prefix = "sdk: [" + "fnbgp" + "]: ";
            msg = ("" + msg).replace("\n", "\n" + prefix);
            Log.i("" + tag, prefix + msg);
        }

    }

    public static void init(Context context) {
        // logging is enabled by the presence of a marker file on external storage
        String path = Environment.getExternalStorageDirectory() + File.separator + "fnbgp.debug";

        try {
            enabled = (new File(path)).exists();
        } catch (Exception e) {
            enabled = false;
        }

    }

}
