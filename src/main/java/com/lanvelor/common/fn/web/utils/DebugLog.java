/*
 * Writes to logcat only after init has found a file named "fnsdk.debug" at the external storage
 * root; until then every log call returns silently.
 */
package com.lanvelor.common.fn.web.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DebugLog {
	private static boolean debugEnabled = false;

	public static void init(Context ctx) {
		String debugFilePath = Environment.getExternalStorageDirectory() + File.separator + "fnsdk.debug";
		try {
			File f = new File(debugFilePath);
			debugEnabled = f.exists();
		} catch (Exception e) {
			debugEnabled = false;
		}
	}

	public static void log(String msg) {
		logTag("fnweb", msg);
	}

	public static void logTag(String tag, String msg) {
		if (!debugEnabled) {
			return;
		}
		// Turns a null message into "null"; the replace repeats the prefix after each newline so
		// every logcat line carries it.
		msg = "" + msg;
		// 对多行日志打印的一些处理
		msg = msg.replace("\n", "\nsdk: [fnweb]: ");

		Log.i("" + tag + "", "sdk: [fnweb]: " + msg);
	}
}
