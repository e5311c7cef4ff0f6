/*
 * Static helpers that check runtime permissions and start permission requests for an Activity. The
 * request methods configure a PermissionControl builder with explanation and rationale dialogs
 * switched on, attach the caller's listener and run its task chain. The single-permission check
 * delegates to PermissionEntry, and the multi-permission checks loop over it. Version checks
 * combine the device SDK level with the app's target SDK, both read through AppUtils.
 */
package com.lanvelor.fnsdk.core.util.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;

import com.lanvelor.fnsdk.core.support.v4.app.ActivityCompat;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionEntry;
import com.lanvelor.fnsdk.core.util.common.permission.listener.IPermissionListener;
import com.lanvelor.fnsdk.core.util.common.phone.AppUtils;

public class PermissionUtils
{
    /**
     * Both dialog flags are forced on, so callers cannot disable them here. The outcome reaches
     * the listener passed in, not a return value.
     */
    public static void checkPermission(Activity paramActivity, IPermissionListener paramIPermissionListener, String... paramVarArgs)
    {
        new PermissionControl().permission(paramActivity, paramVarArgs).setIsNeedExplainPerReason(true).setIsNeedShowRationalDialog(true).setResultListener(paramIPermissionListener).build().runPermissionTask();
    }

    public static boolean hasPermission(Context paramContext, String paramString)
    {
        return PermissionEntry.hasPermission(paramContext, paramString);
    }

    /**
     * Scans the activities declared in the installed package for one exact class name and returns
     * true at the first match. A null context, a null or empty activity list, or no match gives
     * false.
     */
    public static boolean hasPermissionActivity(Context paramContext)
    {
        if (paramContext != null)
        {
            ActivityInfo[] arrayOfActivityInfo = AppUtils.getApkActivityInfoList(paramContext);
            if ((arrayOfActivityInfo != null) && (arrayOfActivityInfo.length > 0))
                for (ActivityInfo localActivityInfo : arrayOfActivityInfo)
                    if ("com.welvaren.sdk.util.common.permission.core.activity.FNGrantActivity".equals(localActivityInfo.name))
                        return true;
        }
        return false;
    }

    /**
     * Returns false at the first permission not held, so {CAMERA, RECORD_AUDIO} with only CAMERA
     * granted stops at the second entry. A null context or a null or empty array returns true
     * because the loop never runs. The method is synchronized on the PermissionUtils class.
     */
    public static synchronized boolean hasPermissions(Context paramContext, String[] paramArrayOfString)
    {
        if ((paramContext != null) && (paramArrayOfString != null) && (paramArrayOfString.length > 0))
        {
            for (int i = 0; i < paramArrayOfString.length; i++)
            {
                if (!hasPermission(paramContext, paramArrayOfString[i]))
                    return false;
            }
        }
        return true;
    }

    public static synchronized boolean hasRWSdCardPermission(Context paramContext)
    {
        String[] arrayOfString = new String[2];
        arrayOfString[0] = "android.permission.READ_EXTERNAL_STORAGE";
        arrayOfString[1] = "android.permission.WRITE_EXTERNAL_STORAGE";
        boolean bool = hasPermissions(paramContext, arrayOfString);
        return bool;
    }

    /**
     * Takes the device version from AppUtils.getSystemVersion, while needRequestPermission reads
     * Build.VERSION.SDK_INT. Both also require a target SDK of 23 or higher, since runtime grants
     * apply only when device and target are both at least 23.
     */
    public static boolean ifNeedRequestPermission(Context paramContext)
    {
        return (AppUtils.getSystemVersion() >= 23) && (AppUtils.getTargetSdkVersion(paramContext) >= 23);
    }

    public static boolean isOverMarshmallow()
    {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean needRequestPermission(Context paramContext)
    {
        return (isOverMarshmallow()) && (AppUtils.getTargetSdkVersion(paramContext) >= 23);
    }

    /**
     * A null activity or a null or empty list returns without requesting anything. Any Throwable
     * from the request is printed and swallowed, so the caller gets no sign that it failed.
     */
    public static void requestPermissions(Activity paramActivity, String[] paramArrayOfString, int paramInt)
    {
        if (paramActivity == null)
            return;
        if ((paramArrayOfString == null) || (paramArrayOfString.length == 0))
            return;
        try
        {
            ActivityCompat.requestPermissions(paramActivity, paramArrayOfString, paramInt);
        }
        catch (Throwable localThrowable)
        {
            localThrowable.printStackTrace();
        }
    }

    public static void requestReadAndWritePermission(Activity paramActivity, IPermissionListener paramIPermissionListener)
    {
        PermissionControl.PermissionBuilder localPermissionBuilder;
        // From Android 10 on, only read access is requested
        if ((AppUtils.getOsVersion() >= 29) && (AppUtils.getTargetSdkVersion(paramActivity) >= 29))
            localPermissionBuilder = new PermissionControl().permission(paramActivity, new String[] { "android.permission.READ_EXTERNAL_STORAGE" });
        else
            localPermissionBuilder = new PermissionControl().permission(paramActivity, new String[] { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" });
        // build returns the PermissionControl that created this builder, so runPermissionTask runs
        // on the chain that holds these settings.
        PermissionControl localPermissionControl = localPermissionBuilder.setIsNeedExplainPerReason(true).setIsNeedShowRationalDialog(true).setResultListener(paramIPermissionListener).build();
        localPermissionControl.runPermissionTask();
    }
}
