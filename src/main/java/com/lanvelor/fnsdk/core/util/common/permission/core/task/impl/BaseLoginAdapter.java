package com.lanvelor.fnsdk.core.util.common.permission.core.task.impl;

import android.app.Activity;
import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;
import com.lanvelor.fnsdk.core.util.common.permission.core.activity.FNGrantActivityImpl;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.BaseChainTask;

/**
 * Grant button of RequestBackgroundPermission's dialog: requests background location on its own
 * (code 1002).
 */
class BaseLoginAdapter implements DialogInterface.OnClickListener {
    final RequestBackgroundPermission task;
    final PermissionControl.PermissionBuilder builder;
    final Activity activity;
    final BaseChainTask chainTask;

    BaseLoginAdapter(RequestBackgroundPermission task, PermissionControl.PermissionBuilder builder,
                     Activity activity, BaseChainTask chainTask) {
        this.task = task;
        this.builder = builder;
        this.activity = activity;
        this.chainTask = chainTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (builder.requestPermissionListener != null) {
            builder.requestPermissionListener.onRequestPermission(activity, 1002, chainTask,
                    builder.secondRequestPermissions, builder);
        } else {
            FNGrantActivityImpl.startFNGrantActivity(activity, null, 1002, chainTask,
                    builder.secondRequestPermissions, builder);
        }
    }
}
