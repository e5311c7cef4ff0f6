package com.lanvelor.fnsdk.core.util.common.permission.listener;

import android.app.Activity;

import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.BaseChainTask;

import java.util.Set;

/** Makes the system permission request in the caller's place. */
public interface IRequestPermissionListener {
    void onRequestPermission(Activity activity, int requestCode, BaseChainTask task, Set<String> permissions,
                             PermissionControl.PermissionBuilder builder);
}
