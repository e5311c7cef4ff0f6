package com.lanvelor.fnsdk.core;

import android.os.Environment;
import android.os.StatFs;

public class UpdateUtil {
    /** True when the external storage has room for that many more bytes (unknown size: -1 fits). */
    public static boolean isSDStorageEnough(long bytes) {
        try {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            return bytes <= 0 || fs.getAvailableBytes() > bytes;
        } catch (Exception e) {
            return true;
        }
    }
}
