/*
 * Static registry keyed by StorageDirNames keys: it maps them to standard Environment directory
 * names and to MediaStore collections with their column names, and maps file extensions to those
 * keys. init() must run first. It fills the directory and extension maps on every OS version but
 * builds the collection tables only on Android Q or later, so the content Uri and column getters
 * need both. The file classes read these maps to classify paths, build paths under standard
 * directories, and query or insert MediaStore rows.
 */
package com.welvaren.utils.common.file2;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.StringUtils2;
import com.welvaren.utils.common.app.AppInfoUtils;
import com.welvaren.utils.common.storage.dirs.StorageDirNames;

import java.util.HashMap;
import java.util.Map;

public class MediaStoreHelper {
    /**
     * Key is a StorageDirNames key and value the matching Environment directory name; filled by
     * initDirNames() and scanned for reverse lookups.
     */
    private static HashMap<String, String> dirNames = new HashMap<>();
    /**
     * Filled only on Q or later; a key with no entry yields null.
     */
    private static HashMap<String, MediaStoreTable> tables = new HashMap<>();
    /**
     * Keys carry the leading dot, for example ".mp3" maps to the music key; lookups are exact, so
     * the extension's case must match.
     */
    private static HashMap<String, String> typeByExtension = new HashMap<>();
    private static MediaStoreTable imagesTable;
    private static MediaStoreTable pictureTable;
    private static MediaStoreTable audioTable;
    private static MediaStoreTable videoTable;
    private static MediaStoreTable downloadsTable;

    public static void init(Context context) {
        Log.i("SsjjMediaStore", "osVersion = " + Ut.getOsVersion() + ", targerVersion = " + AppInfoUtils.getTargetSdkVersion(context));
        initDirNames();
        initTypeExtensions();
        // MediaStore.Downloads and the relative_path column exist only from Q, which is why the
        // tables are built behind this check.
        if (Ut.getOsVersion() >= Build.VERSION_CODES.Q) {
            Log.i("SsjjMediaStore", "MediaStore init");
            createTables();
            initTables();
        }
    }

    private static void initTypeExtensions() {
        //初始化typeByExtension
        typeByExtension.put(".jpg", StorageDirNames.getPicturesDirName());
        typeByExtension.put(".jpeg", StorageDirNames.getPicturesDirName());
        typeByExtension.put(".png", StorageDirNames.getPicturesDirName());
        typeByExtension.put(".avi", StorageDirNames.getMoviesDirName());
        typeByExtension.put(".mov", StorageDirNames.getMoviesDirName());
        typeByExtension.put(".mp4", StorageDirNames.getMoviesDirName());
        typeByExtension.put(".pdf", StorageDirNames.getDownloadDirName());
        typeByExtension.put(".doc", StorageDirNames.getDownloadDirName());
        typeByExtension.put(".xml", StorageDirNames.getDownloadDirName());
        typeByExtension.put(".wma", StorageDirNames.getMusicDirName());
        typeByExtension.put(".wav", StorageDirNames.getMusicDirName());
        typeByExtension.put(".mp3", StorageDirNames.getMusicDirName());
    }

    /**
     * Returns the key for a listed extension, or null for an empty or unlisted one, in which case
     * BaseFile.getFileType falls back to the download key.
     */
    public static String getTypeByExtension(String extension) {
        if (typeByExtension == null || StringUtils2.isEmpty(extension)) {
            return null;
        }
        return typeByExtension.get(extension);
    }


    private static void createTables() {
        // The DCIM and pictures keys both get a table on the images collection; every table uses
        // the same column names and differs only in its collection Uri.
        imagesTable = new MediaStoreTable(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "content://media/external/images/media", "_id", "_data",
                "_display_name", "relative_path", "mime_type");
        pictureTable = new MediaStoreTable(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "content://media/external/images/media", "_id", "_data",
                "_display_name", "relative_path", "mime_type");
        audioTable = new MediaStoreTable(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                "content://media/external/audio/media", "_id", "_data",
                "_display_name", "relative_path", "mime_type");
        videoTable = new MediaStoreTable(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                "content://media/external/video/media", "_id", "_data",
                "_display_name", "relative_path", "mime_type");
        // The downloads string form ends in "downloads" with no trailing "media" segment, unlike
        // the other collections.
        downloadsTable = new MediaStoreTable(
                MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                "content://media/external/downloads", "_id", "_data",
                "_display_name", "relative_path", "mime_type");
    }


