/*
 * Computes two MD5 strings for the app's source APK, caches them, and keeps the ISmartUpdMatch
 * chosen for it. initAppMd5 restores both hashes from the "_FNSUMGR_" preferences and recomputes
 * them only when the APK's last-modified time differs from the stored one or a hash is missing. To
 * recompute, it gets a matcher from MatchFactory, hashes the file with Md5Utils as the raw value,
 * lets the matcher derive the source value, and saves all three values through saveMd5Cache. The
 * getters return whatever the last initAppMd5 call left, which is empty strings before the first
 * call.
 */
package com.lanvelor.fnsdk.core.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.data.match.ISmartUpdMatch;
import com.lanvelor.fnsdk.core.data.match.MatchFactory;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.Md5Utils;

import java.io.File;

public class AppDataHelper {
    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    static AppDataHelper instance;
    /**
     * Set only when initAppMd5 recalculates; a call that reuses the cache leaves it as it was,
     * which is null on a fresh instance.
     */
    private ISmartUpdMatch match;
    private String srcAppMd5 = "";
    private String rawAppMd5 = "";

    public static AppDataHelper getInstance() {
        if (instance == null) {
            instance = new AppDataHelper();
        }
        return instance;
    }
    public String getSrcAppMd5() {
        return srcAppMd5;
    }
    public String getRawAppMd5() {
        return rawAppMd5;
    }

    public ISmartUpdMatch getMatch() {
        return match;
    }

    public void initAppMd5(Context ctx) {
        if (ctx == null) {
            return;
        }

        SharedPreferences sp = ctx.getSharedPreferences("_FNSUMGR_",Context.MODE_PRIVATE);

        // Preferences are read only while a hash is missing in memory, so later calls in the same
        // process keep the in-memory values; an absent key gives null.
        if((srcAppMd5 == null || srcAppMd5.isEmpty()) || (rawAppMd5 == null || rawAppMd5.isEmpty())){
            srcAppMd5 =sp.getString("fn_md5", null);
            rawAppMd5 =sp.getString("fn_md5r", null);
        }



        String srcApk = ApkUtil.getSrcApkPath(ctx);
        if (srcApk == null) {
            LogUtil.e("Get src apk file fail");
            return;
        }

        File f = new File(srcApk);

        if (!f.exists()) {
            LogUtil.e("Src apk file is not exist");
            return;
        }

        boolean needRecalc = true;
        // -1 when nothing has been saved yet; an existing file's timestamp does not normally equal
        // it, so the first run recalculates.
        long last = sp.getLong("fn_file_sava_time", -1);

        // Example: a stored time of 1700 and a file time of 1700, with both hashes non-empty, skip
        // hashing; a replaced APK has a new time, so both hashes are rebuilt.
        if (last == f.lastModified() && !TextUtils.isEmpty(srcAppMd5) && !TextUtils.isEmpty(rawAppMd5)) {
            needRecalc = false;
        }

        if (needRecalc) {
            match = MatchFactory.createMatch(srcApk);
            rawAppMd5 = Md5Utils.md5(f, 0);

            // FNSmartUpdMatch hands the raw hash back unchanged, while YdSmartUpdMatch may derive
            // a different value from the APK.
            srcAppMd5 = match.getSrcAppMd5(srcApk, rawAppMd5);
            saveMd5Cache(ctx);

        }
    }

    private void saveMd5Cache(Context ctx) {
        File f = new File(ApkUtil.getSrcApkPath(ctx));
        // -1 is stored when the file is gone, so the next initAppMd5 sees a mismatch and
        // recalculates.
        long lastModify = f.exists() ? f.lastModified() : -1;

        SharedPreferences sp = ctx.getSharedPreferences("_FNSUMGR_",Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString("fn_md5", srcAppMd5);
        e.putString("fn_md5r", rawAppMd5);
        e.putLong("fn_file_sava_time", lastModify);
        e.apply();
    }


}
