/*
 * Answers whether permissions, notification posting and package installs are allowed, and starts
 * permission requests through PermissionControl. hasPermission is the core check, and the plural
 * and storage helpers loop over it. checkPermission wires caller-supplied dialog texts into a
 * reason listener and a rationale listener before running the chain. Version gates compare the
 * device SDK with the app's target SDK from ApkUtil.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.support.v4.app.ActivityCompat;
import com.lanvelor.fnsdk.core.support.v4.content.ContextCompat;
import com.lanvelor.fnsdk.core.support.v4.content.NotificationManagerCompat;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.common.file.FNFileUtils;
import com.lanvelor.fnsdk.core.util.common.permission.PermissionConfig;
import com.lanvelor.fnsdk.core.util.common.permission.listener.IPermissionListener;

import java.lang.reflect.Method;

public class PermissionEntry
{
    /**
     * hasPermission routes POST_NOTIFICATIONS here instead of to checkSelfPermission, so the
     * answer follows whether notifications are enabled for the app.
     */
    public static boolean HasNotificationPermission(Context paramContext)
    {
        return NotificationManagerCompat.from(paramContext).areNotificationsEnabled();
    }

    /**
     * Reads an op code from the AppOpsManager static field named by paramString, then calls
     * checkOpNoThrow reflectively with that code, the app's uid and the package name. Modes 0, 4
     * and 5 pass; any other mode returns false. A null context returns true.
     */
    private static boolean checkAppOp(Context paramContext, String paramString)
    {
        boolean bool = true;
        if (paramContext != null)
        {
            int i = paramContext.getApplicationInfo().uid;
            try
            {
                Method localMethod = AppOpsManager.class.getMethod("checkOpNoThrow", new Class[] { Integer.TYPE, Integer.TYPE, String.class });
                // The field is static, so the argument to get() is ignored. An unknown field name
                // throws and lands in the catch.
                int j = (Integer)AppOpsManager.class.getDeclaredField(paramString).get(Integer.class);
                Object localObject = paramContext.getSystemService("appops");
                int k = ((Integer)localMethod.invoke(localObject, new Object[] { Integer.valueOf(j), Integer.valueOf(i), paramContext.getPackageName() })).intValue();
                if ((k != 0) && (k != 4) && (k != 5))
                    bool = false;
            }
            catch (Throwable localThrowable)
            {
                // a failed lookup counts as allowed
            }
        }
        return bool;
    }

    /**
     * Returns true below SDK 23 and for SDK 23 to 25. From SDK 26, apps targeting below 26 are
     * judged by the install-packages app op, while newer targets use
     * PackageManager.canRequestPackageInstalls. A null PackageManager counts as not allowed.
     */
    public static boolean canRequestPackageIns(Context paramContext)
    {
        if (Build.VERSION.SDK_INT < 23)
            return true;
        boolean bool = true;
        if (Build.VERSION.SDK_INT >= 26)
        {
            if (ApkUtil.getTargetSdkVersion(paramContext) < 26)
                return checkAppOp(paramContext, PermissionConfig.OP_REQUEST_INSTALL_PACKAGES);
            PackageManager localPackageManager = paramContext.getPackageManager();
            if ((localPackageManager == null) || (!localPackageManager.canRequestPackageInstalls()))
                bool = false;
        }
        return bool;
    }

    /**
     * The positional strings map as follows. Arguments 1 and 2 become the explain title and
     * content, 3 the explain positive button and 4 the negative button. Arguments 5 and 6 become
     * the rationale title and text, 7 the rationale positive button and 8 the negative button.
     * ExplainReasonListener receives the first four in their original order.
     */
    public static void checkPermission(Activity paramActivity, String paramString1, String paramString2, boolean paramBoolean1, String paramString3, String paramString4, String paramString5, String paramString6, boolean paramBoolean2, String paramString7, String paramString8, IPermissionListener paramIPermissionListener, String... paramArrayOfString)
    {
        PermissionControl localPermissionControl = new PermissionControl();
        String str1 = paramString1;
        String str2 = paramString2;
        String str3 = paramString4;
        String str4 = paramString3;
        String str5 = paramString5;
        String str6 = paramString6;
        String str7 = paramString7;
        String str8 = paramString8;
        PermissionControl.PermissionBuilder localPermissionBuilder1 = localPermissionControl.permission(paramActivity, paramArrayOfString).setIsNeedExplainPerReason(paramBoolean1).setIsNeedShowRationalDialog(paramBoolean2).setExplainTitleText(str1).setExplainContentText(str2).setExplainNegativeBtnText(str3).setExplainPositionBtnText(str4);
        ExplainReasonListener localExplainReasonListener = new ExplainReasonListener(paramActivity, paramString1, paramString2, paramString3, paramString4);
        PermissionControl.PermissionBuilder localPermissionBuilder2 = localPermissionBuilder1.setReasonListener(localExplainReasonListener);
        RationalListenerImpl localRationalListenerImpl = new RationalListenerImpl(str5, str6, str8, str7);
        PermissionControl localPermissionControl2 = localPermissionBuilder2.setRationalListener(localRationalListenerImpl).setResultListener(paramIPermissionListener).build();
        localPermissionControl2.runPermissionTask();
    }

    /**
     * Returns false for a null context or an empty name. POST_NOTIFICATIONS is matched ignoring
     * case and answered by the notification setting. Every other name goes through
     * checkSelfPermission and counts only PERMISSION_GRANTED.
     */
    public static boolean hasPermission(Context paramContext, String paramString)
    {
        boolean bool = false;
        if ((paramContext != null) && (!TextUtils.isEmpty(paramString)))
        {
            // With scoped storage, write access needs no runtime grant
            if (("android.permission.WRITE_EXTERNAL_STORAGE".equals(paramString)) && (FNFileUtils.isOpenScopeStorage(paramContext)))
                return true;
            if ("android.permission.POST_NOTIFICATIONS".equalsIgnoreCase(paramString))
                return HasNotificationPermission(paramContext);
            if (ContextCompat.checkSelfPermission(paramContext, paramString) == PackageManager.PERMISSION_GRANTED)
                bool = true;
        }
        return bool;
    }

    /**
     * Stops at the first missing permission. A null context or a null or empty array yields true
     * because nothing is checked.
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

    /**
     * On a scoped-storage device the write half always passes, so the result then depends on read
     * access alone.
     */
    public static synchronized boolean hasRWSdCardPermission(Context paramContext)
    {
        String[] arrayOfString = new String[2];
        arrayOfString[0] = "android.permission.READ_EXTERNAL_STORAGE";
        arrayOfString[1] = "android.permission.WRITE_EXTERNAL_STORAGE";
        boolean bool = hasPermissions(paramContext, arrayOfString);
        return bool;
    }

    public static boolean isOverMarshmallow()
    {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * Runtime requests apply only when both the device SDK and the app's target SDK are 23 or
     * higher. The target value comes from ApkUtil.
     */
    public static boolean needRequestPermission(Context paramContext)
    {
        return (isOverMarshmallow()) && (ApkUtil.getTargetSdkVersion(paramContext) >= 23);
    }

    /**
     * A null activity or an empty list returns silently. A Throwable from the request is printed
     * and not rethrown.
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
        if ((ApkUtil.getOsSdkVersion() >= 29) && (ApkUtil.getTargetSdkVersion(paramActivity) >= 29))
            localPermissionBuilder = new PermissionControl().permission(paramActivity, new String[] { "android.permission.READ_EXTERNAL_STORAGE" });
        else
            localPermissionBuilder = new PermissionControl().permission(paramActivity, new String[] { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" });
        PermissionControl localPermissionControl = localPermissionBuilder.setIsNeedExplainPerReason(true).setIsNeedShowRationalDialog(true).setResultListener(paramIPermissionListener).build();
        localPermissionControl.runPermissionTask();
    }
}
