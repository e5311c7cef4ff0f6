/*
 * Shared base for a file handle. It first rewrites a known internal or external storage prefix in
 * the caller's path to the one this device reports. It then records whether the result lies in app
 * storage and hands control to the subclass's prepare(), which fills absolutePath and any other
 * location fields. Subclasses supply create() and getUri(), while isFileReady() and
 * getAbsolutePath2() read the absolutePath that prepare() set. The two type helpers turn an
 * extension or a leading directory into a StorageDirNames key through MediaStoreHelper's tables,
 * falling back to the download key.
 */
package com.welvaren.utils.common.file2;

import android.content.Context;
import android.net.Uri;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.StringUtils2;
import com.welvaren.utils.common.errorcode.ErrorCodeException;
import com.welvaren.utils.common.file.FileUtils2;
import com.welvaren.utils.common.file.FilePathUtils;
import com.welvaren.utils.common.storage.dirs.StorageDirNames;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFile {
    protected Context context;
    /**
     * Set from the normalized path via FilePathUtils; ScopedStorageFile uses it to write such
     * files directly to disk instead of going through MediaStore.
     */
    boolean isRawPath;
    String fileType;
    String absolutePath;
    String path;

    BaseFile(Context context, String path, String fileType) throws ErrorCodeException {
        this.context = context;
        // Normalization runs before isRawPath is computed, so a path written with another device's
        // prefix is still recognized as app storage.
        this.path = normalizePath(context, path);
        this.fileType = fileType;
        isRawPath = FilePathUtils.isAppStoragePath(context, this.path);

        // prepare() runs inside this constructor, before any subclass field initializers execute,
        // so a subclass field given an initializer would overwrite what prepare() assigned to it.
        prepare();
    }

    abstract protected void prepare() throws ErrorCodeException;

    boolean isFileReady() {
        return FileUtils2.isFileExists(absolutePath);
    }

    abstract protected boolean create();

    protected String getAbsolutePath2() {
        Ut.logCommonI("WelvarenFile", "绝对路径为：" + absolutePath);
        return absolutePath;
    }

    abstract protected Uri getUri();

    /**
     * 根据传入路径获取文件类型封装的路径标识
     */
    protected String getFileType(String filePath) {
        // Example: "clip.mp4" gives the movies key when the extension FileUtils2 returns is in
        // MediaStoreHelper's table; a name with no dot, an empty extension or an unlisted one
        // gives the download key.
        String defaultType = StorageDirNames.getDownloadDirName();
        if (StringUtils2.isEmpty(filePath) || !filePath.contains(".")) {
            return defaultType;
        }
        String extension = FileUtils2.getFileExtension(filePath);
        if (!StringUtils2.isEmpty(extension)) {
            String type = MediaStoreHelper.getTypeByExtension(extension);
            if (type == null) {
                return defaultType;
            } else {
                return type;
            }
        } else {
            return defaultType;
        }
    }

    /**
     * 根据路径获取文件类型封装的路径标识
     */
    protected String getTypeFromPath(String path) {
        String parent = FilePathUtils.getParentDirectory(context, path);
        if (StringUtils2.isEmpty(parent)){
            return StorageDirNames.getDownloadDirName();
        }
        // Only the first segment is compared, so a parent such as "Pictures/shots" is cut to
        // "Pictures", matches Environment.DIRECTORY_PICTURES and returns the pictures key.
        if (parent.contains("/")) {
            parent = parent.substring(0, parent.indexOf("/"));
        }

        HashMap<String, String> dirNames = MediaStoreHelper.getDirNames();
        for (Map.Entry<String, String> entry : dirNames.entrySet()) {
            if (entry.getValue().equals(parent)) {
                return entry.getKey();
            }
        }

        return StorageDirNames.getDownloadDirName();
    }

    /**
     * 将路径中的内部或外部存储前缀替换为当前设备实际使用的前缀
     */
    private String normalizePath(Context context, String srcPath) {
        // Example: with getFilesDir under /data/user/0, "/data/data/pkg/a.txt" becomes
        // "/data/user/0/pkg/a.txt"; a successful app-storage rewrite returns before the sdcard
        // prefixes are tried.
        String[] appStorages = {"/data/data", "/data/user/0"};
        String[] sdcardStorages = {"/sdcard", "/storage/emulated/0",
                "/storage/emulated/legacy", "/mnt/sdcard", "/storage/sdcard0"};

        String dstPath = srcPath;

        try {
            String oldPrefix = findPrefix(dstPath, appStorages);
            if (!Ut.isStringEmpty(oldPrefix)) {
                String newPrefix = findPrefix(context.getFilesDir().getAbsolutePath(), appStorages);
                if (!Ut.isStringEmpty(newPrefix)) {
                    dstPath = dstPath.replaceFirst(oldPrefix, newPrefix);
                    return dstPath;
                }
            }

            oldPrefix = findPrefix(dstPath, sdcardStorages);
            if (!Ut.isStringEmpty(oldPrefix)) {
                // getExternalFilesDir can return null when external storage is unavailable; the
                // resulting exception lands in the catch below and the original path is kept.
                String newPrefix = findPrefix(context.getExternalFilesDir("").getAbsolutePath(), sdcardStorages);
                if (!Ut.isStringEmpty(newPrefix)) {
                    dstPath = dstPath.replaceFirst(oldPrefix, newPrefix);
                    return dstPath;
                }
            }

        } catch (Throwable throwable) {
            //转换失败时沿用原路径
        }

        return dstPath;
    }

    /**
     * Returns the first listed prefix the path starts with, or an empty string when none matches.
     */
    private String findPrefix(String absolutePath, String[] prefixes) {
        for (String prefix : prefixes) {
            if (absolutePath.startsWith(prefix)) {
                return prefix;
            }
        }

        return "";
    }
}
