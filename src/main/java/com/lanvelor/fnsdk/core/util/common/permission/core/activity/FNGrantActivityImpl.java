package com.lanvelor.fnsdk.core.util.common.permission.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionEntry;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.BaseChainTask;

import java.util.Set;

/**
 * Makes a system permission request for a task of the chain on the game's activity; the activity
 * hands the answer back (SsjjFNSDK.onRequestPermissionsResult), which records it in the builder
 * and moves the task on.
 */
public class FNGrantActivityImpl {

    private static final class Pending {
        final BaseChainTask task;
        final PermissionControl.PermissionBuilder builder;

        Pending(BaseChainTask task, PermissionControl.PermissionBuilder builder) {
            this.task = task;
            this.builder = builder;
        }
    }

    private static final SparseArray<Pending> sPending = new SparseArray<Pending>();

    public static void startFNGrantActivity(Activity activity, Intent intent, int requestCode, BaseChainTask task,
                                            Set<String> permissions, PermissionControl.PermissionBuilder builder) {
        if (activity == null || permissions == null || permissions.isEmpty()) {
            if (task != null) {
                task.nextTask();
            }
            return;
        }
        synchronized (sPending) {
            sPending.put(requestCode, new Pending(task, builder));
        }
        LogUtil.i("request permissions " + permissions + " code " + requestCode);
        PermissionEntry.requestPermissions(activity, permissions.toArray(new String[0]), requestCode);
    }

    /** True when the answer belonged to a pending request of the chain. */
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Pending p;
        synchronized (sPending) {
            p = sPending.get(requestCode);
            sPending.remove(requestCode);
        }
        if (p == null) {
            return false;
        }
        if (permissions != null && grantResults != null && p.builder != null) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    p.builder.grandPermissions.add(permissions[i]);
                    p.builder.deniedPermissions.remove(permissions[i]);
                } else {
                    p.builder.deniedPermissions.add(permissions[i]);
                }
            }
        }
        if (p.task != null) {
            p.task.nextTask();
        }
        return true;
    }
}
