package com.lanvelor.fnsdk.core.util.common.permission.core.task.impl;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;
import com.lanvelor.fnsdk.core.util.common.permission.core.activity.FNGrantActivityImpl;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.BaseChainTask;

/**
 * Makes the runtime request for the first-request permissions (code 1001); the answer moves the
 * chain on.
 */
public class NormalPermissionTask extends BaseChainTask {

    public NormalPermissionTask(PermissionControl.PermissionBuilder builder) {
        super(builder);
    }

    @Override
    public void doTask(PermissionControl.PermissionBuilder builder) {
        super.doTask(builder);
        if (builder == null || builder.getActivity() == null) {
            LogUtil.e("传入activity为空：" + getTaskName());
            finish();
            return;
        }
        if (builder.firstRequestPermissions.isEmpty()) {
            nextTask();
            return;
        }
        if (builder.requestPermissionListener != null) {
            builder.requestPermissionListener.onRequestPermission(builder.getActivity(), 1001, this,
                    builder.firstRequestPermissions, builder);
        } else {
            FNGrantActivityImpl.startFNGrantActivity(builder.getActivity(), null, 1001, this,
                    builder.firstRequestPermissions, builder);
        }
    }

    @Override
    public String getTaskName() {
        return "NormalPermissionTask";
    }
}
