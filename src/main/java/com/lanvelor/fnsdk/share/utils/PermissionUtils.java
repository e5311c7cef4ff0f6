/*
 * Decides whether a share image path needs storage permission. If it does, the code asks the SDK's
 * checkPermissions action for read and write access and reports the result through the given
 * listener; if not, it reports code 0 at once. doSharePermissionCheck is the entry point, and the
 * path test and request builder are private helpers.
 */
package com.lanvelor.fnsdk.share.utils;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;

public class PermissionUtils {

    /**
     * 分享之权限相关处理
     */
    public static void doSharePermissionCheck(Activity activity, String imagePath,
                                              SsjjFNListener permissionListener) {
        // Only a non-empty path that passes the storage test triggers a request.
        if (!TextUtils.isEmpty(imagePath) && isPathNeedExternalReadPermission(activity, imagePath)) {
            checkPermission(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    permissionListener);
        } else {
            // This branch calls the listener with no null check, so callers must pass one.
            permissionListener.onCallback(0, "request suc", null);
        }
    }

    /**
     * 权限检查
     */
    private static void checkPermission(Activity activity, String[] permissions,
                                        SsjjFNListener permissionListener) {
        // 1. 参数合法性校验
        if (activity == null || permissions == null || permissions.length == 0) {
            if (permissionListener != null) {
                permissionListener.onCallback(1, "param illegal", null);
            }
            return;
        }

        // 2. 注册权限校验回调监听
        SsjjFNParams params = new SsjjFNParams();
        StringBuilder permissionStr = new StringBuilder();

        // Joins the names with '|', giving
        // "android.permission.WRITE_EXTERNAL_STORAGE|android.permission.READ_EXTERNAL_STORAGE"
        // here; an empty entry still gets its separator and leaves an empty slot.
        for (int i = 0; i < permissions.length; i++) {
            if (!TextUtils.isEmpty(permissions[i])) {
                permissionStr.append(permissions[i]);
            }
            if (i != permissions.length - 1) {
                permissionStr.append("|");
            }
        }
        params.put("permissions", permissionStr.toString());
        params.put("needShowCustomRequestDialog", "false");
        SsjjFNSDK.getInstance().invoke(activity, "checkPermissions", params, permissionListener);
    }

    /**
     * 判断指定路径是否需要文件系读写权限
     */
    private static boolean isPathNeedExternalReadPermission(Activity activity, String path) {
        // 1.路径合法性校验
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // 2.判断路径是否是根路径和子目录，
        // 不是子目录则需要动态申请存储权限
        String ExternalDir = Environment.getExternalStorageDirectory().getAbsolutePath();

        // True only for paths under the shared external storage root that do not contain the app's
        // own external files directory. For example, /storage/emulated/0/DCIM/a.jpg returns true,
        // while a file inside getExternalFilesDir("") returns false.
        return (path.startsWith(ExternalDir) && (!path.contains(activity.getExternalFilesDir("").getAbsolutePath())));
    }
}
