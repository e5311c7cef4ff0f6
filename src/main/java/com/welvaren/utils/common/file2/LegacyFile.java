/*
 * BaseFile implementation that works on plain file paths. prepare() places a relative path under
 * the external storage directory for its type, create() makes the parent directories and an empty
 * file, and getUri() wraps the file through Ut.getFileUri.
 */
package com.welvaren.utils.common.file2;

import android.content.Context;
import android.net.Uri;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.errorcode.ErrorCodeException;
import com.welvaren.utils.common.file.FilePathUtils;

import java.io.File;

public class LegacyFile extends BaseFile {

    LegacyFile(Context context, String path, String fileType) throws ErrorCodeException {
        super(context, path, fileType);
    }

    @Override
    protected void prepare() {
        if (!FilePathUtils.isAbsolutePath(context, path) && !Ut.isStringEmpty(fileType)) {
            prependDirectory();
        }

        absolutePath = path;
    }

    @Override
    protected boolean create() {
        if (isFileReady()) {
            return true;
        }
        // After prepare(), path equals absolutePath. A path without a separator gives false.
        return createFileOnDisk(path);
    }

    private boolean createFileOnDisk(String fileName) {
        // Splits at the last separator: "/x/y/a.txt" gives directory "/x/y" and name "a.txt"; an
        // existing file counts as success and any exception gives false.
        if (fileName.lastIndexOf(File.separator) < 0) {
            return false;
        }
        String dirName = fileName.substring(0, fileName.lastIndexOf(File.separator));
        String fileName2 = fileName.substring(fileName.lastIndexOf(File.separator) + 1);

        Ut.logCommonI("WelvarenFile", "dirName = " + dirName);
        Ut.logCommonI("WelvarenFile", "fileName = " + fileName2);

        try {
            boolean dirsCreated = true;
            File dir = new File(dirName);
            if (!dir.exists()) {
                dirsCreated = dir.mkdirs();
            }

            if (dirsCreated) {
                File file = new File(dir, fileName2);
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

    @Override
    protected Uri getUri() {
        return Ut.getFileUri(context, new File(absolutePath));
    }

    private void prependDirectory() {
        if (Ut.isStringEmpty(path)) {
            return;
        }

        // A leading separator is added so that joining with the directory name leaves exactly one
        // separator between them.
        if (path.indexOf(File.separator) != 0) {
            path = File.separator + path;
        }
        // Example: "logs/a.txt" with the pictures key becomes "<external
        // storage>/Pictures/logs/a.txt", with the directory name taken from
        // MediaStoreHelper.getDirName.
        path = FilePathUtils.getExternalStoragePath(context) + File.separator
                + MediaStoreHelper.getDirName(fileType) + path;
    }
}