    private static void initDirNames() {
        //key为封装路径类型，value为标准路径参数类型
        dirNames.put(StorageDirNames.getDcimDirName(), Environment.DIRECTORY_DCIM);
        dirNames.put(StorageDirNames.getPicturesDirName(), Environment.DIRECTORY_PICTURES);
        dirNames.put(StorageDirNames.getMusicDirName(), Environment.DIRECTORY_MUSIC);
        dirNames.put(StorageDirNames.getMoviesDirName(), Environment.DIRECTORY_MOVIES);
        dirNames.put(StorageDirNames.getDownloadDirName(), Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * Uses the same keys as initDirNames, so a key that has a directory name also has a table once
     * init ran on Q or later.
     */
    private static void initTables() {
        tables.put(StorageDirNames.getDcimDirName(), imagesTable);
        tables.put(StorageDirNames.getPicturesDirName(), pictureTable);
        tables.put(StorageDirNames.getMusicDirName(), audioTable);
        tables.put(StorageDirNames.getMoviesDirName(), videoTable);
        tables.put(StorageDirNames.getDownloadDirName(), downloadsTable);
    }

    /**
     * Returns the shared map itself, so a caller that modifies it changes the lookups for every
     * file.
     */
    static HashMap<String, String> getDirNames() {
        return dirNames;
    }

    /**
     * Null for a key that init did not register.
     */
    static String getDirName(String key) {
        return dirNames.get(key);
    }

    /**
     * This and the getters below find the table by StorageDirNames key and return one of its
     * fields.
     */
    static Uri getContentUri(String key) {
        MediaStoreTable table = getTable(key);
        return table.getUri();
    }

    private static MediaStoreTable getTable(String key) {
        return tables.get(key);
    }

    static String getContentUriString(String key) {
        MediaStoreTable table = getTable(key);
        return table.getUriString();
    }

    static String getIdColumn(String key) {
        MediaStoreTable table = getTable(key);
        return table.getIdColumn();
    }

    static String getDataColumn(String key) {
        MediaStoreTable table = getTable(key);
        return table.getDataColumn();
    }

    static String getDisplayNameColumn(String key) {
        MediaStoreTable table = getTable(key);
        return table.getDisplayNameColumn();
    }

    static String getRelativePathColumn(String key) {
        MediaStoreTable table = getTable(key);
        return table.getRelativePathColumn();
    }

    static String getMimeTypeColumn(String key) {
        MediaStoreTable table = getTable(key);
        return table.getMimeTypeColumn();
    }


    /**
     * 根据标准路径参数类型获取文件类型封装的路径标识
     */
    public static String getTypeByDirName(String dirName) {
        // Reverse lookup that ignores case: "pictures" or "Pictures" returns the pictures key;
        // empty input or no match logs and returns null.
        if (Ut.isStringEmpty(dirName)) {
            Ut.logCommonI("SsjjMediaStore", "传入文件类型为空");

            return null;
        }

        HashMap<String, String> dirNames = getDirNames();
        for (Map.Entry<String, String> entry : dirNames.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(dirName)) {
                return entry.getKey();
            }
        }
        Ut.logCommonE("SsjjMediaStore", "传入文件类型为" + dirName + ",不正确，请确认是否传错");

        return null;
    }

    /**
     * Holder with no setters for one MediaStore collection: its content Uri, the same Uri as a
     * string that item Uris are built from, and the names of the id, file path, display name,
     * relative path and MIME type columns.
     */
    private static class MediaStoreTable {
        private Uri uri;
        private String uriString;
        private String idColumn;
        private String dataColumn;
        private String displayNameColumn;
        private String relativePathColumn;
        private String mimeTypeColumn;

        MediaStoreTable(Uri uri, String uriString, String idColumn, String dataColumn
                , String displayNameColumn, String relativePathColumn, String mimeTypeColumn) {
            this.uri = uri;
            this.uriString = uriString;
            this.idColumn = idColumn;
            this.dataColumn = dataColumn;
            this.displayNameColumn = displayNameColumn;
            this.relativePathColumn = relativePathColumn;
            this.mimeTypeColumn = mimeTypeColumn;
        }

        Uri getUri() {
            return uri;
        }

        String getUriString() {
            return uriString;
        }

        String getIdColumn() {
            return idColumn;
        }

        String getDataColumn() {
            return dataColumn;
        }

        String getDisplayNameColumn() {
            return displayNameColumn;
        }

        String getRelativePathColumn() {
            return relativePathColumn;
        }

        String getMimeTypeColumn() {
            return mimeTypeColumn;
        }
    }

}
