/*
 * Two file helpers: unzip streams each entry of a zip archive into a target directory, skipping
 * any entry whose canonical path escapes that directory, and copyAssetToFile copies one APK asset
 * to a path on disk. Both report success as a boolean and turn any exception into false.
 */
package com.welvaren.plugin.assistant;

import android.content.Context;

import com.welvaren.net.common.NetLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Returns true only if the whole archive is read without an exception; a rejected entry is
     * skipped, not counted as failure.
     */
    public static boolean unzip(final File zipfilePath,
                                final String outputPath) {
        try {
            ZipInputStream input = new ZipInputStream(new FileInputStream(
                    zipfilePath));
            ZipEntry entry;
            String rootPath = outputPath + "/";
            byte[] buf = new byte[4 * 1024];

            while ((entry = input.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    // mkdir if directory.
                    /**防止路径穿越操作*/
                    File ph= new File(rootPath, entry.getName());
                    try {
                        String phCanonicalPath = ph.getCanonicalPath();
                        // Example: with root /data/out and entry "../x", the canonical path
                        // /data/x lacks the /data/out/ prefix, so the thrown exception is caught
                        // and the entry skipped; appending the separator to both sides stops
                        // /data/outside from matching /data/out.
                        if (!(phCanonicalPath + File.separator).startsWith(new File(rootPath).getCanonicalPath() + File.separator)) {
                            throw new SecurityException(String.format("Found Zip Path Traversal Vulnerability with %s",phCanonicalPath));
                        }
                    }catch (Exception e){
                        NetLog.logInfo(e.getLocalizedMessage());
                        continue;
                    }

                    // A root that itself contains "../" skips only directory creation; file
                    // entries are still written.
                    if (rootPath.contains("../")) {
                        continue;
                    }

                    File file = new File(rootPath, entry.getName());
                    if (!file.exists()) {
                        // mkdir creates only the last level, so a directory entry whose parent was
                        // not created earlier stays missing.
                        file.mkdir();
                    }
                }
                else {
                    // unzip file.
                    /**防止路径穿越操作*/
                    try {
                        File ph = new File(rootPath, entry.getName());
                        String phCanonicalPath = ph.getCanonicalPath();
                        if(!(phCanonicalPath + File.separator).startsWith(new File(rootPath).getCanonicalPath() + File.separator)){
                            throw new SecurityException(String.format("Found Zip Path Traversal Vulnerability with %s",phCanonicalPath));
                        }
                    } catch (Exception e) {
                        NetLog.logInfo(e.getLocalizedMessage());
                        continue;
                    }
                    // The parent directory must already exist; a nested file without earlier
                    // directory entries makes FileOutputStream throw, which ends the loop and
                    // returns false.
                    OutputStream output = new FileOutputStream(rootPath
                            + entry.getName());
                    int len = 0;
                    // Reading from the ZipInputStream stops at the end of the current entry, so
                    // each file gets only its own bytes.
                    while ((len = input.read(buf)) != -1) {
                        output.write(buf, 0, len);
                    }
                    output.close();
                }
            }
            input.close();
        } catch (ZipException e) {
            return false;
        } catch (IOException e) {
            return false;
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * 从Asset中拷贝文件到文件系统
     *
     * @param context
     * @param fileName
     * @param destPath
     * @return
     */
    public static boolean copyAssetToFile(Context context,
                                          String fileName, String destPath) {
        InputStream is = null;
        OutputStream os = null;

        try {
            is = context.getResources().getAssets().open(fileName);
            if (is == null) {
                return false;
            }

            os = new BufferedOutputStream(new FileOutputStream(destPath));
            // Copies in 8 KB chunks; any failure on open, create or write returns false, and the
            // finally block closes both streams either way.
            byte[] data = new byte[8 * 1024];
            int len = 0;
            while ((len = is.read(data)) != -1) {
                os.write(data, 0, len);
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

}
