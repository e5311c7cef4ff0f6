package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.common.file.FNFilePathUtils;
import com.welvaren.utils.common.file.FileUtils2;

import java.io.File;

public class UpdateUtil {
    /** Opens the system installer for a downloaded apk (a path, or a file:// url). */
    public static void insApp(Context context, String url) {
        try {
            String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
            File apk = new File(path);
            Uri uri = FNFilePathUtils.isPrivatePath(context, path) ? FileUtils2.getUriForFile(context, apk) : Uri.fromFile(apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("install failed: " + e.getMessage());
        }
    }
}
