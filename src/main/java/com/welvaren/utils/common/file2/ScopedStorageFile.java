/*
 * BaseFile implementation for devices using scoped storage. Paths in app storage are handled as
 * plain files, while other paths are mapped into one of the standard shared directories and
 * created or looked up through MediaStore. prepare() fills fileName, relativePath, absolutePath
 * and, when missing, fileType; create() and getUri() then choose the disk or MediaStore route by
 * isRawPath. A path counts as a standard location when its first segment below external storage
 * equals one of MediaStoreHelper's Environment directory names, and other absolute paths are
 * rewritten into the type's standard directory.
 */
package com.welvaren.utils.common.file2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.check.ParamChecker;
import com.welvaren.utils.common.errorcode.ErrorCodeException;
import com.welvaren.utils.common.file.FilePathUtils;
import com.welvaren.utils.common.storage.dirs.StorageDirNames;
import com.welvaren.utils.common.StringUtils2;

import java.io.File;
import java.util.Map;

public class ScopedStorageFile extends BaseFile {
    /**
     * Path below external storage written to the MediaStore relative_path column; stays null for
     * app-storage paths, which never reach MediaStore.
     */
    private String relativePath;
    private String fileName;

    ScopedStorageFile(Context context, String path, String fileType) throws ErrorCodeException {
        super(context, path, fileType);
    }

    @Override
    protected void prepare() throws ErrorCodeException {
        if (FilePathUtils.isAbsolutePath(context, path)) {
            fileName = FilePathUtils.getFileName(path);
            if (isRawPath) {
                absolutePath = path;
            } else {
                // Parent directory as FilePathUtils reports it; it becomes relativePath as is, or
                // is nested under the type's directory when the path lies outside the standard
                // ones.
                String s = FilePathUtils.getParentDirectory(context, path);
                // Calls this class's boolean check defined below, which only tests the path and
                // does not rewrite it.
                if (normalizePath(context, path)) {
                    //传进来的路径符合存储范围规定
                    if (fileType == null) {
                        fileType = getTypeFromPath(path);
                    }
                    absolutePath = path;
                    relativePath = s;
                } else {
                    //传进来的路径不符合存储范围规定
                    if (fileType == null) {
                        // With no fileType the extension decides the target directory, and an
                        // unmatched extension falls back to the download directory.
                        fileType = getFileType(fileName);
                    }
                    if (!StringUtils2.isEmpty(s))
                        relativePath = MediaStoreHelper.getDirName(fileType) + File.separator + s;
                    else
                        relativePath = MediaStoreHelper.getDirName(fileType);
                    // Example: with the pictures key and an empty parent, relativePath is
                    // "Pictures" and absolutePath "<external storage>/Pictures/a.jpg".
                    absolutePath = FilePathUtils.getExternalStoragePath(context) + File.separator + relativePath + File.separator + fileName;
                }
            }
        } else {
            // A relative path needs an explicit fileType, since nothing else tells which standard
            // directory it belongs in.
            ParamChecker.checkFileType(fileType);
            // The leading separator is stripped so the index test below sees only inner
            // separators.
            if (File.separator.equals(path.substring(0, 1))) {
                path = path.substring(1);
            }
            if (path.indexOf(File.separator) > 0) {
                relativePath = FilePathUtils.getParentDirectory(context, path);
                fileName = FilePathUtils.getFileName(path);
            } else {
                relativePath = "";
                fileName = path;
            }

            // Example: "a.txt" with the music key gives relativePath "Music", fileName "a.txt" and
            // absolutePath "<external storage>/Music/a.txt".
            if (Ut.isStringEmpty(relativePath)) {
                relativePath = MediaStoreHelper.getDirName(fileType);
            } else {
                relativePath = MediaStoreHelper.getDirName(fileType) + File.separator + relativePath;
            }

            absolutePath = FilePathUtils.getExternalStoragePath(context) + File.separator + relativePath + File.separator + fileName;
        }

        // Runs after every branch, so the derived name is validated however the path was given.
        ParamChecker.checkFileName(fileName);

        Ut.logCommonI("WelvarenFile", "文件类型：" + MediaStoreHelper.getDirName(fileType));
        Ut.logCommonI("WelvarenFile", "absolutePath = " + absolutePath);
        Ut.logCommonI("WelvarenFile", "relativePath = " + relativePath);
        Ut.logCommonI("WelvarenFile", "fileName = " + fileName);
    }

    @Override
    protected boolean create() {
        // An existing file short-circuits, so neither a second disk write nor a further MediaStore
        // row is attempted.
        if (isFileReady()) {
            return true;
        }

        if (isRawPath) {
            return createFileOnDisk(absolutePath);
        } else {
            return insertMediaRecord(fileType, relativePath, fileName);
        }
    }

