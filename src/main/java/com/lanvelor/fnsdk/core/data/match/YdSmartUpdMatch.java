/*
 * Matcher of type TYPE_YD that works with the APK's comment data. processChannel copies the
 * comment from the source file to the destination only for patch updates. getSrcAppMd5 first tries
 * a V2-signature hash, then a hash given the comment length, and otherwise falls back to the raw
 * hash.
 */
package com.lanvelor.fnsdk.core.data.match;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.CommentHnadler;
import com.lanvelor.fnsdk.core.FNApkExDatToolV2;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.Md5Utils;

import java.io.File;
import java.io.IOException;

public class YdSmartUpdMatch implements ISmartUpdMatch {
    @Override
    public int apkType() {
        return TYPE_YD;
    }

    @Override
    public boolean processChannel(String src, String des, boolean isPatch) {
        // A non-patch update needs no copy and returns true.
        if (isPatch == false) {
            return true;
        }
        try {
            LogUtil.i("Update comment");
            byte[] msg = CommentHnadler.readComment(new File(src));
            if (msg == null) {
                // A null comment is sent as an empty array, so updateComment always receives
                // bytes.
                msg = new byte[0];
            }

            CommentHnadler.updateComment(new File(des), msg);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getPatApp(String src) {
        return src;
    }

    @Override
    public String getSrcAppMd5(String path, String md5) {
        if (FNApkExDatToolV2.isV2Sign(path)) {
            String md5v2 = FNApkExDatToolV2.getSrcApkMd5V2(path);
            // An empty V2 result falls through to the comment-length check.
            if (!TextUtils.isEmpty(md5v2)) {
                return md5v2;
            }
        }

        File apk = new File(path);
        // A length of 0 keeps the raw hash; any other length is passed to Md5Utils.md5 in place of
        // the 0 that AppDataHelper uses.
        int len = (int)CommentHnadler.getCommentLength(apk);
        if (len != 0) {
            return Md5Utils.md5(apk, len);
        }

        return md5;
    }
}
