/*
 * Static file helpers for path string parsing, existence checks, copying, recursive deletion,
 * reading and writing text or bytes, and converting between paths and Uris. writeFile and readFile
 * first check a storage permission. They then use isScopedStorage to choose between
 * ContentResolver file descriptors on a Uri from FileLocator and plain java.io streams on the
 * path. Streams are released through closeQuietly, and many helpers report failure as false, null,
 * an empty string or -1, printing or logging the exception instead of throwing it.
 */
package com.welvaren.utils.common.file;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.StringUtils2;
import com.welvaren.utils.common.app.AppInfoUtils;
import com.welvaren.utils.common.errorcode.ErrorCodeException;
import com.welvaren.utils.common.file2.FileEntity;
import com.welvaren.utils.common.file2.FileLocator;
import com.welvaren.utils.common.log.DebugLogger;
import com.welvaren.utils.common.permission.PermissionUtils2;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileUtils2 {

    /**
     * targetSdkVersion 29及以上可能需要分区存储，
     * <application
     * android:requestLegacyExternalStorage="true" // android 10 保留老的存储方案
     * ... />
     *
     * @param context
     * @return
     */
    public static boolean isScopedStorage(Context context) {
        // Scoped storage applies only when the device runs API 29+, the app targets 29+, and
        // legacy external storage is not in effect; e.g. an API 30 device with target 28 gives
        // false, and the API 29 method is never reached on older devices.
        boolean isScopedStorage = false;
        if (Build.VERSION.SDK_INT >= 29) {
            if (AppInfoUtils.getTargetSdkVersion(context) >= 29) {
                isScopedStorage = !Environment.isExternalStorageLegacy();
            }
        }
        return isScopedStorage;
    }

    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts, so a read-only mount gives false here but true from
        // isExternalStorageReadable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 判断sdcard是否存在
     * @return true-存在，false-不存在
     */
    public static boolean isExternalStorageReadable() {
        // 判断sd卡的状态
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())) {
            return false;
        }
        return true;
    }

    public static Uri getFileUri(Context context, String path) {
        Uri uri = null;

        try {
            FileEntity fileLocator = FileLocator.builder(context, path).buildAndCreate();
            // The file is created first here. getCacheFileUri only locates the same path
            // instead.
            uri = fileLocator.getUri();
        } catch (ErrorCodeException e) {
            // A FileLocator failure is logged and null is returned to the caller.
            Ut.logCommonException("FileUtils", e);
        }
        return uri;
    }

    /**
     * 获取缓存文件的 Uri，
     * @param context
     * @param path
     * @return
     */
    public static Uri getCacheFileUri(Context context, String path) {
        Uri uri = null;

        try {
            FileEntity fileLocator = FileLocator.builder(context, path).build();
            uri = fileLocator.getUri();
        } catch (ErrorCodeException e) {
            Ut.logCommonException("FileUtils", e);
        }
        return uri;
    }

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 a content Uri is issued through the FileProvider whose authority is the
            // package name plus .welvaren.fileprovider, which must match a provider declared in
            // the manifest; earlier versions get a plain file Uri.
            return FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".welvaren.fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public static String getFilePathFromUri(Context context, Uri uri) {
        String filePath = null;
        try {
            ContentResolver ve = context.getContentResolver();
            // A null cursor throws here and is caught below, so the string fallback still runs.
            Cursor cursor = ve.query(uri, null, null, null, null);
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (filePath == null || filePath.trim().length() == 0) {
            filePath = uri.toString();
            if (filePath != null) {
                filePath = filePath.replace("file://", "");
            }
        }
        return filePath;
    }

    public static String getFilePath(Context context, String path) {
        String filePath = null;

        try {
            // Locates the path through FileLocator without creating the file; null if the locator
            // throws.
            FileEntity fileLocator = FileLocator.builder(context, path).build();
            filePath = fileLocator.getAbsolutePath();
        } catch (ErrorCodeException e) {
            Ut.logCommonException("FileUtils", e);
        }
        return filePath;
    }

    public static boolean ensureParentDirExists(String path) {
        // False when the path has no separator or its parent is empty, e.g. a.txt or /a.txt;
        // otherwise true when the parent already is a directory or mkdirs creates it.
        String parent = getParentPath(path);
        if (StringUtils2.isEmpty(parent)) {
            return false;
        }
        File f = new File(parent);

        if ((f.exists() && f.isDirectory()) || f.mkdirs()) {
            return true;
        }
        return false;
    }

    public static boolean isFileExists(String path) {
        if (!StringUtils2.isEmpty(path)) {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }

    public static boolean fileExists(File file) {
        return (file != null) && file.exists();
    }

    /**
     * 创建一个路径是path的文件夹，如果它的上级路径不存在也会相应创建
     * @param path 文件夹路径
     * @return true-成功，false-失败
     */
    public static boolean createDirectory(String path) {
        File file = new File(path);
        // True when anything already exists at the path, even a plain file, since only exists() is
        // checked.
        if (file.exists() || file.mkdirs()) {
            return true;
        }
        return false;
    }

    public static String getFileBaseName(String fileName) {
        String baseName = "";
        if (StringUtils2.isEmpty(fileName)) {
            return fileName;
        }
        String baseMd5fileName = FileUtils2.getFileNameOnly(fileName);
        if (StringUtils2.isEmpty(baseMd5fileName)) {
            return baseMd5fileName;
        }

        // Cuts at the first dot of the name, so archive.tar.gz gives archive and .profile gives an
        // empty string.
        int index = baseMd5fileName.indexOf(".");
        if (-1 != index) {
            baseName = baseMd5fileName.substring(0, index);
        } else {
            baseName = baseMd5fileName;
        }
        return baseName;
    }

    /**
     * 获取当前文件所在目录的路径
     * @param path 当前文件路径
     * @return String 当前文件的父路径
     */
    public static String getParentPath(String path) {
        if (StringUtils2.isEmpty(path)) {
            return path;
        }

        // No separator gives an empty string, and /a.txt also gives an empty string because the
        // separator is at index 0.
        int index = path.lastIndexOf(File.separator);
        if (index == -1) {
            return "";
        }
        return path.substring(0, index);
    }

    /**
     * 获取当前文件的文件名
     * @param path 当前文件路径
     * @return String 文件名，包括后缀名
     */
    public static String getFileNameOnly(String path) {
        if (StringUtils2.isEmpty(path)) {
            return path;
        }

        int index = path.lastIndexOf(File.separator);
        if (index != -1) {
            path = path.substring(index + 1);
        }
        return path;
    }

    public static String getFileExtension(String filePath) {
        try {
            if (StringUtils2.isEmpty(filePath)) {
                return filePath;
            }

            int extensionPos = filePath.lastIndexOf(".");
            int lastSeparator = filePath.lastIndexOf(File.separator);

            if (extensionPos == -1) {
                return "";
            }
            // The dot must come after the last separator, so dir.v2/file gives an empty string
            // while a/b.tar.gz gives gz.
            return lastSeparator < extensionPos ? filePath.substring(extensionPos + 1) : "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 获得文件大小 - 单位：字节
     * @param f
     * @return long 文件返回大小， -1表示文件不存在
     */
    public static long getFileSize(File f) {
        long size = -1;
        // -1 signals a missing file; a directory is not filtered out and reports whatever
        // File.length returns for it.
        if (isFileExists(f.getAbsolutePath())) {
            size = f.length();
        }

        return size;
    }
    /**
     * 转换文件大小, 1:Byte、2:Kilobyte、3:Megabyte、4:Gigabyte
     * @param fileByte
     * @param unit
     * @return double 转换后的文件大小
     */
    public static double formatFileSize(long fileByte, int unit) {
        double fileSize = 0;
        // The US-locale format keeps a dot separator, so the text parses back through
        // Double.valueOf; e.g. 1536 bytes with unit 2 formats to 1.50, giving 1.5. Any unit
        // outside 1 to 4 returns 0.
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));

        switch (unit) {
            case 1:
                fileSize = Double.valueOf(df.format((double)fileByte));
                break;
            case 2:
                fileSize = Double.valueOf(df.format((double)fileByte / 1024));
                break;
            case 3:
                fileSize = Double.valueOf(df.format((double)fileByte / (double) (1024 * 1024)));
                break;
            case 4:
                fileSize = Double.valueOf(df.format((double)fileByte / (double) (1024 * 1024 * 1024)));
                break;
        }
        return fileSize;
    }

    /**
     * src文件复制到dest文件，会覆盖相应文件
     * @param src 源文件路径
     * @param dest 目标文件路径
     * @return true-成功，false-失败
     */
    public static boolean copyFile(String src, String dest) {
        return copyFile(src, dest, true);
    }

    public static boolean copyFile(String src, String dest, boolean override) {
        return copyFile(new File(src), new File(dest), override);
    }

    /**
     * 按字节流复制文件
     * @param srcFile
     * @param destFile
     * @return
     */
    public static boolean copyFile(File srcFile, File destFile, boolean override) {
        if (!srcFile.exists()) {
            return false;
        }
        if (!srcFile.isFile()) {
            return false;
        }

        try {
            // The destination is recreated empty before streaming: an existing file is deleted and
            // recreated only when override is true, otherwise the copy is refused, and a new file
            // first gets its missing parent directories.
            if (destFile.exists()) {
                if (override) {

                    if (destFile.delete()) {
                        if (!destFile.createNewFile()) {
                            return false;
                        }
                    } else {
                        // 如果不能删除目标文件，那么异常返回
                        return false;
                    }
                } else {
                    // 如果目标文件已经存在,并且不允许覆盖，那么异常返回
                    return false;
                }
            } else {
                if (!destFile.getParentFile().exists()) {
                    destFile.getParentFile().mkdirs();
                }
                if (!destFile.createNewFile()) {
                    return false;
                }
            }
        } catch (IOException e) {
            // An IOException here is only printed; if the destination was not created,
            // openFileOutputStream below throws, and the copy returns false.
            e.printStackTrace();
        }

        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = FileUtils2.openFileInputStream(srcFile);
            out = FileUtils2.openFileOutputStream(destFile);
            // Copies in 8 KB chunks, and the finally block closes both streams whether or not the
            // copy succeeded.
            byte[] b = new byte[8192];
            int len = 0;
            while ((len = in.read(b)) != -1) {
                out.write(b, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtils2.closeQuietly(in);
            FileUtils2.closeQuietly(out);
        }

        return true;
    }

    /**
     * <li>功能描述：删除文件资源。
     * @param dirRes
     * @return Boolean
     */
    public static boolean deleteFile(String dirRes) {
        File res = new File(dirRes);
        return deleteRecursively(res);
    }

    /**
     * <li>功能描述：删除File资源。
     * @param file
     * @return Boolean
     */
    public static boolean deleteRecursively(File file) {
        if(file == null) {
            return false;
        }
        if(!file.exists()) {
            return false;
        }
        if(file.isFile()) {
            return file.delete();
        } else if(file.isDirectory()) {
            File children[] = file.listFiles();
            if(children == null || children.length == 0) {
                return file.delete();
            } else {
                // Children go first because File.delete fails on a non-empty directory; their
                // results are ignored, so the return value reflects only this top entry.
                for(File temp : children) {
                    deleteRecursively(temp);
                }
                return file.delete();
            }
        }
        return file.delete();
    }

    public static void deleteUriFile(Context context, Uri uri) {
        try {
            // Content Uris are deleted through the ContentResolver; any other Uri is mapped to a
            // path by getPathFromUri, and a null path makes new File throw, which the catch logs.
            if (uri.toString().startsWith("content://")) {
                int deleted = context.getContentResolver().delete(uri, null, null);
                Ut.logCommonI("ssjjFile", "dele file = " + deleted);
            } else {
                boolean deleted =  deleteFile(getPathFromUri(context, uri));
                Ut.logCommonI("ssjjFile", "dele file = " + deleted);
            }
        } catch (Exception e) {
            Ut.logCommonException(e);
        }
    }


    /**
     * <li>功能描述：将给出的内容写入指定路径的文件中</li>
     * @param filePath
     *            文件保存路径
     * @param strFileData
     *            写入的内容
     */
    public static void writeFile(Context context, String filePath, String strFileData) {
        if (context == null || Ut.isStringEmpty(filePath)) {
            return;
        }

        // Nothing is written without WRITE_EXTERNAL_STORAGE; under scoped storage the file is
        // created through FileLocator and written via its Uri, otherwise the string replaces the
        // file contents directly.
        if (!PermissionUtils2.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        boolean isScopedStorage = isScopedStorage(context);

        if (isScopedStorage) {
            Uri uri = getFileUri(context, filePath);
            writeFileToUri(context, uri, strFileData);
        } else {
            writeStringToFile(filePath, strFileData, false);
        }
    }

    public static void writeFileToUri(Context context, Uri uri, String content) {
        long begin = System.currentTimeMillis();
        try {
            ContentResolver ve = context.getContentResolver();
            // Opens the descriptor in write mode, and getBytes below encodes with the platform
            // default charset.
            FileDescriptor fileDescriptor = ve.openFileDescriptor(uri, "w", null).getFileDescriptor();
            FileOutputStream fos = new FileOutputStream(fileDescriptor);
            fos.write(content.getBytes());
            closeQuietly(fos);
            long end = System.currentTimeMillis();
        } catch (Exception ex) {
            DebugLogger.logCommonThrowable(ex);
        }
    }

    public static String readFile(Context context, String filePath, String encoding) {
        if (Ut.isStringEmpty(filePath)) {
            return "";
        }
        if (!PermissionUtils2.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return "";
        }
        // The java.io existence check runs before the storage branch, so a file that File.exists
        // cannot see returns an empty string even under scoped storage.
        File dir = new File(filePath);
        if (!dir.exists()) { //如果不存在， 无需读取
            return "";
        }

        boolean isScopedStorage = isScopedStorage(context);

        if (isScopedStorage) {
            Uri uri = getCacheFileUri(context, filePath);
            return readFileFromUri(context, uri, encoding);
        } else {
            return readFileText(filePath, encoding);
        }
    }

    public static String readFileFromUri(Context context, Uri uri, String encoding) {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        String strTemp = "";

        StringBuilder strJsonData = new StringBuilder();
        try {
            ContentResolver ve = context.getContentResolver();
            FileDescriptor fileDescriptor = ve.openFileDescriptor(uri, "r", null).getFileDescriptor();
            fis = new FileInputStream(fileDescriptor);
            isr = new InputStreamReader(fis, encoding);
            br = new BufferedReader(isr);
            // Each line read gets a newline appended, so the result ends with one even if the file
            // did not, and CRLF endings come back as LF; any failure returns an empty string.
            while ((strTemp = br.readLine()) != null) {
                strJsonData.append(strTemp).append("\n");
            }
            closeQuietly(br);
            closeQuietly(isr);
            closeQuietly(fis);
        } catch (Exception ex) {
            DebugLogger.logCommonThrowable(ex);
            return "";
        }
        return strJsonData.toString();
    }
    /**
     * <li>功能描述：读出文件 文本内容</li>
     * @param path
     *            文件路径
     * @return
     *            文件内容
     */
    public static String readFileText(String path, String encoding) {
        File file = new File(path);

        // Returns null, not the empty string readFile uses, for a directory or missing file; on an
        // IOException the text read so far is returned.
        if (file.isDirectory() || !FileUtils2.fileExists(file)) {
            return null;
        }

        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        String strJsonData = "";
        String strTemp = "";
        try {
            fis = new FileInputStream(path);
            isr = new InputStreamReader(fis, encoding);
            br = new BufferedReader(isr);
            while ((strTemp = br.readLine()) != null) {

                strJsonData += strTemp + "\n";
            }
            closeQuietly(br);
            closeQuietly(isr);
            closeQuietly(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strJsonData;
    }

    /**
     * 将文本文件中的内容读取为字符串
     *
     * @param context
     * @param filePath
     * @return
     */
    public static String readFileAsString(Context context, String filePath) {
        if (context == null || StringUtils2.isEmpty(filePath)) {
            return null;
        }
        String result = null;
        byte[] data;
        try {
            // The path is opened inside the app's assets by readFileBytes and decoded as UTF-8; a
            // null array makes new String throw, which is caught and leaves null.
            data = readFileBytes(context, filePath);
            result = new String(data, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将一个文件中的内容读取为 byte 数组
     *
     * @param context
     * @param filePath 文件名称,绝对路径名 assets目录开始写起
     * @return
     */
    public static byte[] readFileBytes(Context context, String filePath) {
        if (context == null || StringUtils2.isEmpty(filePath)) {
            return null;
        }
        InputStream in = null;
        byte[] result = null;
        try {
            in = context.getAssets().open(filePath);
            // Sizes the buffer from available() and fills it with one read call; on failure the
            // exception is printed and whatever result holds at that point is returned.
            result = new byte[in.available()];
            in.read(result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return result;
    }


    /**
     * <li>功能描述：将给出的字符串写入指定的保存路径中。</li>
     * @param content
     *            制定内容
     * @param storePath
     *            文件保存路径
     */
    public static void writeStringToFile(final String storePath, final String content, final boolean isNewsById) {
        if (Ut.isStringEmpty(storePath)) {
            return;
        }

        long s = System.currentTimeMillis();
        File file;
        try {
            file = new File(storePath);
            // A missing file first gets its parent directories and an empty file; a failure in
            // either step surfaces later as an exception from the stream.
            if (!file.exists()) {
                FileUtils2.ensureParentDirExists(storePath);
                file.createNewFile();
            }
            OutputStream os = null;

            // The third parameter is the append flag: true adds to the end, false replaces the
            // contents; the bytes use the platform default charset.
            os = new FileOutputStream(file, isNewsById);
            os.write(content.getBytes());
            closeQuietly(os);
            Log.i("???", "File 耗时：" + (System.currentTimeMillis() - s));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * 根据文件路径创建FileInputStream
     *
     * @param file 文件路径
     * @return 文件输入流
     * @throws IOException
     * @throws FileNotFoundException
     */
    public static FileInputStream openFileInputStream(File file) throws IOException, FileNotFoundException {
        // Checks run in this order so the message names the first problem: absent, a directory,
        // then unreadable.
        if (!file.exists()) {
            throw new FileNotFoundException(
                    String.format("File [%s] dose not exist", file.getAbsolutePath()));
        }
        if (file.isDirectory()) {
            throw new IOException(
                    String.format("File [%s] is a directory", file.getAbsolutePath()));
        }
        if (!file.canRead()) {
            throw new IOException(
                    String.format("File [%s] can not be read", file.getAbsolutePath()));
        }
        return new FileInputStream(file);
    }

    /**
     * 根据文件路径创建FileOutputStream
     *
     * @param file 文件路径
     * @return 文件输出流
     * @throws IOException
     * @throws FileNotFoundException
     */
    public static FileOutputStream openFileOutputStream(File file) throws IOException, FileNotFoundException {
        // Requires the file to exist already, which is why copyFile creates the destination before
        // calling this.
        if (!file.exists()) {
            throw new FileNotFoundException(
                    String.format("File [%s] dose not exist", file.getAbsolutePath()));
        }
        if (file.isDirectory()) {
            throw new IOException(
                    String.format("File [%s] is a directory", file.getAbsolutePath()));
        }
        if (!file.canWrite()) {
            throw new IOException(
                    String.format("File [%s] can not be written", file.getAbsolutePath()));
        }
        return new FileOutputStream(file);
    }

    /**
     * 从 Uri 获取文件路径
     */
    private static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String data = null;
        // The scheme chooses the route: none or file uses the Uri path, content reads the DATA
        // column of the first row, and any other scheme gives null.
        String authority = uri.getScheme();
        if (authority == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(authority)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(authority)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null,
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Closes a {@link Closeable} quietly. No exception will be thrown if an error occurs.
     * @param closeable A {@link Closeable} to close.
     */
    public static void closeQuietly(final Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // Only IOException is swallowed; a runtime exception from close still propagates.
        try {
            closeable.close();
        } catch (final IOException ex) {
            // ignored
        }
    }
}
