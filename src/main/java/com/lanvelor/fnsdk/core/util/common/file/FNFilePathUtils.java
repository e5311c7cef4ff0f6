package com.lanvelor.fnsdk.core.util.common.file;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Where the app may keep its files: its own private and app-specific storage always; shared
 * storage only while scoped storage is off.
 */
public class FNFilePathUtils {

    /** True when the path lies in the app's own storage (internal, or its external app or cache dir). */
    public static boolean isPrivatePath(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        String p = new File(path).getAbsolutePath();
        File data = context.getFilesDir() == null ? null : context.getFilesDir().getParentFile();
        File ext = context.getExternalFilesDir(null);
        File extApp = ext == null ? null : ext.getParentFile();
        return under(p, data) || under(p, extApp) || under(p, context.getCacheDir())
                || under(p, context.getExternalCacheDir());
    }

    private static boolean under(String path, File dir) {
        return dir != null && (path.equals(dir.getAbsolutePath()) || path.startsWith(dir.getAbsolutePath() + File.separator));
    }

    /**
     * The path itself when the app may write there; a path in shared storage under scoped storage
     * moves to the same place below the app's external files dir.
     */
    public static String transformPathToLegal(Context context, String path) {
        if (TextUtils.isEmpty(path) || isPrivatePath(context, path) || !FNFileUtils.isOpenScopeStorage(context)) {
            return path;
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File ext = context.getExternalFilesDir(null);
        if (ext != null && path.startsWith(root)) {
            return new File(ext, path.substring(root.length())).getAbsolutePath();
        }
        return path;
    }
}
