/*
 * Checks whether a share image sits in shared external storage and, only then, asks the SDK's
 * "checkPermissions" invocation for both write and read storage permissions. For an empty path or
 * any other location it answers the listener at once with code 0, so the caller learns the outcome
 * through the listener either way.
 */
package com.lanvelor.fnsdk.platform.util;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;

/**
 * 权限相关
 * 目前分享涉及权限只有外部存储权限
 */
public class PermissionUtils {

	/**
	 * 分享接口内，当传入图片地址时做权限检查
	 */
	public static void doSharePermissionCheck(Activity activity, String imagePath, SsjjFNListener listener) {
		if (!TextUtils.isEmpty(imagePath) && isPathNeedExternalReadPermission(activity, imagePath)) {
			checkPermission(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, listener);
		} else {
			listener.onCallback(0, "request suc", null);
		}
	}

	/**
	 * 通过SDK的checkPermissions接口检查权限，权限之间以"|"分隔
	 */
	private static void checkPermission(Activity activity, String[] permissions, SsjjFNListener listener) {
		if (activity != null && permissions != null && permissions.length != 0) {
			SsjjFNParams params = new SsjjFNParams();
			StringBuilder permissionStr = new StringBuilder();

			for (int i = 0; i < permissions.length; ++i) {
				if (!TextUtils.isEmpty(permissions[i])) {
					permissionStr.append(permissions[i]);
				}

				// The separator is added after every entry except the last, even when that entry
				// was skipped as empty, so {"A", "", "B"} becomes "A||B".
				if (i != permissions.length - 1) {
					permissionStr.append("|");
				}
			}

			params.put("permissions", permissionStr.toString());
			params.put("needShowCustomRequestDialog", "false");
			SsjjFNSDK.getInstance().invoke(activity, "checkPermissions", params, listener);
		} else if (listener != null) {
			listener.onCallback(1, "param illegal", null);
		}

	}

	/**
	 * 路径是否需要读取权限
	 */
	private static boolean isPathNeedExternalReadPermission(Activity activity, String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		} else {
			String ExternalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			// True only for a path under the external storage root that does not contain the app's
			// own external files directory path. With root /storage/emulated/0, the path
			// /storage/emulated/0/DCIM/a.png needs permission, but a file inside the app's
			// directory under that root does not.
			return path.startsWith(ExternalDir) && !path.contains(activity.getExternalFilesDir("").getAbsolutePath());
		}
	}
}
