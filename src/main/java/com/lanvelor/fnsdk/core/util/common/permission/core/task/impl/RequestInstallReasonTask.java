/*
 * Extends RequestReasonTask: doTask runs the parent's reason step first, then checks the builder
 * and activity again and finishes when either is missing.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.task.impl;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;

public class RequestInstallReasonTask extends RequestReasonTask {

    public RequestInstallReasonTask(PermissionControl.PermissionBuilder builder) {
        super(builder);
    }

    @Override
    public void doTask(PermissionControl.PermissionBuilder builder) {
        super.doTask(builder);
        if (builder == null || builder.getActivity() == null) {
            LogUtil.i("传入参数错误...");
            finish();
            return;
        }
    }

}
