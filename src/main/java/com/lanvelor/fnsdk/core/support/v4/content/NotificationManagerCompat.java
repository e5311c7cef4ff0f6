/*
 * Reports whether this app may post notifications, choosing a path by API level. from() builds a
 * wrapper around a Context, and the constructor fetches the NotificationManager from it. On API 24
 * and later that manager answers directly. On older releases areNotificationsEnabled finds
 * AppOpsManager's checkOpNoThrow method and its OP_POST_NOTIFICATION constant by reflection, then
 * asks whether that op is allowed for this app's uid and package.
 */
package com.lanvelor.fnsdk.core.support.v4.content;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public final class NotificationManagerCompat
{
    private static Set<String> packageNames;
    private static final Object packageLock;
    private static final Object serviceLock;
    private final Context context;
    private final NotificationManager notificationManager;
    
    static {
        NotificationManagerCompat.packageNames = new HashSet<String>();
        packageLock = new Object();
        serviceLock = new Object();
    }
    
    private NotificationManagerCompat(Context context) {
        super();
        this.context = context;
        this.notificationManager = (NotificationManager)this.context.getSystemService("notification");
    }
    
    /**
     * Nothing is cached, so each call creates a new wrapper and does a fresh getSystemService
     * lookup.
     */
    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    public boolean areNotificationsEnabled() {
        NotificationManager notificationManager = this.notificationManager;
        // NotificationManager.areNotificationsEnabled exists only from API 24, so only those
        // releases take the direct call.
        if (Build.VERSION.SDK_INT >= 24) {
            return notificationManager.areNotificationsEnabled();
        }
        else {
            AppOpsManager mAppOps = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = null;
            // Starts as true, so any reflection failure caught below reports notifications as
            // enabled.
            boolean ret = true;

            // Pre-N: query the hidden OP_POST_NOTIFICATION app op via reflection
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so the object passed to get is ignored and only the
                // constant's int value is read.
                int value = ( (Integer) opPostNotificationValue.get(Integer.class)).intValue();
                // checkOpNoThrow returns a mode, and only 0 (AppOpsManager.MODE_ALLOWED) counts as
                // enabled; any other mode, such as ignored, gives false.
                ret = ((Integer)checkOpNoThrowMethod.invoke(mAppOps,new Object[]{value, uid, pkg})).intValue() == 0;
            } catch (NoSuchMethodException e) {
            } catch (NoSuchFieldException e) {
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            } catch (RuntimeException e) {
            } catch (ClassNotFoundException e) {
            }
            return ret;
        }
    }
}
