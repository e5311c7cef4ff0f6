/*
 * Turns HTTP logging on or off from whether a marker file exists under the external storage root;
 * logInfo and logError write under the ssjj_http tag only while it is on.
 */
package com.welvaren.utils.http.utils;

import android.content.Context;
import android.util.Log;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.file.FileUtils2;

import java.io.File;

/**
 * 日志工具，用于根据文件控制日志的开启
 */

public class HttpLog {
    /**
     * Stays false until init runs with a non-null context; a null context leaves the previous
     * value in place.
     */
    private static boolean enabled = false;

    /**
     * 根据文件是否存在控制日志开启，存在则认为日志开启
     */
    public static boolean init(Context context) {
        if (context != null) {
            // 日志文件
            String logFilePath = Ut.getExStorageRootPath(context) + File.separator + Ut.decodeBase64ToString("c3Nqal9kZWJ1Zy5qcGc=");
            enabled = FileUtils2.isFileExists(logFilePath);
        }
        // Always returns true, whether or not logging was turned on.
        return true;
    }


    /**
     * 记录普通日志
     */
    public static void logInfo(String msg) {
        if (enabled) {
            Log.i("ssjj_http", msg);
        }
    }

    /**
     * 记录错误日志
     */
    public static void logError(String msg) {
        if (enabled) {
            Log.e("ssjj_http", msg);
        }
    }
}
