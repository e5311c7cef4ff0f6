/*
 * Starts the install-permission request with request code 1003, handing over
 * builder.firstRequestPermissions and this task so the result comes back to it. It needs a
 * non-null activity and builder.insFile; without them it only logs and returns.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.task.impl;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;
import com.lanvelor.fnsdk.core.util.common.permission.core.activity.FNGrantActivityImpl;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.BaseChainTask;

public class InsPermissionTask extends BaseChainTask {

    public InsPermissionTask(PermissionControl.PermissionBuilder builder) {
        super(builder);
    }

    @Override
    public void doTask(PermissionControl.PermissionBuilder builder) {
        super.doTask(builder);
        if (builder == null || builder.getActivity() == null || builder.insFile == null) {
            LogUtil.i("传入参数错误...");
            return;
        }

        // As in the other request tasks, an external requestPermissionListener takes precedence
        // over starting FNGrantActivityImpl. The code 1003 differs from the 1002 and 1004 used
        // elsewhere.
        if (builder.requestPermissionListener != null) {
            builder.requestPermissionListener.onRequestPermission(builder.getActivity(), 1003,
                    this, builder.firstRequestPermissions, builder);
        } else {
            //申请安装权限
            FNGrantActivityImpl.startFNGrantActivity(builder.getActivity(), null, 1003,
                    this, builder.firstRequestPermissions, builder);
        }
    }

    @Override
    public String getTaskName() {
        return "InsPerTask";
    }

}
