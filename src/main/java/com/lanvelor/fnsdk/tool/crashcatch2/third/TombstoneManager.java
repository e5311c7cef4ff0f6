package com.lanvelor.fnsdk.tool.crashcatch2.third;

import java.io.File;
import java.io.FileFilter;

/**
 * The crash logs ("cr_*.bin") kept in the log folder until they are sent.
 */
public class TombstoneManager {

    public static File[] getAllTombstones() {
        String dir = JavaCrashHandler.getInstance().getExpFolderPath();
        if (dir == null) {
            return new File[0];
        }
        File[] files = new File(dir).listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                return f.isFile() && f.getName().startsWith("cr_") && f.getName().endsWith(".bin");
            }
        });
        return files == null ? new File[0] : files;
    }

    /**
     * Deletes the oldest logs beyond the given number.
     */
    static void keepNewest(int max) {
        File[] files = getAllTombstones();
        if (max <= 0 || files.length <= max) {
            return;
        }
        java.util.Arrays.sort(files, new java.util.Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (int i = max; i < files.length; i++) {
            files[i].delete();
        }
    }
}
