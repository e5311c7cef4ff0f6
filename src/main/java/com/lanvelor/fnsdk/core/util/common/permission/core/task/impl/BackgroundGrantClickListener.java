/*
 * Handles the positive button of the background-location dialog by starting the second-round
 * request with request code 1002. It passes builder.secondRequestPermissions and the stored chain
 * task, so the result is reported back to that task. An external requestPermissionListener takes
 * the request when set; otherwise FNGrantActivityImpl is started.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.task.impl;

import android.app.Activity;
import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;
import com.lanvelor.fnsdk.core.util.common.permission.core.activity.FNGrantActivityImpl;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.BaseChainTask;

class BackgroundGrantClickListener implements DialogInterface.OnClickListener {

    final RequestBackgroundPermissionTask task;
    final PermissionControl.PermissionBuilder builder;
    final Activity activity;
    final BaseChainTask chainTask;

    BackgroundGrantClickListener(RequestBackgroundPermissionTask task, PermissionControl.PermissionBuilder builder,
                                 Activity activity, BaseChainTask chainTask) {
        this.task = task;
        this.builder = builder;
        this.activity = activity;
        this.chainTask = chainTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The listener is checked at click time, so a requestPermissionListener set on the builder
        // after the dialog was built is still used.
        if (builder.requestPermissionListener != null) {
            //由外部监听者申请权限并回调结果
            builder.requestPermissionListener.onRequestPermission(activity, 1002,
                    this.chainTask, builder.secondRequestPermissions, builder);
        } else {
            //单独权限后台申请
            FNGrantActivityImpl.startFNGrantActivity(activity, null, 1002,
                    this.chainTask, builder.secondRequestPermissions, builder);
        }
    }
}