    @Override
    protected Uri getUri() {
        if (isRawPath) {
            return Ut.getFileUri(context, new File(absolutePath));
        }

        if (normalizePath(context, absolutePath)) {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                Cursor cursor = contentResolver.query(
                        MediaStoreHelper.getContentUri(fileType),
                        new String[]{MediaStoreHelper.getIdColumn(fileType)},
                        MediaStoreHelper.getDataColumn(fileType) + "=? ",
                        new String[]{absolutePath}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    Uri baseUri = Uri.parse(MediaStoreHelper.getContentUriString(fileType));
                    // The cursor is closed on both the found and not-found routes, and any
                    // exception from the query gives null.
                    cursor.close();
                    return Uri.withAppendedPath(baseUri, "" + id);
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        } else {
            Log.e("WelvarenFile", "传入路径：" + absolutePath + "," +
                    "该路径并不符合分区存储规范，只可进行读取，请尽早迁移至合法路径");
            return null;
        }
    }

    private boolean insertMediaRecord(String fileType, String relativePath, String fileName) {
        // Capacity 3 matches the display name, relative path and MIME type columns put below.
        ContentValues contentValues = new ContentValues(3);
        try {
            contentValues.put(MediaStoreHelper.getDisplayNameColumn(fileType), fileName);
            contentValues.put(MediaStoreHelper.getRelativePathColumn(fileType), relativePath);
            // The default covers a fileType that matches none of the keys below.
            String mimeType = "image/*";
            if (StorageDirNames.getDcimDirName().equals(fileType)) {
                mimeType = "image/*";
            } else if (StorageDirNames.getPicturesDirName().equals(fileType)) {
                mimeType = "image/*";
            } else if (StorageDirNames.getMusicDirName().equals(fileType)) {
                mimeType = "audio/*";
            } else if (StorageDirNames.getMoviesDirName().equals(fileType)) {
                mimeType = "video/*";
            } else if (StorageDirNames.getDownloadDirName().equals(fileType)) {
                mimeType = "vnd.android.cursor.dir/download";
            }
            contentValues.put(MediaStoreHelper.getMimeTypeColumn(fileType), mimeType);
            ContentResolver contentResolver = context.getContentResolver();
            // Success here means only that insert did not throw; the Uri it returns is not
            // examined.
            contentResolver.insert(MediaStoreHelper.getContentUri(fileType), contentValues);
            return true;
        } catch (Exception e) {
            Ut.logCommonException("WelvarenFile", e);
        }
        return false;
    }

    /**
     * 判断绝对路径在外部存储下的首级目录是否为标准媒体目录
     */
    private boolean normalizePath(Context context, String absolutePath) {
        // Example: "<external storage>/Download/x/a.pdf" reduces to "Download/x/a.pdf", whose
        // first segment matches Environment.DIRECTORY_DOWNLOADS; the comparison is case-sensitive,
        // unlike MediaStoreHelper.getTypeByDirName.
        if (Ut.isStringEmpty(absolutePath)) {
            Ut.logCommonI("WelvarenFile", "该绝对路径为空");
            return false;
        }

        String externalEnvironmentPath = FilePathUtils.getExternalStoragePath(context);
        int length = externalEnvironmentPath.length();
        // The +1 skips the separator that follows the storage root.
        String str = absolutePath.substring(length + 1);
        String[] arrays = str.split(File.separator);
        if (arrays.length > 0) {
            // An empty first segment, as from a doubled separator, is rejected.
            if (Ut.isStringEmpty(arrays[0])) {
                return false;
            }
            for (Map.Entry<String, String> entry : MediaStoreHelper.getDirNames().entrySet()) {
                if (entry.getValue().equals(arrays[0])) {
                    Ut.logCommonI("WelvarenFile", "该绝对路径为合法路径");
                    return true;
                }
            }
        }
        Ut.logCommonI("WelvarenFile", "该绝对路径为不合法路径");
        return false;
    }

    private boolean createFileOnDisk(String filePath) {
        // Called only from create() with the absolutePath of an app-storage file; like LegacyFile
        // it makes missing parent directories and treats an existing file as success.
        String dirName = filePath.substring(0, filePath.lastIndexOf(File.separator));
        String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);

        Ut.logCommonI("WelvarenFile", "dirName = " + dirName);
        Ut.logCommonI("WelvarenFile", "fileName = " + fileName);

        try {
            boolean dirsCreated = true;
            File dir = new File(dirName);
            if (!dir.exists()) {
                dirsCreated = dir.mkdirs();
            }

            if (dirsCreated) {
                File file = new File(dir, fileName);
                if (!file.exists()) {
                    if (file.createNewFile()) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
