package com.lanvelor.fnsdk.tool.voice.utils;

import android.content.Context;
import android.os.Environment;

/**
 * Brings the different spellings of the shared-storage root ("/sdcard", "/mnt/sdcard", ...) to
 * the one the system reports, so that path checks compare like with like.
 */
public class FilePathUtil {
    private static final String[] ROOT_ALIASES = {"/mnt/sdcard", "/sdcard", "/storage/sdcard0", "/storage/self/primary"};

    public static String convertUnifiedRootPath(Context context, String path) {
        if (path == null) {
            return null;
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (String alias : ROOT_ALIASES) {
            if (!alias.equals(root) && (path.equals(alias) || path.startsWith(alias + "/"))) {
                return root + path.substring(alias.length());
            }
        }
        return path;
    }
}
