package com.lanvelor.fnsdk.core.download;

import android.content.Context;
import android.os.Environment;

import com.lanvelor.fnsdk.core.SsjjFNUtility;

public class FNDownloadUtils {
    /** True when the shared storage is mounted, or the app has its own external dir. */
    public static boolean checkSD(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || (context != null && context.getExternalFilesDir(null) != null);
    }

    public static String md5Encryption(String s) {
        return SsjjFNUtility.md5(s);
    }
}
