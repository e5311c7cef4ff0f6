/*
 * Checks and requests Android runtime permissions through the support library. hasPermission
 * answers two permissions specially before falling back to ContextCompat.checkSelfPermission:
 * WRITE_EXTERNAL_STORAGE counts as granted whenever FileUtils2.isScopedStorage reports true, and
 * POST_NOTIFICATIONS is answered by whether notifications are enabled. canInstallPackages picks
 * its check by device API level and target SDK, using a reflective AppOps query for apps targeting
 * below 26. The other helpers compare API levels or scan manifest-declared activities.
 */
package com.welvaren.utils.common.permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.app.AppInfoUtils;
import com.welvaren.utils.common.file.FileUtils2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PermissionUtils2 {

    /**
     * Looks for one exact activity class name among those AppInfoUtils returns; a null context or
     * no activities gives false.
     */
    public static boolean isGrantActivityDeclared(Context context) {
        if (context != null) {
            ActivityInfo[] activities = AppInfoUtils.getActivities(context);
            if (activities != null && activities.length > 0) {
                ActivityInfo[] activityArray = activities;
                int count = activities.length;

                for(int index = 0; index < count; ++index) {
                    ActivityInfo info = activityArray[index];
                    if ("com.welvaren.sdk.util.common.permission.core.activity.FNGrantActivity".equals(info.name)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Stops at the first denied permission; a null context, or a null or empty array, returns true
     * because the whole check is skipped.
     */
    public static synchronized boolean hasPermissions(Context context, String[] permissions) {
        if (context != null && permissions != null && permissions.length > 0) {
            for(int i = 0; i < permissions.length; ++i) {
                if (!hasPermission(context, permissions[i])) {
                    return false;
                }
            }

            return true;
        } else {
            return true;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        if (context != null && !TextUtils.isEmpty(permission)) {
            // The storage check is case-sensitive, while the notification check below uses
            // equalsIgnoreCase.
            if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission) && FileUtils2.isScopedStorage(context)) {
                return true;
            } else {
                return "android.permission.POST_NOTIFICATIONS".equalsIgnoreCase(permission) ? areNotificationsEnabled2(context) : PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission);
            }
        } else {
            // A null context or empty permission name counts as not granted.
            return false;
        }
    }

    public static boolean areNotificationsEnabled2(Context context) {
        NotificationManagerCompat compat = NotificationManagerCompat.from(context);
        return compat.areNotificationsEnabled();
    }

    public static synchronized boolean hasStoragePermissions(Context context) {
        // Both the read and write permissions must pass, and the write one passes on its own under
        // scoped storage.
        String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        return hasPermissions(context, permissions);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // A null activity or empty array returns without requesting; otherwise the result arrives
        // in the activity's onRequestPermissionsResult with this requestCode.
        if (activity != null && permissions != null && permissions.length != 0) {
            try {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } else {
            return;
        }
    }

    public static boolean requiresRuntimeRequest(Context context) {
        // True only when the device runs API 23 or above and the app also targets API 23 or above.
        return isMarshmallowOrLater() && AppInfoUtils.getTargetSdkVersion(context) >= 23;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean canInstallPackages(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        // API levels below 26 always return true, so only API 26 and above reach a real check.
        if (sdkInt < 23) {
            return true;
        } else if (Build.VERSION.SDK_INT >= 26) {
            if (Ut.getTargetVersion(context) < 26) {
                return checkAppOp(context, "OP_REQUEST_INSTALL_PACKAGES");
            } else {
                PackageManager packageManager = context.getPackageManager();
                // A null PackageManager counts as not allowed.
                return packageManager != null && packageManager.canRequestPackageInstalls();
            }
        } else {
            return true;
        }
    }

    private static boolean checkAppOp(Context context, String opName) {
        if (context != null) {
            int uid = context.getApplicationInfo().uid;

            try {
                // the op constant and checkOpNoThrow are looked up by reflection; any failure counts as allowed
                Method checkOpNoThrowMethod = AppOpsManager.class.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field op = AppOpsManager.class.getDeclaredField(opName);
                // The field is static, so the argument to get is ignored and the op's int code is
                // read.
                int opValue = (Integer) op.get(Integer.class);
                int result = (Integer) checkOpNoThrowMethod.invoke(context.getSystemService(Context.APP_OPS_SERVICE), opValue, uid, context.getPackageName());
                // Only results 0, 4 and 5 count as allowed; any other mode returns false.
                return result == 0 || result == 4 || result == 5;
            } catch (Throwable e) {
                // Any reflection or invocation failure, like a null context, is treated as
                // allowed.
                return true;
            }
        } else {
            return true;
        }
    }

    public static boolean supportsRuntimeRequest(Context context) {
        // Takes the device API level from AppInfoUtils.getSdkVersion, and both it and the target
        // SDK must be 23 or above.
        return AppInfoUtils.getSdkVersion() >= 23 && AppInfoUtils.getTargetSdkVersion(context) >= 23;
    }
}
