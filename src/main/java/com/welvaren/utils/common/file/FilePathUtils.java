/*
 * Derives and classifies Android storage paths: the shared external storage root, the app's
 * internal and external directories, and the relative part of a path below them. The prefix checks
 * isInternalPath and isExternalPath feed isAppStoragePath, isAbsolutePath and getParentDirectory.
 * toLocalPath rewrites a path by swapping a known private-data or shared-storage prefix for the
 * one this device uses. No state is kept, so every answer is recomputed from the Context and
 * Environment on each call.
 */
package com.welvaren.utils.common.file;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.StringUtils2;

import java.io.File;

public class FilePathUtils {

    /**
     * Known roots of per-app private data; findMatchingPrefix checks them in this order and the
     * first one that starts the path wins.
     */
    private static final String[] appDataPrefixes = {"/data/data", "/data/user/0"};
    /**
     * Known aliases of the shared storage root; toLocalPath maps a path written with any of them
     * onto the alias that the device's own root starts with.
     */
    private static final String[] externalStoragePrefixes = {"/sdcard", "/storage/emulated/0", "/storage/emulated/legacy", "/mnt/sdcard", "/storage/sdcard0"};

    /**
     * 获取外部存储的路径，优先使用 Environment.getExternalStorageDirectory().getAbsolutePath()，不存在，优先从 context.getExternalFilesDir(null) 获取
     *
     * @param context
     * @return
     */
    public static String getExternalStoragePath(Context context) {
        // When the Environment root passes the emptiness check it is returned at once; the app
        // directories below are consulted only otherwise.
        String result = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!StringUtils2.isEmpty(result)) {
            return result;
        }

        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir != null) {
            String value = externalFilesDir.getAbsolutePath();
            if (!TextUtils.isEmpty(value) && value.contains("Android/data")) {
                int index = value.indexOf("Android/data");
                // Cuts just before the separator that precedes Android/data, e.g.
                // /storage/emulated/0/Android/data/pkg/files gives /storage/emulated/0.
                return value.substring(0, index - 1);
            }
        }

        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            String value = externalCacheDir.getAbsolutePath();
            if (!TextUtils.isEmpty(value) && value.contains("Android/data")) {
                int index = value.indexOf("Android/data");
                return value.substring(0, index - 1);
            }
        }
        // If neither app directory exists or contains Android/data, the Environment value from the
        // first step is returned as it is.
        return result;
    }

    public static String getDownloadsPath(Context context) {
        return getExternalStoragePath(context) + File.separator + Environment.DIRECTORY_DOWNLOADS;
    }

    public static String getExternalStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 获取APP专属存储根路径, /storage/emulated/0/Android/data/包名/files
     *
     * @param context
     * @return
     */
    public static String getExternalFilesDirPath(Context context) {
        // Returns an empty string for a null context but null when the system reports no external
        // files directory, so callers must handle both results.
        String welvarenExternalDir = "";
        if (context != null) {
            File welvarenPath = context.getExternalFilesDir("");
            if (welvarenPath != null) {
                welvarenExternalDir = welvarenPath.getAbsolutePath();
            } else {
                welvarenExternalDir = null;
            }
        }
        return welvarenExternalDir;
    }

    /**
     * 获取 App 专属存储 的子目录，如 path 为： Pictures 时，该方法则返回 /storage/emulated/0/Android/data/包名/files/Pictures
     *
     * @param context
     * @param path 子目录路径
     * @return
     */
    public static String getExternalFilesSubPath(Context context, String path) {
        // Same contract as getExternalFilesDirPath: an empty string when context or path is null,
        // and null when no directory comes back.
        String welvarenExternalDir = "";
        if (context != null && path != null) {
            File welvarenPath = context.getExternalFilesDir(path);
            if (welvarenPath != null) {
                welvarenExternalDir = welvarenPath.getAbsolutePath();
            } else {
                welvarenExternalDir = null;
            }
        }

        return welvarenExternalDir;
    }

    /**
     * 返回APP内存存储路径, /data/user/0/包名/files
     *
     * @param context
     * @return
     */
    public static String getInternalFilesPath(Context context) {
        String welvarenExternalDir = "";
        if (context != null) {
            File welvarenPath = context.getFilesDir();
            if (welvarenPath != null) {
                welvarenExternalDir = welvarenPath.getAbsolutePath();
            } else {
                welvarenExternalDir = null;
            }
        }
        return welvarenExternalDir;
    }

    /**
     * 判断路径是否是 APP 存储路径， 如果是 true， 不是 false
     *
     * @param context
     * @param path
     * @return
     */
    public static boolean isAppStoragePath(Context context, String path) {
        // True when the path starts with the app's internal files or cache directory, or with its
        // external files or cache directory.
        if (isInternalPath(context, path) || isExternalPath(context, path)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是绝对路径
     *
     * @param context
     * @param path
     * @return
     */
    public static boolean isAbsolutePath(Context context, String path) {
        if (context == null || StringUtils2.isEmpty(path)) {
            return false;
        }

        String logInfo;
        // Internal app directories are tested first; any other path counts as absolute only if it
        // starts with the resolved shared root, so /system/x is reported as relative.
        if (isInternalPath(context, path)) {
            logInfo = path + "，该路径为内部存储绝对路径";
            Ut.logCommonI(FilePathUtils.class.getSimpleName(), logInfo);
            return true;
        } else if (path.startsWith(getExternalStoragePath(context))) {
            logInfo = path + "，该路径为外部存储绝对路径";
            Ut.logCommonI(FilePathUtils.class.getSimpleName(), logInfo);
            return true;
        } else {
            logInfo = path + "，该路径为相对路径";
            Ut.logCommonI(FilePathUtils.class.getSimpleName(), logInfo);
            return false;
        }
    }

    public static boolean isInternalPath(Context context, String path) {
        try {
            // Plain string prefix test, e.g. /data/user/0/pkg/files/a.txt matches when getFilesDir
            // is /data/user/0/pkg/files; a null path or context ends in false.
            return path.startsWith(context.getFilesDir().getAbsolutePath()) || path.startsWith(context.getCacheDir().getAbsolutePath());
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isExternalPath(Context context, String path) {
        try {
            // getExternalFilesDir or getExternalCacheDir may return null; the resulting exception
            // is caught, and the path then counts as not external.
            return path.startsWith(context.getExternalFilesDir("").getAbsolutePath()) || path.startsWith(context.getExternalCacheDir().getAbsolutePath());
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获取给定 path 路径 在 内部存储 或 外部存储 的父目录
     *
     * @param context
     * @param path
     * @return
     */
    public static String getParentDirectory(Context context, String path) {
        try {
            if (isAbsolutePath(context, path)) {
                // Strips the matching root (internal files or cache directory, otherwise the
                // external root) and the separator after it, because isAbsolutePath accepts both
                // kinds. For example,
                // "/storage/emulated/0/a/b.txt" gives "a/b.txt", and the result is then "a".
                String root = getExternalStoragePath(context);
                if (isInternalPath(context, path)) {
                    String filesRoot = context.getFilesDir().getAbsolutePath();
                    root = path.startsWith(filesRoot) ? filesRoot : context.getCacheDir().getAbsolutePath();
                }
                String temp = path.substring(root.length() + 1);
                String fileName = FileUtils2.getFileNameOnly(path);
                // When the relative part is just the file name, the file sits directly under the
                // root and an empty string is returned.
                if (!Ut.isStringEmpty(temp) && !temp.equals(fileName)) {
                    // Uses the first occurrence of the file name and drops the separator before
                    // it.
                    int end = temp.indexOf(fileName);
                    return temp.substring(0, end - 1);
                }
                return "";
            }
            // Paths outside the recognised roots lose their last segment, e.g. x/y/z.txt gives
            // x/y; with no separator, substring gets -1, throws, and null is returned.
            return path.substring(0, path.lastIndexOf(File.separator));
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns an empty string rather than the input when there is no separator, unlike
     * FileUtils2.getFileNameOnly.
     */
    public static String getFileName(String path) {
        if (path.contains(File.separator)) {
            return path.substring(path.lastIndexOf(File.separator) + 1);
        }
        return "";
    }

    /**
     * 将 path 转换为当前应用的存储路径
     *
     * @param context
     * @param path
     * @return
     */
    public static String toLocalPath(Context context, String path) {
        try {
            // A private-data prefix is replaced by the one the app's own files directory uses,
            // e.g. /data/data/pkg/x becomes /data/user/0/pkg/x; replaceFirst reads the prefix as a
            // regex, which works because the prefixes hold only letters, digits and slashes.
            String filePath = findMatchingPrefix(path, appDataPrefixes);
            if (!Ut.isStringEmpty(filePath)) {
                String filesPath = context.getFilesDir().getAbsolutePath();
                String prefix = findMatchingPrefix(filesPath, appDataPrefixes);

                if (!Ut.isStringEmpty(prefix)) {
                    return path.replaceFirst(filePath, prefix);
                }
            }

            // Reached when no private prefix matched or the files directory starts with none of
            // them; the shared-storage aliases are then mapped against the resolved storage root.
            filePath = findMatchingPrefix(path, externalStoragePrefixes);
            if (!Ut.isStringEmpty(filePath)) {
                String filesPath = getExternalStoragePath(context);
                String prefix = findMatchingPrefix(filesPath, externalStoragePrefixes);

                if (!Ut.isStringEmpty(prefix)) {
                    return path.replaceFirst(filePath, prefix);
                }
            }
        } catch (Throwable tr) {
        }
        // Paths that match no known prefix, and any failure, come back unchanged.
        return path;
    }

    /**
     * Returns the first listed prefix that starts the path, or an empty string when none does.
     */
    private static String findMatchingPrefix(String path, String[] prefixes) {
        for (String prefix : prefixes) {
            if (path.startsWith(prefix)) {
                return prefix;
            }
        }
        return "";
    }
}
