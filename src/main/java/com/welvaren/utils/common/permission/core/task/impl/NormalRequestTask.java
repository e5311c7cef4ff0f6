/*
 * Requests the rationale set in one batch with request code 1001, through builder.requester when
 * set or PermissionRequestHelper.start otherwise, handing over this task and the builder. run
 * calls neither executeNext nor reset on this path, so moving on is left to whatever receives the
 * task.
 */
package com.welvaren.utils.common.permission.core.task.impl;

import android.app.Activity;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.core.PermissionRequest;
import com.welvaren.utils.common.permission.core.PermissionRequest.PermissionRequestBuilder;
import com.welvaren.utils.common.permission.core.task.BaseTask;
import com.welvaren.utils.common.permission.core.activity.PermissionRequestHelper;

/**
 * 请求普通的权限申请,不包含后台定位权限
 */
public class NormalRequestTask extends BaseTask {

    public NormalRequestTask(PermissionRequestBuilder builder) {
        super(builder);
    }

    @Override
    public void run(PermissionRequest.PermissionRequestBuilder builder) {
        super.run(builder);
        // A null builder or activity ends the flow via reset, which reports through the builder
        // stored at construction.
        if (builder == null) {
            Ut.logCommonE("传入参数错误");
            reset();
            return;
        }
        Activity activity = builder.activity;
        if (activity == null) {
            Ut.logCommonE("请求权限参数非参,activity为空，任务名：" + getName());
            reset();
            return;
        }

        // rationalePermissions excludes background location on Android 11+, and can be empty when
        // that was the only permission missing.
        if (builder.requester != null) {
            // 自定义的activity分发实现
            builder.requester.requestPermissions(activity, 1001, this, builder.rationalePermissions, builder);
        } else {
            PermissionRequestHelper.start(activity, null, 1001, this, builder.rationalePermissions, builder);
        }

    }

    @Override
    public String getName() {
        return "NormalRequestTask";
    }


}
